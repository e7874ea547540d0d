package net.evmetec.alien;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.ability.MutantShotAbility;
import net.threetag.palladium.power.ability.AbilityUtil;
import net.threetag.palladiumcore.event.EventResult;
import net.threetag.palladiumcore.event.LivingEntityEvents;
import net.threetag.palladiumcore.event.PlayerEvents;

/**
 * Half Arburian Pelarota's ball mode: entering it while crouching picks up the
 * nearest mob within range and carries it along with you; leaving ball mode
 * drops it beside you. A carried mob has no AI, can't be hurt, is silent,
 * passes through blocks and is kept invisible.
 */
public class BallCarry {

    /** Tag marking a carried mob. */
    public static final String TAG = "Evmetec.BallCarried";
    private static final String ALIEN_EVO_TAG = "AlienEvo.CarriedEntity";
    private static final double RADIUS = 5.0;
    /** Only mobs with less max health than this can be picked up. */
    private static final float MAX_HEALTH = 40.0f;

    private static final Map<UUID, Entity> CARRIED = new HashMap<>();
    /** Players who were in ball mode last tick, to catch the moment ball mode starts. */
    private static final Set<UUID> WAS_BALL = new HashSet<>();

    public static void init() {
        LivingEntityEvents.TICK.register((LivingEntity entity) -> {
            if (entity.m_9236_().f_46443_) return;
            if (entity instanceof ServerPlayer player) tick(player);
            else if (entity.m_19880_().contains(TAG) && !CARRIED.containsValue(entity)) {
                // tagged as carried, but no one is carrying it any more
                free(entity);
            }
        });
        PlayerEvents.QUIT.register((Player player) -> {
            if (player instanceof ServerPlayer sp) drop(sp);
            WAS_BALL.remove(player.m_20148_());
        });
        LivingEntityEvents.DEATH.register((LivingEntity entity, DamageSource source) -> {
            if (entity instanceof ServerPlayer player) drop(player);
            return EventResult.pass();
        });
    }

    /** whether the player is in half Arburian Pelarota's ball mode */
    private static boolean ball(ServerPlayer player) {
        try {
            return EvmetecProperties.hasForm(player, AlienForms.HALF_ARBURIAN_PELAROTA)
                    && AbilityUtil.isEnabled(player, MutantShotAbility.POWER, "half_ball");
        } catch (Exception e) {
            return false;
        }
    }

    private static void tick(ServerPlayer player) {
        boolean ball = ball(player);
        boolean wasBall = WAS_BALL.contains(player.m_20148_());
        if (ball) WAS_BALL.add(player.m_20148_()); else WAS_BALL.remove(player.m_20148_());

        Entity carried = CARRIED.get(player.m_20148_());
        if (ball && !wasBall && carried == null && player.m_6047_()) {
            pickUp(player);
            return;
        }
        if (carried == null) return;
        if (!ball || !carried.m_6084_() || carried.m_9236_() != player.m_9236_()) {
            drop(player);
            return;
        }
        carried.m_6021_(player.m_20185_(), player.m_20186_() + 0.1, player.m_20189_());
        carried.m_20256_(Vec3.f_82478_); // stop its motion
        carried.f_19789_ = 0; // reset its fall distance
        if (carried instanceof LivingEntity le && player.f_19797_ % 10 == 0) {
            le.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 30, 0, false, false));
        }
    }

    private static void pickUp(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Mob best = null;
        double bestDist = RADIUS * RADIUS;
        for (Mob mob : level.m_45976_(Mob.class, player.m_20191_().m_82400_(RADIUS))) {
            double d = mob.m_20280_(player);
            if (mob.m_6084_() && !mob.m_20159_() && !mob.m_20160_()
                    && !mob.m_19880_().contains(TAG) && d <= bestDist
                    && mob.m_21233_() < MAX_HEALTH) {
                best = mob; bestDist = d;
            }
        }
        if (best == null) {
            player.m_5661_(Component.m_237115_("message.evmetec.ball_carry_none")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        best.m_20049_(TAG); best.m_20049_(ALIEN_EVO_TAG);
        best.m_21557_(true);            // stop its AI entirely — it can't attack
        best.m_20331_(true);            // can't be hurt
        best.m_20225_(true);            // silent
        best.f_19794_ = true;           // passes through blocks
        best.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 30, 0, false, false));
        CARRIED.put(player.m_20148_(), best);
        player.m_5661_(Component.m_237110_("message.evmetec.ball_carry",
                        new Object[]{best.m_5446_()})
                .m_130940_(ChatFormatting.YELLOW), true);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11675_, SoundSource.PLAYERS, 1f, 0.6f);
    }

    public static void drop(ServerPlayer player) {
        Entity carried = CARRIED.remove(player.m_20148_());
        if (carried == null) return;
        free(carried);
        if (carried.m_6084_() && carried.m_9236_() == player.m_9236_()) {
            // drop it 1.5 blocks in front of the player
            Vec3 look = player.m_20154_();
            Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_);
            flat = flat.m_82556_() < 1.0e-4 ? Vec3.f_82478_ : flat.m_82541_().m_82490_(1.5);
            carried.m_6021_(player.m_20185_() + flat.f_82479_, player.m_20186_(),
                    player.m_20189_() + flat.f_82481_);
        }
    }

    private static void free(Entity entity) {
        entity.m_20137_(TAG); entity.m_20137_(ALIEN_EVO_TAG);
        entity.m_20331_(false); entity.m_20225_(false); entity.f_19794_ = false;
        if (entity instanceof Mob mob) mob.m_21557_(false);
        if (entity instanceof LivingEntity le) le.m_21195_(MobEffects.f_19609_);
    }
}
