// Stand-in for Palladium's DefaultPowerHolder: a power held by an entity, with an instance of each of its abilities.
package net.threetag.palladium.power;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.ability.AbilityConfiguration;
import net.threetag.palladium.power.ability.AbilityInstance;

public class DefaultPowerHolder implements IPowerHolder {
    private final LivingEntity entity;
    private final Power power;
    private final Map<String, AbilityInstance> abilities = new LinkedHashMap<>();

    public DefaultPowerHolder(LivingEntity entity, Power power) {
        this.entity = entity;
        this.power = power;
        for (AbilityConfiguration config : power.getAbilities().values()) this.abilities.put(config.getId(), new AbilityInstance(config, this));
    }

    @Override public Power getPower() { return this.power; }
    @Override public Map<String, AbilityInstance> getAbilities() { return this.abilities; }

    public void tick() { for (AbilityInstance instance : this.abilities.values()) instance.tick(this.entity, this); }
    public void clientTick() { for (AbilityInstance instance : this.abilities.values()) instance.clientTick(this.entity, this); }
    public void removed() { for (AbilityInstance instance : this.abilities.values()) instance.removed(this.entity, this); }
}
