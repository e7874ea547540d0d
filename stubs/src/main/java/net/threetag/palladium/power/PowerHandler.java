// Stand-in for Palladium's PowerHandler.
package net.threetag.palladium.power;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class PowerHandler {
    private final LivingEntity entity;
    private final Map<ResourceLocation, IPowerHolder> powerHolders = new LinkedHashMap<>();
    private final List<ResourceLocation> superpowerIds = new ArrayList<>();

    public PowerHandler(LivingEntity entity) { this.entity = entity; }

    public LivingEntity getEntity() { return this.entity; }

    /** Ticks the abilities of every power held. */
    public void tick() {}
    public Map<ResourceLocation, IPowerHolder> getPowerHolders() { return this.powerHolders; }
    public List<ResourceLocation> getSuperpowerIds() { return this.superpowerIds; }
}
