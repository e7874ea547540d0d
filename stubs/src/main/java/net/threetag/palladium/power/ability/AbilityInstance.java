// Stand-in for Palladium's AbilityInstance: one held ability: its own property values, key state, unlocked/enabled and its tick.
package net.threetag.palladium.power.ability;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.KeyCondition;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.context.DataContextType;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.PropertyManager;

public class AbilityInstance {
    private final AbilityConfiguration configuration;
    private final IPowerHolder holder;
    private final PropertyManager propertyManager = new PropertyManager();
    private boolean unlocked, enabled, pressed, held, toggled, serverUnlocked, serverEnabled;

    public AbilityInstance(AbilityConfiguration configuration, IPowerHolder holder) { this.configuration = configuration; this.holder = holder; }

    public AbilityConfiguration getConfiguration() { return this.configuration; }
    public IPowerHolder getHolder() { return this.holder; }
    public PropertyManager getPropertyManager() { return this.propertyManager; }
    public boolean isUnlocked() { return this.unlocked; }
    public boolean isEnabled() { return this.enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public <T> T getProperty(PalladiumProperty<T> property) {
        return this.propertyManager.isRegistered(property) ? this.propertyManager.get(property) : this.configuration.get(property);
    }

    public <T> void setUniqueProperty(PalladiumProperty<T> property, T value) {
        if (this.propertyManager.isRegistered(property)) this.propertyManager.set(property, value);
        else this.propertyManager.register(property, value);
    }

    /** The client's key for this ability went down or up (a press is seen by the next tick). */
    public void keyPressed(boolean down) {
        if (down) { this.pressed = true; this.held = true; this.toggled = !this.toggled; }
        else this.held = false;
    }

    public boolean isKeyActive(KeyCondition.Type type) {
        return switch (type) { case ACTION -> this.pressed; case TOGGLE -> this.toggled; case HELD -> this.held; };
    }

    /** The server's tick: the conditions decide whether it is unlocked and enabled. */
    public void tick(LivingEntity entity, IPowerHolder holder) {
        DataContext context = DataContext.forEntity(entity).with(DataContextType.ABILITY, this);
        boolean unlocked = all(this.configuration.getUnlockingConditions(), context);
        boolean enabled = unlocked && all(this.configuration.getEnablingConditions(), context);
        this.pressed = false;
        if (!unlocked) this.toggled = false;
        apply(entity, holder, unlocked, enabled);
    }

    /** The client's tick: its copy follows the state the server sent. */
    public void clientTick(LivingEntity entity, IPowerHolder holder) { apply(entity, holder, this.serverUnlocked, this.serverEnabled); }

    /** firstTick as it turns on, lastTick as it turns off, tick (with the flag) while unlocked. */
    private void apply(LivingEntity entity, IPowerHolder holder, boolean unlocked, boolean enabled) {
        this.unlocked = unlocked;
        if (enabled != this.enabled) {
            this.enabled = enabled;
            if (enabled) this.configuration.getAbility().firstTick(entity, this, holder, true);
            else this.configuration.getAbility().lastTick(entity, this, holder, false);
        }
        if (unlocked) this.configuration.getAbility().tick(entity, this, holder, enabled);
    }

    /** The power is taken away: an enabled ability gets its lastTick. */
    public void removed(LivingEntity entity, IPowerHolder holder) {
        if (!this.enabled) return;
        this.enabled = false;
        this.configuration.getAbility().lastTick(entity, this, holder, false);
    }

    /** The client's copy takes over the server's state, which its next clientTick applies. */
    public void copyState(AbilityInstance from) {
        this.serverUnlocked = from.unlocked;
        this.serverEnabled = from.enabled;
    }

    private static boolean all(List<Condition> conditions, DataContext context) {
        for (Condition condition : conditions) if (!condition.active(context)) return false;
        return true;
    }
}
