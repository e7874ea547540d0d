// Stand-in for Minecraft's DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269075_(Player player) { return source("player_attack", player); }
    public DamageSource m_269374_(Entity entity) { return source("thorns", entity); }

    public static DamageSource source(String type, Entity entity) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", type));
        ResourceLocation id = new ResourceLocation("minecraft", type);
        // An unknown type is registered on first use here, unlike Minecraft, whose damage types
        // come from data-driven registries.
        DamageType damageType = BuiltInRegistries.DAMAGE_TYPE.m_6612_(id).orElseGet(() -> BuiltInRegistries.DAMAGE_TYPE.register(id, new DamageType(type)));
        return new DamageSource(new Holder.Reference<>(key, damageType), entity);
    }
}
