// Stand-in for Palladium's PowerHandler: an entity's superpowers and their holders, ticked each tick; the server's state is
// mirrored to the client's player.
package net.threetag.palladium.power;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.ability.AbilityInstance;

public class PowerHandler {
    private final LivingEntity entity;
    private final Map<ResourceLocation, IPowerHolder> powerHolders = new LinkedHashMap<>();
    private final List<ResourceLocation> superpowerIds = new ArrayList<>();

    public PowerHandler(LivingEntity entity) { this.entity = entity; }

    public LivingEntity getEntity() { return this.entity; }

    /** Ticks the abilities of every power held, then the client's copy if this is its player (a client entity is ticked so). */
    public void tick() {
        if (this.entity.m_9236_().f_46443_) return;
        updateHolders();
        for (IPowerHolder holder : new ArrayList<>(this.powerHolders.values())) ((DefaultPowerHolder) holder).tick();
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        if (client != null && client != this.entity && client.m_20148_().equals(this.entity.m_20148_())) PowerManager.getPowerHandler(client).ifPresent(this::mirrorTo);
    }

    /** The holders follow the superpower ids: a new id gets its holder, a removed one's abilities get their lastTick. */
    public void updateHolders() {
        for (ResourceLocation id : new ArrayList<>(this.powerHolders.keySet())) {
            if (!this.superpowerIds.contains(id)) ((DefaultPowerHolder) this.powerHolders.remove(id)).removed();
        }
        for (ResourceLocation id : this.superpowerIds) {
            Power power = PowerManager.getInstance().getPower(id);
            if (power != null && !this.powerHolders.containsKey(id)) this.powerHolders.put(id, new DefaultPowerHolder(this.entity, power));
        }
    }

    private void mirrorTo(PowerHandler client) {
        client.superpowerIds.clear();
        client.superpowerIds.addAll(this.superpowerIds);
        client.updateHolders();
        client.powerHolders.forEach((id, copy) -> {
            for (Map.Entry<String, AbilityInstance> e : copy.getAbilities().entrySet()) e.getValue().copyState(this.powerHolders.get(id).getAbilities().get(e.getKey()));
            ((DefaultPowerHolder) copy).clientTick();
        });
    }

    public Map<ResourceLocation, IPowerHolder> getPowerHolders() { return this.powerHolders; }
    public List<ResourceLocation> getSuperpowerIds() { return this.superpowerIds; }
}
