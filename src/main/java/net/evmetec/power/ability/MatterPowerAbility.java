/*
 * Palladium ability that, once enabled, hands the power name from its configured property to
 * MatterPowers.select for the player, only on the server side.
 */
package net.evmetec.power.ability;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.evmetec.matterpower.MatterPowers;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.ItemIcon;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

/** Picks one of Evmetec's matter powers for the Matter Power key (net.evmetec.matterpower). */
public class MatterPowerAbility extends Ability {

    /**
     * Free-text property read each time the ability starts; the value goes to MatterPowers.select
     * as is, with no check here against the listed names.
     */
    public static final PalladiumProperty<String> POWER = new StringProperty("power")
            .configurable("Which power: wall, repair, camouflage, coat, transmute, spikes or entomb");

    /**
     * Sets defaults that pack configuration can override: an item icon and "repair" as the power.
     */
    public MatterPowerAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_42146_));
        this.withProperty(POWER, "repair");
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Stops when the ability is disabled, the entity is not a player or the level is not a
        // ServerLevel.
        if (!enabled || !(entity instanceof Player player) || !(entity.m_9236_() instanceof ServerLevel level)) return;
        MatterPowers.select(player, entry.getProperty(POWER));
    }

    @Override
    public String getDocumentationDescription() {
        // Text for generated ability documentation; it does not change behaviour.
        return "Picks one of an Evmetec's matter powers for the Matter Power key: repair gear made of your " +
                "material, camouflage into it, coat another entity in it, transmute blocks into it, burst a " +
                "patch of it into spikes, or entomb an enemy in it.";
    }
}
