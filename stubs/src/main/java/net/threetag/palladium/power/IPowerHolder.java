// Stand-in for Palladium's IPowerHolder.
package net.threetag.palladium.power;

import java.util.Map;

import net.threetag.palladium.power.ability.AbilityInstance;

public interface IPowerHolder {
    Power getPower();
    Map<String, AbilityInstance> getAbilities();
}
