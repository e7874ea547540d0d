/*
 * Sheds an entity's coating of absorbed matter on the ability's first tick, when enabled on a
 * server level. The static release method is shared with RevertFormAbility. When no matter is
 * present, it only shows a gray notice to players. Otherwise it clears the matter and resets the
 * matter form to NONE in the same call, then plays particles and a sound and messages players.
 */
package net.evmetec.power.ability;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.evmetec.form.MatterForm;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.ItemIcon;

/** Sheds the coating of absorbed matter, knocking its form back to NONE. */
public class ReleaseMatterAbility extends Ability {

    public ReleaseMatterAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_42403_));
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Requires a ServerLevel both to skip client-side ticks and to pass on for the particle
        // and sound calls.
        if (enabled && entity.m_9236_() instanceof ServerLevel level) {
            release(level, entity);
        }
    }

    public static void release(ServerLevel level, LivingEntity entity) {
        // With no matter present, the form is left untouched and only players see the notice.
        if (!EvmetecProperties.hasMatter(entity)) {
            if (entity instanceof Player player) player.m_5661_(Component.m_237115_("message.evmetec.no_matter").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // Clearing the matter and resetting the form happen together, so callers such as
        // RevertFormAbility can rely on release to leave no matter form behind.
        EvmetecProperties.clearMatter(entity);
        EvmetecProperties.setForm(entity, MatterForm.NONE);
        // Sends 80 particles centred one block above the feet with a 0.4/0.8/0.4 spread, denser
        // and wider than the DNA purge.
        level.m_8767_(ParticleTypes.f_123783_, entity.m_20185_(), entity.m_20186_() + 1, entity.m_20189_(), 80, 0.4, 0.8, 0.4, 0.05);
        level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11993_, SoundSource.PLAYERS, 1.0f, 0.7f);
        if (entity instanceof Player player) player.m_5661_(Component.m_237115_("message.evmetec.released").m_130940_(ChatFormatting.GRAY), true);
    }

    @Override
    public String getDocumentationDescription() {
        return "Sheds all the matter you're currently coated in.";
    }
}
