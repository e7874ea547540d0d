/*
 * Runs the special abilities of the DNA powers on the server, each gated by a per-player cooldown.
 * use checks mastery, whether the power has an active at all, and the player's ready time in
 * READY_AT, then calls activate. Only when activate returns true does use store a new ready time
 * and award mastery XP. activate switches on the power and returns false when it found no valid
 * spot or target, so nothing is charged. groundY places the evoker fangs, lookedAtEntity picks a
 * target, and reset clears a player's cooldown.
 */
package net.evmetec.dna;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.evmetec.mastery.DnaMastery;
import net.evmetec.mastery.Mastery;

import org.jetbrains.annotations.Nullable;

/** Server-side actives of the DNA powers. Each active has a per-player cooldown. */
public class DnaActives {

    /**
     * Maps a player UUID to the game time from which that player's active may be used again. A
     * missing entry reads as 0, which means ready. The map is static and keyed only by UUID, so
     * one entry covers the player in every level.
     */
    private static final Map<UUID, Long> READY_AT = new HashMap<>();
    /**
     * The WITCH case draws one of these at random for each throw.
     */
    private static final Potion[] WITCH_POTIONS = {Potions.f_43584_, Potions.f_43593_, Potions.f_43615_, Potions.f_43582_};

    /** Fire the DNA active if mastery allows it and it isn't recharging */
    public static void use(ServerLevel level, Player player, DnaPower power) {
        // When powers aren't allowed, require is called with 2 and a label and the method returns,
        // so no cooldown is read or set.
        if (!DnaMastery.powersAllowed(player)) {
            DnaMastery.require(player, 2, "DNA Power");
            return;
        }
        if (!power.hasActive()) {
            player.m_5661_(Component.m_237110_("message.evmetec.dna_no_active",
                    Component.m_237115_(power.getTranslationKey())).m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // The remaining time is shown rounded up to whole units of 20 ticks: with 21 left, (21 +
        // 19) / 20 = 2; with 20 left, 39 / 20 = 1.
        long now = level.m_46467_();
        long ready = READY_AT.getOrDefault(player.m_20148_(), 0L);
        if (now < ready) {
            player.m_5661_(Component.m_237110_("message.evmetec.dna_recharging", (ready - now + 19) / 20)
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // The cooldown counts from the moment of use. A false result leaves READY_AT untouched, so
        // the player can try again at once.
        if (activate(level, player, power)) {
            READY_AT.put(player.m_20148_(), now + power.getCooldown());
            Mastery.addXp(player, Mastery.Power.DNA, Mastery.XP_DNA_POWER);
        }
    }

    /**
     * Removing the entry makes getOrDefault yield 0, so the next use is not held back by a
     * cooldown.
     */
    public static void reset(Player player) {
        READY_AT.remove(player.m_20148_());
    }

    /** Run the effect: true if it counts toward the cooldown */
    public static boolean activate(ServerLevel level, Player player, DnaPower power) {
        // Aim is read once here and shared by the projectile cases below.
        Vec3 look = player.m_20154_();
        Vec3 eye = player.m_146892_();

        switch (power) {
            case CREEPER -> {
                // Explosion centred halfway up the player with strength 3 and interaction NONE; it
                // always counts toward the cooldown.
                level.m_254849_(player, player.m_20185_(), player.m_20227_(0.5), player.m_20189_(),
                        3.0F, Level.ExplosionInteraction.NONE);
                return true;
            }
            case ENDER -> {
                // Ray cast of up to 32 blocks; misses and entity hits return false below, so they
                // cost no cooldown.
                HitResult hit = player.m_19907_(32.0, 1.0F, false);
                if (!(hit instanceof BlockHitResult blockHit) || hit.m_6662_() != HitResult.Type.BLOCK) {
                    return false;
                }
                // Destination is the block next to the face that was hit: hitting the east face of
                // a block at (10, 64, 5) gives (11, 64, 5).
                BlockPos pos = blockHit.m_82425_().m_121945_(blockHit.m_82434_());
                if (blockHit.m_82434_() != Direction.UP && level.m_8055_(pos.m_7495_()).m_60795_()) {
                    pos = pos.m_7495_(); // not a top face and air below: drop one block
                }
                double x = pos.m_123341_() + 0.5;
                double y = pos.m_123342_();
                double z = pos.m_123343_() + 0.5;
                // Moves the player's current bounding box to the destination, so the collision
                // check tests the exact space the player would fill, centred on the block by the
                // +0.5 offsets.
                AABB box = player.m_20191_().m_82386_(x - player.m_20185_(), y - player.m_20186_(), z - player.m_20189_());
                if (!level.m_45756_(player, box)) {
                    player.m_5661_(Component.m_237115_("message.evmetec.dna_no_room")
                            .m_130940_(ChatFormatting.GRAY), true);
                    return false;
                }
                // Effects play at the old spot before the move and at the new spot after it.
                level.m_8767_(ParticleTypes.f_123760_, player.m_20185_(), player.m_20227_(0.5), player.m_20189_(),
                        40, 0.4, 0.8, 0.4, 0.5);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.0F);
                player.m_6021_(x, y, z);
                player.f_19789_ = 0;
                level.m_8767_(ParticleTypes.f_123760_, x, y + 1.0, z, 40, 0.4, 0.8, 0.4, 0.5);
                level.m_6263_(null, x, y, z, SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.0F);
                return true;
            }
            case BLAZE -> {
                // Three fireballs, each aimed along the look vector plus its own random jitter on
                // every axis. Each spawns one look length ahead of the eye and 0.1 lower.
                for (int i = 0; i < 3; i++) {
                    Vec3 dir = look.m_82520_(player.m_217043_().m_216328_(0, 0.08),
                            player.m_217043_().m_216328_(0, 0.08), player.m_217043_().m_216328_(0, 0.08));
                    SmallFireball fireball = new SmallFireball(level, player, dir.f_82479_, dir.f_82480_, dir.f_82481_);
                    fireball.m_6034_(eye.f_82479_ + look.f_82479_, eye.f_82480_ + look.f_82480_ - 0.1,
                            eye.f_82481_ + look.f_82481_);
                    level.m_7967_(fireball);
                }
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11705_, SoundSource.PLAYERS, 1.0F, 1.0F);
                return true;
            }
            case GHAST -> {
                // A single large fireball with power 1, fired straight along look and spawned 1.5
                // look lengths ahead of the eye and 0.3 lower.
                LargeFireball fireball = new LargeFireball(level, player, look.f_82479_, look.f_82480_, look.f_82481_, 1);
                fireball.m_6034_(eye.f_82479_ + look.f_82479_ * 1.5, eye.f_82480_ + look.f_82480_ * 1.5 - 0.3,
                        eye.f_82481_ + look.f_82481_ * 1.5);
                level.m_7967_(fireball);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11923_, SoundSource.PLAYERS, 1.0F, 1.0F);
                return true;
            }
            case SNOW -> {
                // Five snowballs share the player's pitch and yaw at speed 1.6 with inaccuracy 8,
                // so they spread out as a volley.
                for (int i = 0; i < 5; i++) {
                    Snowball snowball = new Snowball(level, player);
                    snowball.m_37251_(player, player.m_146909_(), player.m_146908_(),
                            0.0F, 1.6F, 8.0F);
                    level.m_7967_(snowball);
                }
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12479_, SoundSource.PLAYERS, 1.0F, 1.0F);
                return true;
            }
            case WITCH -> {
                ThrownPotion potion = new ThrownPotion(level, player);
                // The random index lies in [0, length), which keeps it within the array.
                Potion type = WITCH_POTIONS[player.m_217043_().m_188503_(WITCH_POTIONS.length)];
                potion.m_37446_(PotionUtils.m_43549_(new ItemStack(Items.f_42736_), type));
                // The -20 pitch offset and speed 0.75 lob the potion upward in an arc.
                potion.m_37251_(player, player.m_146909_(), player.m_146908_(),
                        -20.0F, 0.75F, 1.0F);
                level.m_7967_(potion);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12553_, SoundSource.PLAYERS, 1.0F, 1.0F);
                return true;
            }
            case EVOKER -> {
                // Turns the yaw from degrees into radians. dx = -sin and dz = cos give the
                // horizontal facing: yaw 0 gives (0, 1), and yaw 90 gives (-1, 0).
                float yaw = player.m_146908_() * 0.017453292F;
                double dx = -Mth.m_14031_(yaw);
                double dz = Mth.m_14089_(yaw);
                // Twelve fangs are placed 1.25 blocks apart, from 1.25 out to 15 blocks. Passing i
                // as the warmup delay makes them appear one after another, moving outward.
                for (int i = 1; i <= 12; i++) {
                    double x = player.m_20185_() + dx * i * 1.25;
                    double z = player.m_20189_() + dz * i * 1.25;
                    level.m_7967_(new EvokerFangs(level, x, groundY(level, x, player.m_20186_(), z), z,
                            player.m_146908_() * 0.017453292F, i, player));
                }
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11862_, SoundSource.PLAYERS, 1.0F, 1.0F);
                return true;
            }
            case SHULKER -> {
                // No entity within 24 blocks means no bullet and no cooldown.
                Entity target = lookedAtEntity(player, 24.0);
                if (target == null) {
                    player.m_5661_(Component.m_237115_("message.evmetec.dna_no_target")
                            .m_130940_(ChatFormatting.GRAY), true);
                    return false;
                }
                level.m_7967_(new ShulkerBullet(level, player, target, Direction.Axis.Y));
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12417_, SoundSource.PLAYERS, 1.0F, 1.0F);
                return true;
            }
            case RAM -> {
                // The look vector is flattened to the horizontal, scaled to length 1.8 and lifted
                // by 0.25, so the charge ignores pitch.
                Vec3 charge = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_().m_82490_(1.8)
                        .m_82520_(0, 0.25, 0);
                player.m_20256_(charge);
                player.f_19864_ = true;
                // The hit area is the player's box stretched 2.5 times the charge along its path
                // (4.5 blocks horizontally), then grown by 0.5.
                for (LivingEntity other : level.m_45976_(LivingEntity.class,
                        player.m_20191_().m_82369_(charge.m_82490_(2.5)).m_82400_(0.5))) {
                    // Skips the player and any entity that fails the m_6097_ check.
                    if (other != player && other.m_6097_()) {
                        // Deals 4 damage credited to the player. The knockback is given the
                        // negated charge components, which pushes victims along the charge
                        // direction.
                        other.m_6469_(player.m_269291_().m_269075_(player), 4.0F);
                        other.m_147240_(1.5, -charge.f_82479_, -charge.f_82481_);
                    }
                }
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_144170_, SoundSource.PLAYERS, 1.0F, 1.0F);
                return true;
            }
            case COW -> {
                boolean cured = false;
                // Iterates over a copy because the loop removes effects from the player's own
                // collection.
                for (MobEffectInstance effect : new ArrayList<>(player.m_21220_())) {
                    // Only HARMFUL effects are removed; all other categories stay.
                    if (effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                        player.m_21195_(effect.m_19544_());
                        cured = true;
                    }
                }
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11833_, SoundSource.PLAYERS, 1.0F, 1.0F);
                if (!cured) {
                    player.m_5661_(Component.m_237115_("message.evmetec.dna_nothing_to_cure")
                            .m_130940_(ChatFormatting.GRAY), true);
                }
                // Cooldown only when something was cured
                return cured;
            }
            // Powers with no case here do nothing and start no cooldown.
            default -> {
                return false;
            }
        }
    }

    /** Floor for a fang: scanning down from one above <startY>, the first spot with a solid block
     * below and an empty one at it; <startY> if none within four blocks */
    private static double groundY(ServerLevel level, double x, double startY, double z) {
        // Starts one block above startY; for startY 64.0 it checks y = 65, 64, 63 and 62 in turn.
        // The result is a whole-block Y, or startY unchanged if no spot qualifies.
        BlockPos pos = BlockPos.m_274561_(x, startY + 1, z);
        for (int i = 0; i < 4; i++) {
            if (!level.m_8055_(pos.m_7495_()).m_60812_(level, pos.m_7495_()).m_83281_()
                    && level.m_8055_(pos).m_60812_(level, pos).m_83281_()) {
                return pos.m_123342_();
            }
            pos = pos.m_7495_();
        }
        return startY;
    }

    @Nullable
    public static Entity lookedAtEntity(Player player, double range) {
        Vec3 eye = player.m_146892_();
        // The ray runs from the eye along look, scaled to the full range. The search box is the
        // player's box swept along that ray and grown by 1.
        Vec3 look = player.m_20154_().m_82490_(range);
        AABB box = player.m_20191_().m_82369_(look).m_82400_(1.0);
        // Excludes the player and entities failing either check. The last argument is range
        // squared because it is compared as a squared distance. The method returns null when
        // nothing is hit.
        EntityHitResult hit = ProjectileUtil.m_37287_(player, eye, eye.m_82549_(look), box,
                e -> !e.m_5833_() && e.m_6087_() && e != player, range * range);
        return hit != null ? hit.m_82443_() : null;
    }
}
