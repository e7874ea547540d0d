/*
 * When enabled on a server-side player that passes MobMutant.is, fires one mob power on the
 * ability's first tick, picked by the "mob" property. Blaze, bone and golem are handled here. Any
 * other value goes to DnaActives as ENDER for "ender" and CREEPER otherwise. The three local
 * powers always grant Mastery XP (3, 2 and 4). The DnaActives powers grant XP (5 for creeper, 3
 * for ender) only when activate reports success. hand and aim supply the spawn point and heading
 * shared by the blaze volley and the bone arrow.
 */
package net.evmetec.power.ability;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.evmetec.alien.MobMutant;
import net.evmetec.dna.DnaActives;
import net.evmetec.dna.DnaPower;
import net.evmetec.entity.BoneArrow;
import net.evmetec.mastery.Mastery;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.ItemIcon;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

/**
 * Mob Mutant mob powers. One each:
 * creeper blast, ender blink, blaze volley, bone arrow, golem slam.
 */
public class MobMutantPowerAbility extends Ability {

    /**
     * Matched by exact string in firstTick; an unrecognised value, including a typo, behaves as
     * "creeper" because that is the fallback branch.
     */
    public static final PalladiumProperty<String> MOB = new StringProperty("mob")
            .configurable("Which mob's power: creeper, ender, blaze, bone or golem");

    /**
     * Defaults to "creeper", which is also what any unmatched value resolves to.
     */
    public MobMutantPowerAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_42682_));
        this.withProperty(MOB, "creeper");
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Non-players, disabled activations, client-side levels and players failing MobMutant.is
        // all return before any power or XP, so nothing below runs on the client.
        if (!enabled || !(entity instanceof Player player)) return;
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        if (!MobMutant.is(player)) return;
        if (entry.getProperty(MOB).equals("blaze")) {
            blazeVolley(level, player);
            Mastery.addXp(player, Mastery.Power.MOB_MUTANT, 3);
            return;
        }
        if (entry.getProperty(MOB).equals("bone")) {
            boneArrow(level, player);
            Mastery.addXp(player, Mastery.Power.MOB_MUTANT, 2);
            return;
        }
        if (entry.getProperty(MOB).equals("golem")) {
            slam(level, player);
            Mastery.addXp(player, Mastery.Power.MOB_MUTANT, 4);
            return;
        }
        // Reached only after the three local branches return; this ternary is why every other
        // string becomes CREEPER.
        DnaPower type = entry.getProperty(MOB).equals("ender") ? DnaPower.ENDER : DnaPower.CREEPER;
        if (DnaActives.activate(level, player, type)) {
            Mastery.addXp(player, Mastery.Power.MOB_MUTANT,
                    type == DnaPower.CREEPER ? 5 : 3);
        }
    }

    /** The world position of the Mutant's right or left hand, out in front. */
    private static Vec3 hand(Player player, boolean right) {
        // Degrees to radians (0.017453292 is π/180); forward is (-sin, 0, cos) and side is
        // perpendicular to it. At yaw 0 forward is (0,0,1) and the right side is (-1,0,0), so the
        // right hand sits 0.62 toward -x and 0.45 toward +z, at half the player's height.
        float yaw = player.m_146908_() * 0.017453292F;
        Vec3 forward = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        Vec3 side = new Vec3(-Math.cos(yaw), 0, -Math.sin(yaw)).m_82490_(right ? 1 : -1);
        return player.m_20182_().m_82520_(0, player.m_20206_() * 0.5, 0)
                .m_82549_(side.m_82490_(0.62))
                .m_82549_(forward.m_82490_(0.45));
    }

    /** A unit direction from the origin toward whatever the player looks at. */
    private static Vec3 aim(Player player, Vec3 origin) {
        Vec3 eye = player.m_146892_();
        // Traces 40 blocks; on a miss the target is the point 40 blocks along the look, so a
        // direction always exists. Aiming from the hand rather than the eye makes shots converge
        // on the crosshair point.
        HitResult hit = player.m_19907_(40, 1f, false);
        Vec3 end = hit.m_6662_() != HitResult.Type.MISS ? hit.m_82450_()
                : eye.m_82549_(player.m_20154_().m_82490_(40));
        return end.m_82546_(origin).m_82541_();
    }

    /** Fire three small fireballs from one hand — a fiery volley. */
    private static void blazeVolley(ServerLevel level, Player player) {
        Vec3 spawn = hand(player, true);
        Vec3 look = aim(player, spawn);
        // Each of the three balls gets its own random jitter per axis added to the shared aim, so
        // the volley spreads slightly instead of stacking.
        for (int i = 0; i < 3; i++) {
            Vec3 dir = look.m_82520_(player.m_217043_().m_216328_(0, 0.06), player.m_217043_().m_216328_(0, 0.06),
                    player.m_217043_().m_216328_(0, 0.06));
            SmallFireball ball = new SmallFireball(level, player, dir.f_82479_, dir.f_82480_, dir.f_82481_);
            ball.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
            level.m_7967_(ball);
        }
        level.m_8767_(ParticleTypes.f_123744_, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 8, 0.1, 0.1, 0.1, 0.03);
        level.m_6263_(null, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, SoundEvents.f_11705_, SoundSource.PLAYERS, 1f, 1f);
    }

    /** Loose a bone arrow from the left hand — no bow needed. */
    public static void boneArrow(ServerLevel level, Player player) {
        // Left hand, unlike the blaze volley, which uses the right.
        Vec3 spawn = hand(player, false);
        Vec3 look = aim(player, spawn);
        BoneArrow arrow = new BoneArrow(level, player);
        arrow.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
        // Launched along the hand-to-crosshair direction with speed 3 and spread 0.5.
        arrow.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, 3f, 0.5f);
        arrow.m_36781_(3.0);
        arrow.m_36762_(true);
        level.m_7967_(arrow);
        level.m_6263_(null, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, SoundEvents.f_12382_,
                SoundSource.PLAYERS, 1f, 1f);
    }

    /** Slam: launch and hurt everything in close ahead. */
    private static void slam(ServerLevel level, Player player) {
        // Uses only the horizontal part of the look, normalised, so looking down does not push the
        // hit box into the ground.
        Vec3 forward = new Vec3(player.m_20154_().f_82479_, 0, player.m_20154_().f_82481_).m_82541_();
        // The player's box widened 1.5 each side horizontally and 0.5 vertically, then shifted 3
        // blocks ahead. For a 0.6-wide player this is a 3.6-wide box centred 3 blocks forward.
        AABB area = player.m_20191_()
                .m_82377_(1.5, 0.5, 1.5)
                .m_82369_(forward.m_82490_(3));
        int hits = 0;
        for (LivingEntity target : level.m_45976_(LivingEntity.class, area)) {
            // Skips the user and any entity failing either of the two entity checks.
            if (target == player || !target.m_6097_() || !target.m_6084_()) continue;
            target.m_6469_(player.m_269291_().m_269075_(player), 10.0F);
            // Adds a 0.9 upward launch plus 0.4 of the horizontal forward direction to each
            // target's current motion.
            target.m_20256_(target.m_20184_().m_82520_(forward.f_82479_ * 0.4, 0.9, forward.f_82481_ * 0.4));
            target.f_19864_ = true;
            hits++;
        }
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12057_, SoundSource.PLAYERS, 1.4f, 0.8f);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11913_, SoundSource.PLAYERS, 0.4f, 1.6f);
        // The block below the player's feet supplies the block state for the dust particles spread
        // 1.5 blocks ahead.
        BlockPos under = player.m_20183_().m_7495_();
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, level.m_8055_(under)),
                player.m_20185_() + forward.f_82479_ * 1.5, player.m_20186_() + 0.1, player.m_20189_() + forward.f_82481_ * 1.5,
                40, 1.2, 0.1, 1.2, 0.15);
    }

    @Override
    public String getDocumentationDescription() {
        return "The Mob Mutant's mob powers: creeper blast, ender blink, blaze volley or golem slam.";
    }
}
