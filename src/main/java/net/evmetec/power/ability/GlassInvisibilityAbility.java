package net.evmetec.power.ability;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.HitResult;
import net.evmetec.dna.DnaActives;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.ItemIcon;
import net.threetag.palladiumcore.event.LivingEntityEvents;

/**
 * With every body part turned to glass, right click toggles invisibility.
 *
 * <p>While it is on, the player keeps a short invisibility effect and nearby
 * mobs drop the player as their target. It switches off automatically as soon
 * as any part stops being glass or the player is in an alien form.
 */
public class GlassInvisibilityAbility extends Ability {

    /**
     * The icon only marks the ability; the invisibility itself runs from the tick handler
     * registered in init.
     */
    public GlassInvisibilityAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_41904_));
    }

    /** Registers the tick handler that keeps the invisibility up. */
    public static void init() {
        // This runs for every living entity on every tick, so it first keeps only server players
        // who have the toggle on before doing any work.
        LivingEntityEvents.TICK.register(entity -> {
            if (!(entity instanceof ServerPlayer sp) || !EvmetecProperties.isGlassInvisible(sp)) return;
            tick(sp);
        });
    }

    /** True when every lower part is glass and every present upper half is glass too. */
    public static boolean allGlass(Entity entity) {
        // Both arrays are read by index up to PARTS, so each must hold at least PARTS entries.
        Block[] lower = EvmetecProperties.getParts(entity);
        Block[] upper = EvmetecProperties.getUpperParts(entity);
        for (int i = 0; i < EvmetecProperties.PARTS; i++) {
            // A missing lower part counts as not glass, but a missing upper half is allowed and
            // only a present one must be glass.
            if (!glass(lower[i])) return false;
            if (upper[i] != null && !glass(upper[i])) return false;
        }
        return true;
    }

    private static boolean glass(Block block) {
        // Any block whose registry id contains "glass" qualifies, so every block with that word in
        // its id counts, not just one block.
        return block != null && BuiltInRegistries.f_256975_.m_7981_(block).m_135815_().contains("glass");
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // The toggle works only on the tick the ability becomes enabled, and only for server
        // players.
        if (!enabled || !(entity instanceof ServerPlayer sp)) return;

        // the toggle only fires while looking at neither a block nor an entity
        if (sp.m_19907_(5, 1, false).m_6662_() == HitResult.Type.BLOCK
                || DnaActives.lookedAtEntity(sp, 5) != null) return;

        // Without full glass the state is left unchanged and only a hint is shown.
        if (!allGlass(sp)) {
            sp.m_5661_(Component.m_237115_("message.evmetec.glass_needed").m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        boolean on = !EvmetecProperties.isGlassInvisible(sp);
        EvmetecProperties.setGlassInvisible(sp, on);
        sp.m_9236_().m_5594_(null, sp.m_20183_(),
                on ? SoundEvents.f_144243_ : SoundEvents.f_11986_,
                SoundSource.PLAYERS, 1, on ? 1.6f : 1.2f);
        sp.m_5661_(Component.m_237115_(on ? "message.evmetec.glass_invisible" : "message.evmetec.glass_visible")
                .m_130940_(on ? ChatFormatting.AQUA : ChatFormatting.GRAY), true);
        // Switching off removes the effect at once instead of letting the short effect run out.
        if (!on) sp.m_21195_(MobEffects.f_19609_);
    }

    private static void tick(ServerPlayer player) {
        // This drops the stored flag as well as the effect, so the handler in init stops calling
        // tick until the player toggles it on again.
        if (!allGlass(player) || EvmetecProperties.isAlien(player)) {
            EvmetecProperties.setGlassInvisible(player, false);
            player.m_21195_(MobEffects.f_19609_);
            return;
        }

        // a short effect that this keeps topping up: it runs out 10 ticks after
        // it stops being refreshed, so invisibility can never stick
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 10, 0, false, false, false));

        // Every 10 ticks, any mob in the player's box grown by 32 whose target is this player
        // loses that target. Between sweeps a mob may lock on again for up to 10 ticks.
        if (player.f_19797_ % 10 == 0) { // drop any mob already fixated on us
            for (Mob mob : player.m_284548_().m_6443_(Mob.class,
                    player.m_20191_().m_82400_(32), m -> m.m_5448_() == player)) {
                mob.m_6710_(null);
            }
        }
    }

    @Override
    public String getDocumentationDescription() {
        return "With the whole body turned to glass, right click toggles full invisibility.";
    }
}
