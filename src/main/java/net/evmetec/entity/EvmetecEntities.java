/*
 * Registers one entity type, the bone arrow, in a deferred register under the "evmetec" namespace,
 * built from BoneArrow's constructor in the MISC category; nothing exists until init submits the
 * register.
 */
package net.evmetec.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.threetag.palladiumcore.registry.DeferredRegister;
import net.threetag.palladiumcore.registry.RegistrySupplier;

public class EvmetecEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create("evmetec", Registries.f_256939_);

    public static final RegistrySupplier<EntityType<BoneArrow>> BONE_ARROW = ENTITIES.register("bone_arrow",
            () -> EntityType.Builder.<BoneArrow>m_20704_(BoneArrow::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20702_(4).m_20717_(20).m_20712_("evmetec:bone_arrow"));

    public static void init() {
        // Must run during mod setup, or BONE_ARROW never resolves.
        ENTITIES.register();
    }
}
