package net.evmetec.alien;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.Osmosians;
import net.threetag.palladium.power.SuperpowerUtil;
import net.threetag.palladium.util.property.EntityPropertyHandler;
import net.threetag.palladium.util.property.PalladiumProperty;

import org.joml.Vector3f;

/**
 * The Omnitrix-absorb interactions.
 *
 * <p>A player can absorb an Omnitrix item held in hand, or drain the energy
 * of another player's idle Omnitrix watch. Both routes unlock the "mutant"
 * alien ({@link EvmetecProperties#unlockAlien}) and play a green burst.
 */
public class OmnitrixAbsorb {

    /** The Evmetec-themed dust particle used for the absorb and drain bursts. */
    public static final DustParticleOptions OMNITRIX_GREEN =
            new DustParticleOptions(new Vector3f(0.55f, 1.0f, 0.2f), 1.5f);

    private static final String TIMER = "AlienEvo.Timer";
    private static final int RECHARGE = 3000;

    /**
     * Grant the Mutant via the absorb interaction. The held Omnitrix item is
     * consumed; nothing happens if the player already has the Mutant.
     */
    public static void absorb(ServerLevel level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!isOmnitrix(stack)) return;
        // This is checked before the stack is shrunk, so a player who already has the Mutant keeps
        // the item.
        if (EvmetecProperties.isAlienUnlocked(player, "mutant")) {
            player.m_5661_(Component.m_237115_("message.evmetec.omnitrix_already")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // The name is read before m_41774_(1) changes the stack, so the chat message still names
        // the item that was held.
        Component watchName = stack.m_41786_().m_6881_().m_130940_(ChatFormatting.GREEN);
        stack.m_41774_(1);
        EvmetecProperties.unlockAlien(player, "mutant");
        player.m_21011_(hand, true);
        player.m_5661_(Component.m_237110_("message.evmetec.omnitrix_absorbed", watchName,
                Component.m_237115_("alien.evmetec.mutant")
                        .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD)), true);
        double ix = player.m_20185_(), iy = player.m_20227_(0.5), iz = player.m_20189_();
        level.m_8767_(OMNITRIX_GREEN, ix, iy, iz, 80, 0.45, 0.90, 0.45, 0.02);
        level.m_8767_(ParticleTypes.f_123809_, ix, iy + 0.4, iz, 60, 0.4, 0.8, 0.4, 1.0);
        level.m_8767_(ParticleTypes.f_123747_, ix, iy + 0.2, iz, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_6263_(null, ix, iy, iz, SoundEvents.f_11739_, SoundSource.PLAYERS, 1.0F, 1.4F);
        level.m_6263_(null, ix, iy, iz, SoundEvents.f_12644_, SoundSource.PLAYERS, 0.5F, 0.7F);

    }

    /** Whether the stack is an alienevo Omnitrix item (workbenches excluded). */
    public static boolean isOmnitrix(ItemStack stack) {
        if (stack.m_41619_()) return false;
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        // The id must be in the alienevo namespace and contain "omnitrix" in its path. Any path
        // that also contains "workbench" is rejected.
        return id != null && id.m_135827_().equals("alienevo")
                && id.m_135815_().contains("omnitrix")
                && !id.m_135815_().contains("workbench");
    }

    /**
     * True if {@code p} wears an Omnitrix watch, is not currently transformed
     * and is not in an Evmetec alien form.
     */
    public static boolean isIdleOmnitrixUser(Player p) {
        // A watch is a _omnitrix power outside the alienevo_aliens namespace.
        boolean hasWatch = SuperpowerUtil.getSuperpowerIds(p).stream().anyMatch(id ->
                !id.m_135827_().equals("alienevo_aliens")
                        && id.m_135815_().endsWith("_omnitrix"));
        // Already transformed (any alien form)?
        boolean transformed = p.m_19880_().contains("AlienEvo.Transformation")
                || SuperpowerUtil.getSuperpowerIds(p).stream()
                        .anyMatch(id -> id.m_135827_().equals("alienevo_aliens"));
        // A player in an Evmetec alien form is never treated as idle, even if a watch is present.
        return hasWatch && !transformed
                && !EvmetecProperties.isAlien(p);
    }

    /**
     * The drain interaction: an Evmetec drains another player's Omnitrix
     * energy (timeout) and gains the Mutant.
     * <ul>
     *   <li>{@code kevin} — the Evmetec (actor) who gets the Mutant.</li>
     *   <li>{@code target} — the Omnitrix user being drained.</li>
     * </ul>
     * Only fires when the target is an idle Omnitrix user, has no Evmetec
     * power, and is not the actor themselves.
     *
     * @return {@code true} if the hit was consumed (cancel the event), {@code false} to fall through.
     */
    public static boolean drainUser(ServerLevel level, Player kevin, Player target) {
        // A self-hit returns false so the event falls through to normal handling.
        if (target == kevin) return false;
        if (!isIdleOmnitrixUser(target)) return false;
        if (Osmosians.hasPower(target)) return false;

        // Only a mastered watch can be drained, and not while it is timed out
        // or its timer is still running.
        if (!target.m_19880_().contains("AlienEvo.MasterControl")) {
            kevin.m_5661_(Component.m_237110_(
                    "message.evmetec.omnitrix_not_mastered", target.m_5446_())
                    .m_130940_(ChatFormatting.GRAY), true);
            // The hit is still consumed so the event is cancelled, even though nothing is granted.
            return true;
        }
        Scoreboard sb = level.m_6188_();
        Objective timerObj = sb.m_83477_(TIMER);
        // A drain is refused if either signal is set: the watch_state property equals "timeout",
        // or the target has a score above zero on the AlienEvo.Timer objective. A missing
        // objective or a missing score counts as not running.
        boolean timedOut = "timeout".equals(watchState(target))
                || (timerObj != null && sb.m_83461_(target.m_6302_(), timerObj)
                        && sb.m_83471_(target.m_6302_(), timerObj).m_83400_() > 0);
        if (timedOut) {
            kevin.m_5661_(Component.m_237110_(
                    "message.evmetec.omnitrix_empty", target.m_5446_())
                    .m_130940_(ChatFormatting.GRAY), true);
            return true;
        }

        // Already holding the Mutant is a no-op.
        if (EvmetecProperties.isAlienUnlocked(kevin, "mutant")) {
            kevin.m_5661_(Component.m_237115_("message.evmetec.omnitrix_already")
                    .m_130940_(ChatFormatting.GRAY), true);
            return true;
        }

        // Start the watch's countdown: [AlienEvo.Timer] = 3000. Create the
        // objective if it doesn't exist yet.
        Objective obj = sb.m_83477_(TIMER);
        if (obj == null) {
            obj = sb.m_83436_(TIMER,
                    ObjectiveCriteria.f_83588_,
                    Component.m_237113_(TIMER),
                    ObjectiveCriteria.RenderType.INTEGER);
        }
        // This score is what the timer check above reads, so while it stays above zero the same
        // watch cannot be drained again. It still holds if setWatchState below cannot find the
        // property.
        sb.m_83471_(target.m_6302_(), obj).m_83402_(RECHARGE);
        // Mark the drained watch as timed out.
        setWatchState(target, "timeout");

        // Grant the Mutant to the drainer — the unified alien entry, same as
        // the self-absorb route.
        EvmetecProperties.unlockAlien(kevin, "mutant");
        // The main hand always swings here, whatever hand caused the hit.
        kevin.m_21011_(InteractionHand.MAIN_HAND, true);

        kevin.m_5661_(Component.m_237110_("message.evmetec.omnitrix_user_drained",
                target.m_5446_(),
                Component.m_237115_("alien.evmetec.mutant").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD)), true);
        target.m_5661_(Component.m_237110_("message.evmetec.omnitrix_energy_drained", kevin.m_5446_())
                .m_130940_(ChatFormatting.RED), true);

        // A particle beam from the drained player to Kevin, with bursts and
        // sounds at both ends.
        double tx = target.m_20185_(), ty = target.m_20227_(0.5), tz = target.m_20189_();
        double kx = kevin.m_20185_(), ky = kevin.m_20227_(0.5), kz = kevin.m_20189_();
        // s runs from 0 to 12 inclusive, so t covers 0.0 to 1.0 in 13 steps and the beam touches
        // both players. With 4 particles per step, that is 52 dust particles.
        for (int s = 0; s <= 12; s++) {
            double t = s / 12.0;
            level.m_8767_(OMNITRIX_GREEN,
                    tx + (kx - tx) * t, ty + (ky - ty) * t, tz + (kz - tz) * t,
                    4, 0.08, 0.08, 0.08, 0.0);
        }
        level.m_8767_(OMNITRIX_GREEN, kx, ky, kz, 60, 0.45, 0.90, 0.45, 0.02);
        level.m_8767_(ParticleTypes.f_123809_, kx, ky + 0.4, kz, 60, 0.4, 0.8, 0.4, 1.0);
        level.m_8767_(ParticleTypes.f_123747_, tx, ty, tz, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_6263_(null, tx, ty, tz, SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0F, 1.2F);
        level.m_6263_(null, kx, ky, kz, SoundEvents.f_11739_, SoundSource.PLAYERS, 1.0F, 1.4F);
        // Play the drained watch's own timeout sound.
        String watchPath = watchProperty(target, "watch", "prototype");
        try {
            level.m_6263_(null, tx, ty, tz, SoundEvent.m_262824_(
                    new ResourceLocation("alienevo",
                            (watchPath.equals("default") ? "prototype" : watchPath) + "_timeout")),
                    SoundSource.PLAYERS, 1.0F, 1.0F);
        } catch (Exception ignored) {}
        return true;
    }

    /** The alienevo watch_state property of a player. */
    private static String watchState(Player p) {
        return watchProperty(p, "watch_state", "default");
    }

    /** A string property off the player via the registered PalladiumProperty. */
    private static String watchProperty(Player p, String name, String fallback) {
        return EntityPropertyHandler.getHandler(p)
                .map(h -> {
                    PalladiumProperty<?> prop =
                            h.getPropertyByName(name);
                    Object v = prop != null ? h.get(prop) : null;
                    // Values that are not strings, and empty strings, give the fallback, as does a
                    // player with no handler or no property of that name.
                    return (v instanceof String s && !s.isEmpty()) ? s : fallback;
                }).orElse(fallback);
    }

    /** Set the watch_state property on the player via the registered PalladiumProperty. */
    private static void setWatchState(Player p, String value) {
        EntityPropertyHandler.getHandler(p).ifPresent(h -> {
            PalladiumProperty<?> prop =
                    h.getPropertyByName("watch_state");
            // If no watch_state property is registered, the state is left unchanged and only the
            // scoreboard timer marks the drain.
            if (prop != null) {
                try {
                    h.set(prop, value);
                } catch (Exception ignored) {}
            }
        });
    }
}
