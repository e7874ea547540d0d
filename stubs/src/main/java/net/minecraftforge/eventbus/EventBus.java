// Stand-in for Forge's EventBus.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Object owner, Method method) {}
    private final List<Listener> listeners = new ArrayList<>();

    /**
     * Registering the same target twice adds its listeners twice; Forge ignores a repeat
     * registration.
     */
    public void register(Object target) {
        Class<?> cls = target instanceof Class<?> c ? c : target.getClass();
        boolean statics = target instanceof Class<?>;
        for (Method m : cls.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            // Methods with the wrong argument count are skipped silently; Forge rejects them with
            // IllegalArgumentException.
            if (s == null || m.getParameterCount() != 1 || Modifier.isStatic(m.getModifiers()) != statics) continue;
            m.setAccessible(true);
            listeners.add(new Listener(m.getParameterTypes()[0], s.priority(), s.receiveCanceled(), statics ? null : target, m));
        }
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    public boolean post(Event event) {
        for (Listener l : new ArrayList<>(listeners)) {
            if (!l.type().isInstance(event) || (event.isCanceled() && !l.receiveCanceled())) continue;
            try {
                l.method().invoke(l.owner(), event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException r) throw r;
                if (e.getCause() instanceof Error r) throw r;
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return event.isCanceled();
    }
}
