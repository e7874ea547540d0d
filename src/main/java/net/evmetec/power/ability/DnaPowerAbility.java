/*
 * Defines an ability that, on its first tick while enabled, looks up the entity type whose DNA the
 * player has absorbed and fires that DNA's active power through DnaActives, doing nothing if no
 * DNA is stored.
 */
package net.evmetec.power.ability;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.evmetec.dna.DnaActives;
import net.evmetec.dna.DnaPower;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.ItemIcon;

/**
 * Use the active power granted by the absorbed DNA.
 */
public class DnaPowerAbility extends Ability {

    public DnaPowerAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_42593_));
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Non-players, disabled entries and worlds that are not a ServerLevel all fall through and
        // do nothing.
        if (enabled && entity instanceof Player player && player.m_9236_() instanceof ServerLevel level) {
            EntityType<?> dna = EvmetecProperties.getDna(player);
            if (dna == null) return;
            // DnaPower.of maps the stored entity type to the power that DnaActives acts on.
            DnaActives.use(level, player, DnaPower.of(dna));
        }
    }

    @Override
    public String getDocumentationDescription() {
        return "Uses the active power of your absorbed DNA, if it has one.";
    }
}
