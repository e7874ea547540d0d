/*
 * Runs each matter job of the Evmetec power end to end on a TestGame server. Each test sets up a
 * player, then starts the job the way a player would: an ability key through AbilityKeys, a
 * QuickActionMessage or SelectMatterPowerMessage, or an item use. It then checks the player's
 * matter state in EvmetecProperties, the world's blocks, attributes, effects and the chat keys the
 * player was told. The shared fields are rebuilt by start in every test, and the helpers clear the
 * received chat before each action so that told sees only that action's messages. Keys, messages
 * and cooldowns take effect only as the server ticks, so the tests tick between steps.
 */
package net.evmetec.matter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.evmetec.TestGame;
import net.evmetec.form.MatterForm;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.AbsorbMode;
import net.evmetec.material.AbsorbTarget;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.material.MatterTints;
import net.evmetec.network.QuickActionMessage;
import net.evmetec.network.SelectMatterPowerMessage;
import net.threetag.palladium.client.AbilityKeys;
import net.threetag.palladium.power.SuperpowerUtil;
import org.junit.jupiter.api.Test;

/** J8-J20: the matter jobs, each run from the key press, message or action that starts it. */
class MatterTest {
    /**
     * Set by start, which each test calls first; every helper below reads these fields.
     */
    TestGame game;
    ServerPlayer p;
    ServerLevel level;

    /** An Evmetec at the given Matter level (0: Matter still locked) standing on bedrock at 0.5,1,0.5 looking south,
     *  in matter mode. */
    private void start(int matter) {
        game = new TestGame();
        p = game.player;
        level = p.m_284548_();
        SuperpowerUtil.addSuperpower(p, TestGame.EVMETEC);
        // A 9 by 9 floor at y=0 around the player, so the body stands on a known block type.
        for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) put(x, 0, z, Blocks.f_50752_);
        p.m_7678_(0.5, 1, 0.5, 0, 0);
        p.m_6853_(true);
        // Matter unlocks only at Energy 5 and DNA 5, so both are raised before Matter gets its
        // level.
        if (matter > 0) {
            Mastery.setLevel(p, Mastery.Power.ENERGY, 5);
            Mastery.setLevel(p, Mastery.Power.DNA, 5);
            Mastery.setLevel(p, Mastery.Power.MATTER, matter);
        }
        // The first tick runs the power's abilities and so marks the player as an Osmosian;
        // PalladiumPowerTest shows that key messages are ignored until then.
        tick(1);
        // With Matter locked no mode is picked, and the default stays, as
        // absorbModeIsPickedByKeyAndToggledWithH checks.
        if (matter > 0) press("mode_matter");
        // Drops the setup's chat so each test begins with nothing told.
        p.received.clear();
    }

    private void tick(int n) { game.server.tick(n); }
    /** Presses the ability's key: the next tick acts on it, the one after lets the key go. */
    private void press(String ability) { p.received.clear(); AbilityKeys.press(TestGame.EVMETEC, ability); tick(2); }
    /**
     * Clears the chat, then one tick lets the server handle the message.
     */
    private void send(int action) { p.received.clear(); new QuickActionMessage(action).send(); tick(1); }
    private void put(int x, int y, int z, Block block) { level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3); }
    private Block at(int x, int y, int z) { return level.m_8055_(new BlockPos(x, y, z)).m_60734_(); }
    /**
     * Keeps the position and resets the yaw to 0 (south, as start says), changing only the pitch;
     * a positive pitch looks down.
     */
    private void look(float pitch) { p.m_7678_(p.m_20185_(), p.m_20186_(), p.m_20189_(), 0, pitch); }
    private void hold(Item item, int count) { p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item, count)); }
    /**
     * Chat is cleared before the use so that told sees only this use's messages.
     */
    private void use() { p.received.clear(); p.f_8941_.useItem(InteractionHand.MAIN_HAND); }
    Block[] parts() { return EvmetecProperties.getParts(p); }
    private double attr(Attribute a) { return p.m_21133_(a); }

    /** Absorbs a block looked at 2.5 blocks ahead (then takes it away) and waits out the absorb cooldown. */
    private void absorb(Block block, int cooldown) {
        // A pitch of 10 from the standing eye height of about 2.62 drops about 0.44 over 2.5
        // blocks, which hits y=2 at z=3, where the block is placed.
        look(10);
        put(0, 2, 3, block);
        press("matter_absorption");
        // Clearing the spot lets the next absorb call place its own block there.
        put(0, 2, 3, Blocks.f_50016_);
        // Callers pass whatever wait the next step needs; 0 ticks nothing.
        tick(cooldown);
    }

    /** The player was told this (message.evmetec.*) since the last key or message. */
    private void told(String key) {
        // On failure the message lists every key the player was actually told.
        List<String> keys = TestGame.told(p);
        assertTrue(keys.contains("message.evmetec." + key), "told " + key + ", was told " + keys);
    }

    private Mob sheep(double x, double y, double z) {
        // A plain Mob of the f_20520_ type, added to the level so that ticks, hits and area
        // effects reach it.
        Mob sheep = new Mob(EntityType.f_20520_, level);
        sheep.m_7678_(x, y, z, 0, 0);
        level.m_7967_(sheep);
        return sheep;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    void absorbModeIsPickedByKeyAndToggledWithH() {
        // With Matter 0 the unlock chain is unmet, so the key is refused.
        start(0);
        press("mode_matter");
        told("mastery_needed_for"); // Matter is locked before DNA 5
        assertEquals(AbsorbMode.ENERGY, EvmetecProperties.getMode(p));

        // Meeting the unlock chain lets the same key succeed.
        Mastery.setLevel(p, Mastery.Power.ENERGY, 5);
        Mastery.setLevel(p, Mastery.Power.DNA, 5);
        press("mode_matter");
        assertEquals(AbsorbMode.MATTER, EvmetecProperties.getMode(p));
        told("mode_set");
        // The first TOGGLE_ABSORB switches absorbing off, and the second restores the mode held
        // before.
        send(QuickActionMessage.TOGGLE_ABSORB);
        assertEquals(AbsorbMode.NONE, EvmetecProperties.getMode(p));
        send(QuickActionMessage.TOGGLE_ABSORB);
        assertEquals(AbsorbMode.MATTER, EvmetecProperties.getMode(p), "H brings back the last mode");
    }

    @Test
    void absorbTargetIsPickedByKey() {
        start(1);
        press("target_left_arm");
        assertEquals(AbsorbTarget.LEFT_ARM, EvmetecProperties.getTarget(p));
        told("target_set");
    }

    @Test
    void absorbingTheLookedAtBlockCoatsTheTargetedPartsWithItsTint() {
        start(4);
        // A wall 3 wide and 4 high at z=2: 12 blocks of one type, all connected to the block
        // looked at.
        for (int x = -1; x <= 1; x++) for (int y = 1; y <= 4; y++) put(x, y, 2, Blocks.f_50069_);
        // A block entity whose data tag holds Color0; the absorb stores it as that block type's
        // tint, which MatterTints reads back below.
        BlockEntity tinted = new BlockEntity();
        CompoundTag data = new CompoundTag();
        data.m_128405_("Color0", 0x336699);
        tinted.m_187482_().m_128365_("data", data);
        level.blockEntities.put(new BlockPos(0, 2, 2), tinted);

        // Matter 4 allows the whole-body target, so the connected blocks spread over all parts.
        press("matter_absorption");
        Block s = Blocks.f_50069_;
        assertArrayEquals(new Block[]{s, s, s, s, s, s}, parts(), "12 connected stones cover all six parts at 2 a part");
        told("absorbed_into");
        // setLevel puts Matter at LEVEL_XP[3], so everything above that is what this one absorb
        // earned.
        assertEquals(Mastery.LEVEL_XP[3] + 10 + 5 * 2, Mastery.xp(p, Mastery.Power.MATTER));
        assertEquals(0x336699, MatterTints.get(p, s)[0]);

        // A second press straight away falls inside the absorb cooldown.
        press("matter_absorption");
        told("mastery_still_absorbing");
    }

    @Test
    void rightClickingWithAnItemAbsorbsItIntoTheArm() {
        start(2);
        // A stack of 3 makes the single item the use takes visible.
        hold(Items.f_42416_, 3);
        use();
        assertEquals(Blocks.f_50075_, parts()[2], "an iron ingot is iron matter on the right arm");
        assertNull(EvmetecProperties.getUpperParts(p)[2], "an ingot fills one half");
        assertEquals(2, p.m_21205_().m_41613_());
        told("item_absorbed");

        // An item with no matter form is refused and its stack is kept.
        hold(Items.f_41829_, 1);
        use();
        told("item_cannot_absorb");
        assertEquals(1, p.m_21205_().m_41613_());

        // Waits out the cooldown and empties the main hand, so only the off hand holds the items.
        tick(100); // the absorb cooldown
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42416_, 2));
        // A right-click on a block at the origin; the off-hand stack dropping from 2 to 1 shows
        // the click went on to the normal item use.
        p.f_8941_.useItemOn(InteractionHand.OFF_HAND, new BlockHitResult(Vec3.f_82478_, Direction.UP, BlockPos.f_121853_, false));
        assertEquals(1, p.m_21206_().m_41613_(), "off-hand matter right-clicked at a block goes on to the item use");
    }

    @Test
    void releasingShedsTheMatterAndGivesItemsBack() {
        start(2);
        hold(Items.f_42416_, 1);
        use();
        press("release_matter");
        assertFalse(EvmetecProperties.hasMatter(p));
        told("released");
        // The item is returned on a later tick, not in the key handling.
        tick(1);
        assertTrue(p.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(Items.f_42416_)), "the ingot comes back");

        press("release_matter");
        told("no_matter");
    }

    @Test
    void armFormsMineAndStrikeWithTheArmMaterial() {
        start(3);
        // The absorbed item sets the arm material, and the forms take their stats from it.
        hold(Items.f_41959_, 1);
        use();
        assertEquals(Blocks.f_50075_, EvmetecProperties.getArmMaterial(p));
        // The held item shows that the form's hand lock moves it into the inventory.
        hold(Items.f_42398_, 1);

        press("form_pickaxe");
        assertEquals(MatterForm.PICKAXE, EvmetecProperties.getForm(p));
        told("formed_tool");
        tick(1);
        assertTrue(p.m_21205_().m_41619_(), "the hand lock empties the hand");
        assertTrue(p.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(Items.f_42398_)), "the stick moved aside");
        // 6.0 is this arm material's speed on that block; toolTiersSetMiningSpeedAndHarvest checks
        // another material at 12.
        assertEquals(6.0F, p.f_8941_.destroySpeed(Blocks.f_50069_.m_49966_()), 1e-6);
        assertTrue(p.f_8941_.canHarvest(Blocks.f_50069_.m_49966_()));
        assertFalse(p.f_8941_.canHarvest(Blocks.f_50080_.m_49966_()), "iron can't harvest obsidian");

        // The mace's stats reach the attributes only after a tick.
        press("form_mace");
        tick(1);
        assertEquals(MatterForm.MACE, EvmetecProperties.getForm(p));
        // 1 + 5 + 5 * 0.6 = 9, the mace adding 60 percent of the material's 5 again; the next
        // attribute keeps 40 percent of 4, which is 1.6.
        assertEquals(1 + 5 + 5 * 0.6, attr(Attributes.f_22281_), 1e-6, "base + iron coating + iron mace");
        assertEquals(4 * (1 - 0.6), attr(Attributes.f_22283_), 1e-6);
        // Pressing the same form key again clears the form.
        press("form_mace");
        assertEquals(MatterForm.NONE, EvmetecProperties.getForm(p));
        told("form_reset");
    }

    @Test
    void coatingGivesTheMaterialsStats() {
        // At Matter 5 the coat's values are scaled: the armor's 14 becomes 21, and the next
        // value's 1 becomes 1.5 before the added 2.
        start(5);
        absorb(Blocks.f_50075_, 1);
        tick(1);
        assertEquals(14 * 1.5, attr(Attributes.f_22284_), 1e-6, "iron armor, becoming the material at 5");
        assertEquals(1 * 1.5 + 2, attr(Attributes.f_22285_), 1e-6);
        assertEquals(1 + 5, attr(Attributes.f_22281_), 1e-6);
        // 0.2 gains 0.03, and the following value loses 8 percent of 0.1, which leaves 0.092.
        assertEquals(0.2 + 0.03, attr(Attributes.f_22278_), 1e-6);
        assertEquals(0.1 * (1 - 0.08), attr(Attributes.f_22279_), 1e-6);
    }

    @Test
    void blockTraitsTurnHitsAsideAndStrikeBack() {
        start(5);
        // The sheep stands 1.5 blocks ahead, within reach of a melee hit.
        Mob sheep = sheep(0.5, 1, 2);
        // Each absorb below coats the body with a new block type, then checks that type's trait,
        // waiting 16 ticks between absorbs.
        absorb(Blocks.f_50374_, 16);
        assertFalse(p.m_6469_(DamageSources.source("fall", null), 4), "slime: no fall damage");
        // Stages a 5 block fall: raised to y=6 and moving down for one tick, then set on the floor
        // at y=1, where the landing tick gives the bounce.
        p.m_6034_(0.5, 6, 0.5);
        p.m_6853_(false);
        p.m_20334_(0, -1, 0);
        tick(1);
        p.m_6034_(0.5, 1, 0.5);
        p.m_6853_(true);
        tick(1);
        assertTrue(p.m_20184_().f_82480_ > 0.5, "slime bounces off a 5 block fall");
        // Resetting the motion and place keeps the bounce out of the later checks.
        p.m_20334_(0, 0, 0);
        p.m_6034_(0.5, 1, 0.5);
        absorb(Blocks.f_50450_, 16);
        assertFalse(p.m_6469_(DamageSources.source("in_fire", null), 4), "magma: no burns");
        p.f_8941_.attack(sheep);
        assertTrue(sheep.m_6060_(), "magma sets what it hits on fire");
        absorb(Blocks.f_50080_, 16);
        p.m_6469_(DamageSources.source("explosion", null), 8);
        // 8 blast damage cut to a quarter, 2, leaves 18 of 20.
        assertEquals(18, p.m_21223_(), 1e-6, "obsidian takes a quarter of a blast");
        absorb(Blocks.f_50333_, 16);
        assertFalse(p.m_6469_(DamageSources.source("arrow", null), 4), "quartz reflects projectiles");
        absorb(Blocks.f_50128_, 16);
        // A second player 1.5 blocks south, facing back, strikes; the cactus trait costs that
        // player 2 of 20 health.
        ServerPlayer ben = game.server.addPlayer("Ben");
        ben.m_7678_(0.5, 1, 2, 180, 0);
        ben.f_8941_.attack(p);
        assertEquals(18, ben.m_21223_(), 1e-6, "cactus pricks the attacker");
        absorb(Blocks.f_50354_, 16);
        assertFalse(p.m_6469_(DamageSources.source("freeze", null), 4), "packed ice doesn't freeze");
    }

    @Test
    void theExplosiveBlastHurtsAroundWithoutTheMeleeTraits() {
        start(5);
        // The explosive matter goes on the whole body, the default target, and then only the right
        // leg takes magma, so the blast and the burning come from different parts.
        absorb(BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("tnt")), 16);
        press("target_right_leg");
        absorb(Blocks.f_50450_, 16); // magma: what it hits burns
        // The second sheep stands 1 block east and half a block further on, outside the hit but
        // inside the blast.
        Mob struck = sheep(0.5, 1, 2), near = sheep(1.5, 1, 2.5);
        p.f_8941_.attack(struck);
        tick(1);
        assertTrue(struck.m_6060_(), "the struck sheep burns");
        assertTrue(near.m_21223_() < near.m_21233_(), "the blast hurts the sheep beside it");
        assertFalse(near.m_6060_(), "but is no hit of the magma body");
    }

    @Test
    void aBeaconsSpeedStaysWithoutTheChargedTrait() {
        start(1);
        // An ambient speed effect at amplifier 0 for 220 ticks, then one tick of the traits
        // running over it.
        p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 220, 0, true, true)); // a level-one beacon's speed
        tick(1);
        assertTrue(p.m_21023_(MobEffects.f_19596_), "the traits take off only their own effects");
    }

    @Test
    void soulMatterSpeedsOverSoulBlocksAndFrostyMatterWalksOnMagma() {
        start(5);
        absorb(BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("soul_soil")), 16);
        assertFalse(p.m_21023_(MobEffects.f_19596_), "no soul speed on bedrock");
        // Swapping the block under the player for soul sand turns the speed on after one tick.
        put(0, 0, 0, BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("soul_sand")));
        tick(1);
        assertEquals(2, p.m_21124_(MobEffects.f_19596_).m_19564_(), "soul soil runs fast on soul sand");

        // 20 ticks, one second, on a magma floor is long enough for a burn.
        put(0, 0, 0, Blocks.f_50450_);
        tick(20);
        assertTrue(p.m_21223_() < 20, "standing on magma burns");
        // The frosty matter is absorbed from ahead while the magma stays underfoot; health is read
        // after the absorb so that only the next 20 ticks count.
        absorb(Blocks.f_50127_, 16);
        float health = p.m_21223_();
        tick(20);
        assertEquals(health, p.m_21223_(), 1e-6, "frosty snow matter walks on magma unhurt");
    }

    @Test
    void wallIsBuiltFromTheCoatAndCrumbles() {
        start(1);
        absorb(Blocks.f_50069_, 1);
        send(QuickActionMessage.BUILD_WALL);
        told("wall_built_from");
        // A 3 by 3 wall at z=2, x from -1 to 1 and y from 1 to 3, right in front.
        for (int x = -1; x <= 1; x++) for (int y = 1; y <= 3; y++) assertEquals(Blocks.f_50069_, at(x, y, 2));
        assertFalse(EvmetecProperties.hasMatter(p), "the coat went into the wall");
        // 40 ticks at 20 a second.
        tick(40);
        assertEquals(Blocks.f_50016_, at(0, 2, 2), "gone after 2 seconds");

        send(QuickActionMessage.BUILD_WALL);
        told("wall_no_matter");
    }

    @Test
    void matterPowersArePickedAndUsed() {
        start(3);
        absorb(Blocks.f_50075_, 70);
        // Replaces the default power, wall.
        press("matter_repair");
        assertEquals("repair", EvmetecProperties.getMatterPower(p));
        told("matter_power_set");
        ItemStack sword = new ItemStack(Items.f_42383_);
        sword.m_41721_(200);
        p.m_21008_(InteractionHand.OFF_HAND, sword);
        // BUILD_WALL runs whichever matter power is picked, here repair on the off-hand item.
        send(QuickActionMessage.BUILD_WALL);
        // 250 * 0.3 = 75 taken off 200 damage leaves 125, which the chat reports as 50%.
        assertEquals(200 - Math.round(250 * 0.3F), sword.m_41773_());
        assertTrue(p.received.stream().anyMatch(c -> c.getString().equals("Repaired " + sword.m_41786_().getString() + " (50%)")), "told " + p.received);

        new SelectMatterPowerMessage("transmute").send();
        tick(1);
        // Three stones in a row at z=2 and one more behind the middle at z=3; transmute turns the
        // connected stones into the arm's iron.
        for (int x = -1; x <= 1; x++) put(x, 2, 2, Blocks.f_50069_);
        put(0, 2, 3, Blocks.f_50069_);
        send(QuickActionMessage.BUILD_WALL);
        told("transmuted");
        assertEquals(Blocks.f_50075_, at(1, 2, 2));
        assertEquals(Blocks.f_50075_, at(0, 2, 3));
        // 600 ticks is 30 seconds.
        tick(600);
        assertEquals(Blocks.f_50069_, at(1, 2, 2), "the stone comes back");
        // The floor's block type, which absorbRefusesWhatItCannotTake shows can't be absorbed, at
        // the looked-at spot makes transmute refuse.
        put(0, 2, 2, Blocks.f_50752_);
        send(QuickActionMessage.BUILD_WALL);
        told("transmute_cant");
        // Clears the row so the entomb aim isn't blocked.
        for (int x = -1; x <= 1; x++) put(x, 2, 2, Blocks.f_50016_);

        new SelectMatterPowerMessage("entomb").send();
        // A sheep 3 blocks ahead; pitch 20 aims down at it.
        Mob sheep = sheep(0.5, 1, 3.5);
        look(20);
        send(QuickActionMessage.BUILD_WALL);
        told("entombed");
        // Amplifier 9 is the tenth level of that effect.
        assertEquals(9, sheep.m_21124_(MobEffects.f_19597_).m_19564_());
        assertNull(parts()[2], "the arm's matter went into the tomb");
    }

    @Test
    void camouflageCoatAndSpikesNeedTheirMatter() {
        start(4);
        for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) put(x, 0, z, Blocks.f_50069_);
        // Looking straight down absorbs the new floor, and 30 ticks cover the cooldown.
        look(90);
        press("matter_absorption");
        tick(30);
        new SelectMatterPowerMessage("camouflage").send();
        send(QuickActionMessage.BUILD_WALL);
        told("camo_on");
        tick(1);
        assertTrue(EvmetecProperties.isCamouflaged(p), "hidden while touching stone");
        // y=3 lifts the player off the stone floor.
        p.m_6034_(0.5, 3, 0.5);
        tick(1);
        assertFalse(EvmetecProperties.isCamouflaged(p), "seen off the stone");
        // Ten more ticks let the camouflage's invisibility lapse.
        tick(10);
        assertFalse(p.m_21023_(MobEffects.f_19609_), "the invisibility runs out");
        p.m_6034_(0.5, 1, 0.5);

        new SelectMatterPowerMessage("coat").send();
        // At pitch 20 nothing stands ahead yet, so coat has no target.
        look(20);
        send(QuickActionMessage.BUILD_WALL);
        told("power_no_target");
        Mob sheep = sheep(0.5, 1, 3.5);
        send(QuickActionMessage.BUILD_WALL);
        told("coated");
        // 8 armor, the stone coat, now sits on the sheep.
        assertEquals(8, sheep.m_21133_(Attributes.f_22284_), 1e-6, "stone armor on the sheep");

        new SelectMatterPowerMessage("spikes").send();
        send(QuickActionMessage.BUILD_WALL);
        told("spikes");
        assertTrue(sheep.m_21223_() < 8, "the spikes hit the sheep on the stone");
    }

    @Test
    void glassBodyTurnsInvisible() {
        start(5);
        // A stone coat first, to show that a non-glass body is refused.
        absorb(Blocks.f_50069_, 16);
        // absorb leaves the pitch at 10, so the look is set again after each absorb.
        look(-90);
        press("glass_invisibility");
        told("glass_needed");
        absorb(Blocks.f_50058_, 16);
        look(-90);
        press("glass_invisibility");
        told("glass_invisible");
        tick(1);
        assertTrue(p.m_21023_(MobEffects.f_19609_));
    }

    @Test
    void revertAllWithG() {
        start(1);
        absorb(Blocks.f_50069_, 1);
        // DEPOSIT is the G action.
        send(QuickActionMessage.DEPOSIT);
        assertFalse(EvmetecProperties.hasMatter(p));
        told("released");
        send(QuickActionMessage.DEPOSIT);
        told("revert_nothing");
    }

    @Test
    void keepOuterMaskAndRightClickHalf() {
        start(0);
        // start(0) shows these toggles work with Matter locked.
        send(QuickActionMessage.KEEP_OUTER);
        assertTrue(EvmetecProperties.isKeepOuter(p));
        // MASK_OFF flips between off and on.
        send(QuickActionMessage.MASK_OFF);
        told("mask_off");
        send(QuickActionMessage.MASK_OFF);
        told("mask_on");
        send(QuickActionMessage.SWITCH_RIGHT_CLICK);
        told("right_click_not_mixed");

        // With an alien id set by setAlien, MASK_OFF answers mask_half.
        EvmetecProperties.setAlien(p, "half_pyronite");
        send(QuickActionMessage.MASK_OFF);
        told("mask_half");
        // A half mix with an empty second value still lets SWITCH_RIGHT_CLICK work, and it sets
        // half_galvan as the right-click half.
        EvmetecProperties.setHalfMix(p, "half_galvan", "");
        send(QuickActionMessage.SWITCH_RIGHT_CLICK);
        told("right_click_switched");
        assertEquals("half_galvan", EvmetecProperties.getMixRightClick(p));
    }

    // --------------------------------------------------------------- rules

    @Test
    void masteryGatesTargetsFormsAndPowers() {
        start(1);
        press("target_head");
        assertEquals(AbsorbTarget.WHOLE, EvmetecProperties.getTarget(p), "the head needs Matter 4");
        absorb(Blocks.f_50075_, 150);
        press("form_mace");
        assertEquals(MatterForm.NONE, EvmetecProperties.getForm(p), "forms need Matter 3");
        press("matter_spikes");
        assertEquals("wall", EvmetecProperties.getMatterPower(p), "spikes need Matter 4");
        Mastery.setLevel(p, Mastery.Power.MATTER, 4);
        press("matter_spikes");
        // Picked at level 4, then lowered to 1: the level is checked again when the power runs.
        Mastery.setLevel(p, Mastery.Power.MATTER, 1);
        send(QuickActionMessage.BUILD_WALL);
        told("matter_power_locked"); // picked at 4, set back to 1

        Mastery.setLevel(p, Mastery.Power.MATTER, 3);
        press("form_wrench");
        assertEquals(MatterForm.NONE, EvmetecProperties.getForm(p), "no wrench without Create");
    }

    @Test
    void absorbRefusesWhatItCannotTake() {
        start(4);
        // A cooldown of 0, since neither absorb is expected to succeed.
        absorb(Blocks.f_50752_, 0);
        told("cannot_absorb"); // bedrock is unbreakable
        absorb(Blocks.f_50069_, 0);
        // At Matter 4 the whole body needs 12 blocks, six parts at 2 each, so one block is
        // refused.
        told("mastery_more_matter"); // one stone is not enough for a whole body at 2 a part
        assertFalse(EvmetecProperties.hasMatter(p));
    }

    @Test
    void partsFillByMasteryHalfFirstDominantArmFirst() {
        start(1);
        // Matter 1 puts half a part on the right arm, index 2; the long waits cover the cooldown
        // before each next absorb.
        absorb(Blocks.f_50069_, 150);
        assertEquals(Blocks.f_50069_, parts()[2]);
        assertNull(EvmetecProperties.getUpperParts(p)[2], "Matter 1 takes half a part");
        absorb(Blocks.f_50069_, 150);
        told("mastery_half_only");

        // At Matter 2 the next absorb first fills the missing upper half.
        Mastery.setLevel(p, Mastery.Power.MATTER, 2);
        absorb(Blocks.f_50069_, 100);
        told("repaired"); // a half part is mended first
        assertEquals(Blocks.f_50069_, EvmetecProperties.getUpperParts(p)[2]);
        absorb(Blocks.f_50069_, 100);
        told("already_absorbed");

        Mastery.setLevel(p, Mastery.Power.MATTER, 4);
        // A column of 4 iron blocks at z=3, y from 1 to 4, looked at with a level gaze.
        for (int y = 1; y <= 4; y++) put(0, y, 3, Blocks.f_50075_);
        look(0);
        press("matter_absorption");
        Block i = Blocks.f_50075_;
        // At 2 a part, 4 blocks fill two of the six parts, index 2 before index 1; the rest stay
        // empty.
        assertArrayEquals(new Block[]{null, i, i, null, null, null}, parts(), "4 iron fill 2 parts: right arm, then torso");
        told("not_enough_matter");
    }

    @Test
    void toolTiersSetMiningSpeedAndHarvest() {
        start(3);
        // The absorbed item gives the arm the gold material used below.
        hold(Items.f_41912_, 1);
        use();
        press("form_pickaxe");
        tick(1);
        assertEquals(12.0F, p.f_8941_.destroySpeed(Blocks.f_50069_.m_49966_()), 1e-6, "gold is fast");
        assertFalse(p.f_8941_.canHarvest(Blocks.f_50075_.m_49966_()), "but can't harvest iron");
        assertEquals(1.0F, p.f_8941_.destroySpeed(Blocks.f_50705_.m_49966_()), 1e-6, "a pickaxe doesn't cut planks");
        hold(Items.f_42398_, 1);
        // Any held item stops the pickaxe, and speed falls to 1.0.
        assertEquals(1.0F, p.f_8941_.destroySpeed(Blocks.f_50069_.m_49966_()), 1e-6, "only the empty hand mines");
    }

    @Test
    void fusedMaterialsLightAndDeflection() {
        start(3);
        // Iron on the whole body, then the glowstone named in the message on the right leg: armor
        // keeps iron's 14 in full and half of the leg material's 1 + 0.3 * 2.5 = 1.75, so 14.875.
        absorb(Blocks.f_50075_, 70);
        press("target_right_leg");
        absorb(Blocks.f_50141_, 70);
        tick(1);
        assertEquals(14 + (1 + 0.3 * 2.5) * 0.5, attr(Attributes.f_22284_), 1e-6, "the strongest counts fully, the next half");
        // The light is read in the block at the player's head, 0,2,0.
        assertEquals(15, level.m_8055_(new BlockPos(0, 2, 0)).m_61143_(LightBlock.f_153657_), "glowstone lights the body");
        // An item 3 blocks east at x=3.5; a negative x motion after one tick means it moved toward
        // the player.
        ItemEntity drop = new ItemEntity(level, 3.5, 1, 0.5, new ItemStack(Items.f_42416_));
        level.m_7967_(drop);
        tick(1);
        assertTrue(drop.m_20184_().f_82479_ < 0, "iron draws the drop in");

        // A snowball owned by a second player, at 0.2, 2.0, 1.5, flies north at 1 a tick into the
        // player; a positive z motion afterwards means it was sent back.
        Snowball ball = new Snowball(level, game.server.addPlayer("Ben"));
        ball.m_7678_(0.2, 2.0, 1.5, 0, 0);
        ball.m_20334_(0, 0, -1);
        level.m_7967_(ball);
        tick(1);
        assertTrue(ball.m_20184_().f_82481_ > 0, "the iron arm turns the snowball back");
    }
}
