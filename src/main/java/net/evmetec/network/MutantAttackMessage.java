package net.evmetec.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.evmetec.alien.MobMutant;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladiumcore.network.MessageC2S;
import net.threetag.palladiumcore.network.MessageContext;
import net.threetag.palladiumcore.network.MessageType;

/**
 * Evmetec CLIENT->SERVER: Mutant attack input, resolved server-side.
 *
 *   SHARDS       — fire diamond shards (empty main hand only).
 *   FIREBALL     — keep the fire beam going while held.
 *   LEAP_CHARGE  — start charging a leap.
 *   LEAP_CANCEL  — abandon a charge without jumping.
 *   LEAP         — release the charge; {@code value} carries how long it was charged.
 *   BONE_ARROW   — the mob-mutant bone arrow.
 */
public class MutantAttackMessage extends MessageC2S {

    /**
     * These ids travel over the network, so client and server must agree on them. LEAP is 3 and
     * LEAP_CANCEL is 4, which differs from the order in the class comment.
     */
    public static final int SHARDS = 0;
    public static final int FIREBALL = 1;
    public static final int LEAP_CHARGE = 2;
    public static final int LEAP = 3;
    public static final int LEAP_CANCEL = 4;
    /** Mob-mutant bone arrow, fired from an empty main hand; the server owns the cooldown. */
    public static final int BONE_ARROW = 5;

    /** Per-player bone-arrow cooldown (server gametime) — rejects clients spamming the packet. */
    private static final java.util.Map<java.util.UUID, Long> BONE_READY
            = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * An id matching no constant passes the mutant check but does nothing in the switch.
     */
    private final int attack;
    private final int value;

    public MutantAttackMessage(int attack) {
        this(attack, 0);
    }

    public MutantAttackMessage(int attack, int value) {
        this.attack = attack;
        this.value = value;
    }

    /**
     * The read order must match toBytes: attack, then value.
     */
    public MutantAttackMessage(FriendlyByteBuf buf) {
        this.attack = buf.m_130242_();
        this.value = buf.m_130242_();
    }

    @Override
    public MessageType getType() {
        return EvmetecNetwork.MUTANT_ATTACK;
    }

    @Override
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(this.attack);
        buf.m_130130_(this.value);
    }

    @Override
    public void handle(MessageContext context) {
        ServerPlayer player = context.getPlayer();
        if (player == null) return;
        player.f_8924_.execute(() -> {
            // The bone arrow only needs the mob-mutant form, not the Mutant alien.
            if (this.attack == BONE_ARROW) {
                long now = player.m_9236_().m_46467_();
                if (player.m_5833_() || !MobMutant.is(player)
                        || !player.m_21205_().m_41619_()
                        || !EvmetecProperties.isMutantOn(player, "mob_arrows")) return;
                // Server-side rate cap (12 ticks = 0.6s) so a spammed packet can't bypass
                // the client cooldown and spawn infinite arrows.
                long readyAt = BONE_READY.getOrDefault(player.m_20148_(), 0L);
                if (now < readyAt) return;
                // The next shot is accepted 12 ticks later: a shot fired at gametime 1000 blocks
                // all requests until 1012. A rejected request does not move this time.
                BONE_READY.put(player.m_20148_(), now + 12L);
                net.evmetec.power.ability.MobMutantPowerAbility.boneArrow(player.m_284548_(), player);
                Mastery.addXp(player, Mastery.Power.MOB_MUTANT, 2);
                return;
            }
            // Every attack other than the bone arrow needs the worn alien to be exactly "mutant".
            // Spectators are always refused.
            if (player.m_5833_() || !"mutant".equals(EvmetecProperties.getAlien(player))) return;
            switch (this.attack) {
                case SHARDS -> {
                    // Shards only fire from an empty main hand.
                    if (player.m_21205_().m_41619_())
                        net.evmetec.power.ability.MutantShotAbility.tryShoot(player, "diamond_shards");
                }
                case FIREBALL -> net.evmetec.alien.MutantFireBeam.hold(player);
                // This stores the charge start tick as "charge:<gametime>", e.g. "charge:5000".
                case LEAP_CHARGE -> EvmetecProperties.setMutantMove(player,
                        "charge:" + player.m_9236_().m_46467_());
                // The client supplies value as the charge length, and only leap uses it.
                case LEAP -> leap(player, this.value);
                case LEAP_CANCEL -> {
                    // Only a pending charge is cleared; a "leap:" or other move state is left
                    // alone.
                    if (EvmetecProperties.getMutantMove(player).startsWith("charge:"))
                        EvmetecProperties.setMutantMove(player, "");
                }
            }
        });
    }

    private static void leap(ServerPlayer player, int charged) {
        Mastery.addXp(player, Mastery.Power.MUTANT, Mastery.XP_MUTANT_LEAP);
        // This overwrites any "charge:" state with the leap start tick, e.g. "leap:5030".
        EvmetecProperties.setMutantMove(player, "leap:" + player.m_9236_().m_46467_());
        player.f_19789_ = 0.0F; // reset fall distance for the launch
        net.minecraft.server.level.ServerLevel level = player.m_284548_();
        net.minecraft.world.level.block.state.BlockState under =
                level.m_8055_(player.m_20183_().m_7495_());
        // Charge scales the debris and the volume, full at 30.
        float power = Math.min(1.0F, charged / 30.0F);
        // Debris count is 20 + power * 40: charged 15 gives power 0.5 and 40 particles, while
        // charged 30 or more caps at 60.
        if (!under.m_60795_())
            level.m_8767_(new net.minecraft.core.particles.BlockParticleOption(
                            net.minecraft.core.particles.ParticleTypes.f_123794_, under),
                    player.m_20185_(), player.m_20186_() + 0.1, player.m_20189_(),
                    20 + (int)(power * 40), 0.8, 0.1, 0.8, 0.15);
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123759_,
                player.m_20185_(), player.m_20186_() + 0.1, player.m_20189_(), 8, 0.6, 0.05, 0.6, 0.05);
        // Volume runs from 0.3 with no charge to 0.7 at full charge; charged 15 gives 0.5.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                net.minecraft.sounds.SoundEvents.f_11913_,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.3F + power * 0.4F, 1.6F);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                net.minecraft.sounds.SoundEvents.f_12361_,
                net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 0.7F);
    }
}
