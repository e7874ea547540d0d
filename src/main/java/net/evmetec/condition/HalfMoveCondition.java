/*
 * Gates a half-alien move in two shapes that share one class. A toggle is read straight from
 * EvmetecProperties.isHalfToggle. A pulse is stored as one string holding an alien key and a
 * number, and counts only within a ticks window. ToggleSerializer builds the toggle shape with
 * ticks fixed at 0, PulseSerializer builds the pulse shape with its window, and getSerializer
 * returns whichever one matches the pulse flag.
 */
package net.evmetec.condition;

import com.google.gson.JsonObject;

import net.minecraft.world.entity.Entity;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.context.DataContextType;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

/**
 * A half-alien move: a toggle that is on, or a pulse set off in the last few ticks.
 */
public class HalfMoveCondition extends Condition {

    private final String alien;
    /**
     * Only read for pulses; the toggle serializer passes 0 and never consults it.
     */
    private final int ticks;
    /**
     * Selects the branch taken in active() and the serializer returned by getSerializer.
     */
    private final boolean pulse;

    public HalfMoveCondition(String alien, int ticks, boolean pulse) {
        this.alien = alien.toLowerCase();
        this.ticks = ticks;
        this.pulse = pulse;
    }

    @Override
    public boolean active(DataContext context) {
        Entity entity = context.get(DataContextType.ENTITY);
        if (entity == null) return false;
        if (!this.pulse) {
            return EvmetecProperties.isHalfToggle(entity, this.alien);
        }
        // Pulse is stored as "<alien>:<game time>"
        String pulse = EvmetecProperties.getHalfPulse(entity);
        // lastIndexOf lets the alien part itself contain colons; only the text after the last
        // colon is parsed as the number.
        int colon = pulse.lastIndexOf(':');
        // No colon, or a different alien before it, means the stored pulse belongs to some other
        // move.
        if (colon < 0 || !pulse.substring(0, colon).equals(this.alien)) return false;
        try {
            // Age is the entity's m_9236_().m_46467_() value minus the stored number. With ticks
            // 4, a difference of 0 to 3 is active and 4 is not. A negative difference, where the
            // stored number is ahead, fails age >= 0.
            long age = entity.m_9236_().m_46467_() - Long.parseLong(pulse.substring(colon + 1));
            return age >= 0 && age < this.ticks;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public ConditionSerializer getSerializer() {
        return this.pulse ? ConditionSerializers.HALF_PULSE.get() : ConditionSerializers.HALF_TOGGLE.get();
    }

    public static class ToggleSerializer extends ConditionSerializer {

        public static final PalladiumProperty<String> ALIEN = new StringProperty("alien")
                .configurable("A half alien key (half_petrosapien...)");

        public ToggleSerializer() {
            this.withProperty(ALIEN, "");
        }

        @Override
        public Condition make(JsonObject data) {
            return new HalfMoveCondition(this.getProperty(data, ALIEN), 0, false);
        }

        @Override
        public String getDocumentationDescription() {
            return "A half alien's right-click toggle is on.";
        }
    }

    public static class PulseSerializer extends ConditionSerializer {

        public static final PalladiumProperty<String> ALIEN = new StringProperty("alien")
                .configurable("A half alien key (half_pyronite...)");
        public static final PalladiumProperty<Integer> TICKS = new IntegerProperty("ticks")
                .configurable("How long the move lasts");

        public PulseSerializer() {
            this.withProperty(ALIEN, "");
            // With the default of 1, the move counts only while the difference is exactly 0.
            this.withProperty(TICKS, 1);
        }

        @Override
        public Condition make(JsonObject data) {
            return new HalfMoveCondition(this.getProperty(data, ALIEN), this.getProperty(data, TICKS), true);
        }

        @Override
        public String getDocumentationDescription() {
            return "A half alien's right-click move was set off in the last few ticks.";
        }
    }
}
