/*
 * Clears an entity's absorbed DNA on the ability's first tick, when enabled and on a server level.
 * The static purge method does the work, and RevertFormAbility calls it as well. With no DNA
 * present, nothing changes and a player gets a gray no-DNA notice. Otherwise the DNA is cleared
 * first, then particles and a sound mark the purge and a player is told.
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
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.ItemIcon;

public class PurgeDnaAbility extends Ability {

    public PurgeDnaAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_42455_));
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // The ServerLevel pattern both skips the client side and supplies the level needed to send
        // particles and sounds.
        if (enabled && entity.m_9236_() instanceof ServerLevel level) {
            purge(level, entity);
        }
    }

    /**
     * Non-player entities still get the clearing and effects but receive no message.
     */
    public static void purge(ServerLevel level, LivingEntity entity) {
        if (!EvmetecProperties.hasDna(entity)) {
            if (entity instanceof Player player) player.m_5661_(Component.m_237115_("message.evmetec.no_dna").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        EvmetecProperties.clearDna(entity);
        // Emits 25 particles at 0.6 of the entity's height, about 1.08 blocks up for a 1.8-tall
        // player, spread 0.3/0.6/0.3 with speed 0.05.
        level.m_8767_(ParticleTypes.f_123771_, entity.m_20185_(), entity.m_20227_(0.6), entity.m_20189_(), 25, 0.3, 0.6, 0.3, 0.05);
        level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_12616_, SoundSource.PLAYERS, 0.5f, 1.5f);
        if (entity instanceof Player player) player.m_5661_(Component.m_237115_("message.evmetec.dna_purged").m_130940_(ChatFormatting.GRAY), true);
    }

    @Override
    public String getDocumentationDescription() {
        return "Purges your absorbed DNA.";
    }
}
