// Stand-in for PalladiumCore's LivingEntityEvents.
package net.threetag.palladiumcore.event;

import java.util.ArrayList;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class LivingEntityEvents {
    public static final Event<Tick> TICK = new Event<>(l -> entity -> { for (Tick t : new ArrayList<>(l)) t.tick(entity); });
    public static final Event<Hurt> HURT = new Event<>(l -> (entity, source, amount) -> Event.firstResult(l, h -> h.hurt(entity, source, amount)));
    public static final Event<Death> DEATH = new Event<>(l -> (entity, source) -> Event.firstResult(l, d -> d.die(entity, source)));

    public interface Tick { void tick(LivingEntity entity); }
    public interface Hurt { EventResult hurt(LivingEntity entity, DamageSource source, java.util.concurrent.atomic.AtomicReference<Float> amount); }
    public interface Death { EventResult die(LivingEntity entity, DamageSource source); }
}
