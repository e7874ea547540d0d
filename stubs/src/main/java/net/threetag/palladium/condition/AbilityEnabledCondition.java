// Stand-in for Palladium's AbilityEnabledCondition (palladium:ability_enabled): whether the named ability of the same power is enabled.
package net.threetag.palladium.condition;

import com.google.gson.JsonObject;

import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.context.DataContextType;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

public class AbilityEnabledCondition extends Condition {
    private final String ability;

    public AbilityEnabledCondition(String ability) { this.ability = ability; }

    @Override public boolean active(DataContext context) {
        AbilityInstance instance = context.get(DataContextType.ABILITY);
        AbilityInstance other = instance == null ? null : instance.getHolder().getAbilities().get(this.ability);
        return other != null && other.isEnabled();
    }

    @Override public ConditionSerializer getSerializer() { return new Serializer(); }

    public static class Serializer extends ConditionSerializer {
        public static final PalladiumProperty<String> ABILITY = new StringProperty("ability");

        public Serializer() { withProperty(ABILITY, ""); }

        @Override public Condition make(JsonObject json) { return new AbilityEnabledCondition(getProperty(json, ABILITY)); }
        @Override public String getDocumentationDescription() { return "Checks whether an ability of the same power is enabled."; }
    }
}
