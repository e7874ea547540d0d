/*
 * Tests the energy power end to end, one fresh game per test. evmetec() grants the power at a
 * chosen Energy mastery and ticks once. Helpers then place blocks, aim, press ability keys or use
 * held items, and advance server ticks. Each test checks the energy total, block states and the
 * last message key Kevin was told. Absorbing fills a tank whose size grows with mastery. Spending
 * powers take fixed costs, with a discount at level 5, and Forge Energy trades at 100 FE per
 * energy point (50,000 FE gives 500, 1000 points buy 100,000 FE).
 */
package net.evmetec.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.RedstoneSide;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.energy.IEnergyStorage;
import net.evmetec.TestGame;
import net.evmetec.block.EvmetecBlocks;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.client.AbilityKeys;
import net.threetag.palladium.power.SuperpowerUtil;
import org.junit.jupiter.api.Test;

/** J26-J27: absorbing energy from redstone, Forge Energy, creepers and lightning, and spending it on the energy powers. */
class EnergyTest {
    /**
     * JUnit builds a new instance for every test method, so each test starts from its own game,
     * player and overworld.
     */
    final TestGame game = new TestGame();
    final ServerPlayer kevin = game.player;
    final ServerLevel level = game.server.overworld;

    /** Another mod's battery: an item holding Forge Energy. */
    static class Battery extends Item {
        /**
         * Starting Forge Energy for every stack made from this item; each stack gets its own
         * storage filled to this amount.
         */
        final int fe;
        Battery(int fe) { super(new Item.Properties().m_41487_(1)); this.fe = fe; }
        /**
         * Forge's EnergyStorage takes capacity, max receive, max extract and starting energy, so
         * Battery(0) can take a full 100,000 FE in one transfer, and Battery(100_000 - 150) has
         * exactly 150 FE of room.
         */
        @Override public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag nbt) { return provider(new EnergyStorage(100_000, 100_000, 100_000, fe)); }
    }

    /**
     * The storage is wrapped once and handed out only for the Forge Energy capability; orEmpty
     * gives an empty optional for any other capability, and the side is ignored.
     */
    static ICapabilityProvider provider(IEnergyStorage storage) {
        LazyOptional<IEnergyStorage> energy = LazyOptional.of(() -> storage);
        return new ICapabilityProvider() {
            @Override public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) { return ForgeCapabilities.ENERGY.orEmpty(cap, energy); }
        };
    }

    /**
     * Returns -1 when the stack offers no energy capability, so a wrong item fails the equality
     * checks instead of throwing.
     */
    static int fe(ItemStack stack) { return stack.getCapability(ForgeCapabilities.ENERGY).map(IEnergyStorage::getEnergyStored).orElse(-1); }

    /** Kevin takes the power at the Energy level, in energy mode (where he starts), at 0.5 0 0.5 looking south. */
    private void evmetec(int energy) {
        SuperpowerUtil.addSuperpower(kevin, TestGame.EVMETEC);
        Mastery.setLevel(kevin, Mastery.Power.ENERGY, energy);
        kevin.m_7678_(0.5, 0, 0.5, 0, 0);
        // The tick lets the newly added power and mastery level take effect before the test acts.
        game.server.tick();
    }

    /**
     * The single tick lets the ability resolve before the next assertion; the extra ticks some
     * tests add between presses come on top of this one.
     */
    private void press(String ability) { AbilityKeys.press(TestGame.EVMETEC, ability); game.server.tick(); }

    /** Looks at the block (at its floor for those without collision) and right-clicks to absorb, after the 5-tick wait. */
    private void absorbAt(BlockPos pos) {
        // The 0.03 lift aims just above the block's floor, so wires and torches, which have no
        // collision box, are still hit.
        game.lookAt(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.03, pos.m_123343_() + 0.5));
        press("energy_absorption");
        // Without these ticks, the energy and block checks would still see the values from before
        // the absorption.
        game.server.tick(5);
    }

    private void use(ItemStack stack) {
        kevin.m_21008_(InteractionHand.MAIN_HAND, stack);
        kevin.f_8941_.useItem(InteractionHand.MAIN_HAND);
        // The caller's own stack is put in the hand, so the caller sees what the use did to it
        // after the same five-tick wait.
        game.server.tick(5);
    }

    private BlockPos put(int x, int y, int z, BlockState state) { BlockPos pos = new BlockPos(x, y, z); level.m_7731_(pos, state, 3); return pos; }

    private static Block block(String id) { return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id)); }

    /**
     * The loaded tag sets "powered" to true, which makes the creeper charged without a real
     * lightning strike.
     */
    private Creeper chargedCreeper(double x, double z) {
        Creeper creeper = (Creeper) game.spawn("creeper", x, 0, z);
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("powered", true);
        creeper.m_7378_(tag);
        return creeper;
    }

    private int energy() { return EvmetecProperties.getEnergy(kevin); }

    private BlockState wire() {
        // The drained wires checked later must keep exactly these two SIDE settings.
        return Blocks.f_50088_.m_49966_().m_61124_(RedStoneWireBlock.f_55497_, RedstoneSide.SIDE).m_61124_(RedStoneWireBlock.f_55499_, RedstoneSide.SIDE);
    }

    @Test
    void absorbingARedstoneBlockDrainsItIntoEnergy() {
        evmetec(1);
        BlockPos pos = put(0, 1, 3, Blocks.f_50330_.m_49966_());
        absorbAt(pos);
        assertEquals(EvmetecBlocks.DRAINED_REDSTONE_BLOCK.get(), level.m_8055_(pos).m_60734_());
        // At level 1, one redstone block gives 900 energy; 900 is also what refilling a drained
        // block costs in the last test.
        assertEquals(900, energy());
        assertEquals("message.evmetec.energy_gained", TestGame.lastTold(kevin));
        absorbAt(pos); // checked: nothing left in it
        assertEquals("message.evmetec.energy_drained", TestGame.lastTold(kevin));
        assertEquals(900, energy());
    }

    @Test
    void wiresTorchesLampsHeldItemsCreepersAndLightningAreDrained() {
        // Level 5 keeps every step here under the tank limit, up to the final 5300.
        evmetec(5);
        for (int x = -2; x <= 2; x++) put(x, 0, 4, wire());
        absorbAt(new BlockPos(0, 0, 4)); // the whole line, each wire keeping its sides
        for (int x = -2; x <= 2; x++) assertEquals(EvmetecBlocks.DRAINED_REDSTONE_WIRE.get().m_49966_().m_61124_(RedStoneWireBlock.f_55497_, RedstoneSide.SIDE)
                .m_61124_(RedStoneWireBlock.f_55499_, RedstoneSide.SIDE), level.m_8055_(new BlockPos(x, 0, 4)));
        // Five wires at 100 each.
        assertEquals(500, energy());

        BlockPos torch = put(0, 0, 3, block("redstone_torch").m_49966_());
        absorbAt(torch);
        BlockPos lamp = put(1, 1, 3, block("redstone_lamp").m_49966_().m_61124_(BlockStateProperties.f_61443_, true));
        absorbAt(lamp);
        assertFalse(level.m_8055_(torch).m_61143_(BlockStateProperties.f_61443_));
        assertFalse(level.m_8055_(lamp).m_61143_(BlockStateProperties.f_61443_));
        assertTrue(EnergizedBlocks.isDark(level, torch) && EnergizedBlocks.isDark(level, lamp), "marked dark");
        // The torch and lamp add 100 each: 500 + 200 = 700.
        assertEquals(700, energy());

        ItemStack dust = new ItemStack(Items.f_42451_, 3);
        use(dust);
        // One of the three dust is used, for 100 energy.
        assertEquals(2, dust.m_41613_());
        ItemStack battery = new ItemStack(new Battery(50_000));
        use(battery);
        assertEquals(0, fe(battery));
        // 50,000 FE at 100 FE per point is 500, so 700 + 100 + 500 = 1300.
        assertEquals(1300, energy());

        Creeper creeper = chargedCreeper(0.5, 2.5);
        // Interacting with the charged creeper takes its charge for 1000 energy, from 1300 to
        // 2300.
        kevin.f_8941_.interact(creeper, InteractionHand.MAIN_HAND);
        assertFalse(creeper.m_7090_());
        assertEquals(2300, energy());

        LightningBolt bolt = EntityType.f_20465_.m_20615_(level); // a storm's bolt strikes Kevin
        bolt.m_6034_(0.5, 0, 0.5);
        level.m_7967_(bolt);
        game.server.tick();
        // At this level a bolt striking Kevin adds 3000 (2300 to 5300) and leaves his health at
        // 20; at level 3 it hurts him instead.
        assertEquals(5300, energy());
        assertEquals(20.0F, kevin.m_21223_());
        assertEquals("message.evmetec.energy_gained", TestGame.lastTold(kevin));
    }

    @Test
    void capacityGrowsWithMasteryAndAWireLineStopsAtItsLimits() {
        evmetec(1);
        ItemStack blocks = new ItemStack(Items.f_42153_, 4);
        for (int i = 0; i < 3; i++) use(blocks); // 900, 900, then the last 200 that fit
        // The level 1 tank holds 2000: 900 + 900 + 200. The third block is used up even though
        // only 200 of it fit.
        assertEquals(2000, energy());
        use(blocks);
        assertEquals("message.evmetec.energy_full", TestGame.lastTold(kevin));
        // The refused fourth use leaves the last block in the stack.
        assertEquals(1, blocks.m_41613_());
        Mastery.setLevel(kevin, Mastery.Power.ENERGY, 2);
        use(blocks);
        // Mastery 2 enlarges the tank, so the last block's full 900 fits: 2000 + 900.
        assertEquals(2900, energy());

        EvmetecProperties.setEnergy(kevin, 0); // a 70-wire line: as much as the 4000 tank holds
        for (int z = 3; z < 73; z++) put(0, 0, z, wire());
        absorbAt(new BlockPos(0, 0, 3));
        assertEquals(4000, energy());
        // The line stops when the tank is full: 4000 / 100 = 40 of the 70 wires are drained.
        assertEquals(40, level.blocks.values().stream().filter(s -> s.m_60713_(EvmetecBlocks.DRAINED_REDSTONE_WIRE.get())).count());
        Mastery.setLevel(kevin, Mastery.Power.ENERGY, 5); // and never more than 64 wires at once
        EvmetecProperties.setEnergy(kevin, 0);
        // Putting live wire back at all 70 positions undoes the 40 drains from the previous
        // absorb.
        for (int z = 3; z < 73; z++) put(0, 0, z, wire());
        absorbAt(new BlockPos(0, 0, 3));
        // At level 5 the 64-wire limit stops the line before the tank does: 64 × 100 = 6400.
        assertEquals(6400, energy());

        EnergizedBlocks.drain(level, new BlockPos(0, 0, 72)); // live wire whose power is recorded as drained
        assertTrue(EnergizedBlocks.isDrained(level, new BlockPos(0, 0, 72)));
        // Kevin is moved close to the far end of the line before aiming at z = 72.
        kevin.m_6021_(0.5, 0, 69.5);
        absorbAt(new BlockPos(0, 0, 72));
        // The recorded drain wins over the live block, so nothing is absorbed.
        assertEquals("message.evmetec.energy_drained", TestGame.lastTold(kevin));
    }

    @Test
    void drainingNeedsSomethingPoweredAndMasteryBeyondRedstone() {
        // At level 1, stone has no power to drain, and a battery needs more mastery than this.
        evmetec(1);
        absorbAt(put(0, 1, 3, Blocks.f_50069_.m_49966_()));
        assertEquals("message.evmetec.energy_no_power", TestGame.lastTold(kevin));
        use(new ItemStack(new Battery(50_000)));
        assertEquals("message.evmetec.mastery_needed_for", TestGame.lastTold(kevin));
        Mastery.setLevel(kevin, Mastery.Power.ENERGY, 2);
        // Level 2 is still too low to drain a charged creeper.
        kevin.f_8941_.interact(chargedCreeper(0.5, 2.5), InteractionHand.MAIN_HAND);
        assertEquals("message.evmetec.mastery_needed_for", TestGame.lastTold(kevin));
        Mastery.setLevel(kevin, Mastery.Power.ENERGY, 3); // lightning feeds only from level 4: it burns
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        bolt.m_6034_(0.5, 0, 0.5);
        level.m_7967_(bolt);
        game.server.tick();
        // Below level 4 a bolt gives no energy and damages Kevin.
        assertEquals(0, energy());
        assertTrue(kevin.m_21223_() < 20.0F);
    }

    @Test
    void eachEnergyPowerSpendsEnergy() {
        // 8000 energy at level 4 covers every power used below.
        evmetec(4);
        EvmetecProperties.setEnergy(kevin, 8000);
        Mob cow = game.spawn("cow", 0.5, 0, 6.5);
        game.lookAt(cow.m_20182_().m_82520_(0, 0.7, 0));
        press("energy_lightning");
        // A lightning bolt costs 1000.
        assertEquals(7000, energy());
        game.server.tick();
        // The extra tick lets the bolt reach the cow.
        assertTrue(cow.m_21223_() < 10.0F && cow.m_6060_(), "struck");

        Creeper creeper = (Creeper) game.spawn("creeper", 0.5, 0, 3.5);
        game.lookAt(creeper.m_20182_().m_82520_(0, 0.8, 0));
        press("energy_charge_creeper");
        assertTrue(creeper.m_7090_());
        // Charging a creeper costs 1000.
        assertEquals(6000, energy());
        creeper.m_146870_();

        BlockPos lamp = put(2, 1, 5, block("redstone_lamp").m_49966_());
        game.lookAt(Vec3.m_82512_(lamp));
        press("energy_power_redstone");
        assertEquals("message.evmetec.energy_powered", TestGame.lastTold(kevin));
        assertEquals(15, EnergizedBlocks.signal(level, lamp.m_7495_(), Direction.DOWN), "read from below, the lamp gets full power");
        // Powering a block costs 100 at level 4.
        assertEquals(5900, energy());

        BlockPos torch = put(-1, 0, 3, block("redstone_torch").m_49966_());
        absorbAt(torch); // +100, dark; powering it recharges it
        game.lookAt(new Vec3(-0.5, 0.03, 3.5));
        press("energy_power_redstone");
        assertEquals("message.evmetec.energy_recharged", TestGame.lastTold(kevin));
        assertFalse(EnergizedBlocks.isDark(level, torch));
        // Absorbing the torch gave 100 and recharging it cost 100, so the total is back at 5900.
        assertEquals(5900, energy());

        ItemStack battery = new ItemStack(new Battery(0));
        kevin.m_21008_(InteractionHand.MAIN_HAND, battery);
        // A pitch of -90 points Kevin at nothing, as in the next test, so the press acts on the
        // held battery.
        kevin.m_146926_(-90);
        press("energy_charge_fe"); // at most 1000 energy: 100,000 FE
        assertEquals(100_000, fe(battery));
        assertEquals("message.evmetec.energy_charged", TestGame.lastTold(kevin));
        // Filling 100,000 FE takes 1000 points: 5900 − 1000 = 4900.
        assertEquals(4900, energy());

        EvmetecProperties.setEnergy(kevin, 999); // checked: not enough for a bolt
        press("energy_lightning");
        assertEquals("message.evmetec.energy_need", TestGame.lastTold(kevin));
        // A refused power spends nothing.
        assertEquals(999, energy());
    }

    @Test
    void costsDiscountsAndWhatThereIsToSpendOn() {
        evmetec(5);
        EvmetecProperties.setEnergy(kevin, 2000);
        BlockPos lamp = put(0, 1, 3, block("redstone_lamp").m_49966_());
        game.lookAt(Vec3.m_82512_(lamp));
        press("energy_power_redstone"); // level 5 pays three quarters
        // Three quarters of the usual 100: 2000 − 75 = 1925.
        assertEquals(1925, energy());
        BlockPos drained = put(1, 1, 3, EvmetecBlocks.DRAINED_REDSTONE_BLOCK.get().m_49966_());
        game.lookAt(Vec3.m_82512_(drained));
        game.server.tick();
        press("energy_power_redstone"); // a drained redstone block costs 900 to refill
        assertEquals(Blocks.f_50330_, level.m_8055_(drained).m_60734_());
        // The drained block becomes a redstone block again for 900: 1925 − 900 = 1025.
        assertEquals(1025, energy());

        kevin.m_146926_(-90); // looking at nothing
        press("energy_charge_creeper");
        assertEquals("message.evmetec.energy_no_creeper", TestGame.lastTold(kevin));
        game.server.tick();
        // With nothing targeted and no Forge Energy item held, the charge power has no target.
        press("energy_charge_fe");
        assertEquals("message.evmetec.energy_no_fe", TestGame.lastTold(kevin));

        ItemStack battery = new ItemStack(new Battery(100_000 - 150)); // 150 FE of room: 2 energy, 50 FE left over
        kevin.m_21008_(InteractionHand.MAIN_HAND, battery);
        game.server.tick();
        press("energy_charge_fe");
        // 150 FE at 100 FE per point rounds up to 2 points, so 1025 − 2 = 1023; the 50 FE not
        // delivered is kept as credit.
        assertEquals(1023, energy());
        battery.getCapability(ForgeCapabilities.ENERGY).orElse(null).extractEnergy(50, false);
        game.server.tick();
        press("energy_charge_fe"); // the leftover pays for the next 50
        assertEquals(100_000, fe(battery));
        // The second charge draws its 50 FE from that credit, so the energy stays at 1023 and the
        // battery ends full.
        assertEquals(1023, energy());
    }
}
