/*
 * Gates a power on the mob DNA an entity carries, taken from EvmetecProperties only when hasDna
 * reports some. active() handles the reserved words first. It then optionally requires the
 * DnaPower for that mob to have an active ability. Finally it matches a value with a colon against
 * the mob's registry id and any other value against the power's key. The Serializer defaults to
 * "any" with no active requirement.
 */
package net.evmetec.condition;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.evmetec.dna.DnaPower;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.context.DataContextType;
import net.threetag.palladium.util.property.BooleanProperty;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

/**
 * "What's in the Evmetec's DNA?" Matches the last absorbed mob by id or by its
 * DNA power, optionally requiring that power to have an active ability.
 */
public class HasDnaCondition extends Condition {

    private final String mob;
    private final boolean needsActive;

    public HasDnaCondition(String mob, boolean needsActive) {
        this.mob = mob.toLowerCase();
        this.needsActive = needsActive;
    }

    @Override
    public boolean active(DataContext context) {
        Entity entity = context.get(DataContextType.ENTITY);
        if (entity == null) return false;
        // getDna is only called when hasDna is true. Otherwise dna is null, and every later branch
        // treats that as no DNA.
        EntityType<?> dna = EvmetecProperties.hasDna(entity) ? EvmetecProperties.getDna(entity) : null;
        if (this.mob.equals("none")) return dna == null;
        // "morphed" is answered by isMorphed alone and returns before the null check, so it can
        // hold with no DNA stored.
        if (this.mob.equals("morphed")) return EvmetecProperties.isMorphed(entity);
        if (dna == null) return false;
        DnaPower power = DnaPower.of(dna);
        // has_active is applied before the any, id and key branches, so with it set even "any"
        // fails for a mob whose power has no active ability; "none" and "morphed" ignore it.
        if (this.needsActive && !power.hasActive()) return false;
        if (this.mob.equals("any")) return true;
        if (this.mob.contains(":")) {
            // The mob's id from the f_256780_ registry is turned into text and compared with the
            // lowercased value, so minecraft:creeper matches only that exact id.
            return BuiltInRegistries.f_256780_.m_7981_(dna).toString().equals(this.mob);
        }
        // Without a colon, the match is on the key of the DnaPower that of() returns for the mob,
        // not on the mob itself.
        return power.getKey().equals(this.mob);
    }

    @Override
    public ConditionSerializer getSerializer() {
        return ConditionSerializers.HAS_DNA.get();
    }

    public static class Serializer extends ConditionSerializer {

        public static final PalladiumProperty<String> MOB = new StringProperty("mob")
                .configurable("any, none, morphed, a mob id (minecraft:creeper) or a DNA power name (of the last mob absorbed)");
        public static final PalladiumProperty<Boolean> HAS_ACTIVE = new BooleanProperty("has_active")
                .configurable("Also require the DNA power to have an active ability");

        public Serializer() {
            this.withProperty(MOB, "any");
            this.withProperty(HAS_ACTIVE, false);
        }

        @Override
        public Condition make(JsonObject data) {
            return new HasDnaCondition(this.getProperty(data, MOB), this.getProperty(data, HAS_ACTIVE));
        }

        @Override
        public String getDocumentationDescription() {
            return "Checks the Evmetec's absorbed DNA.";
        }
    }
}
