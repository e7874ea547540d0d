// Stand-in for PalladiumCore's Event.
package net.threetag.palladiumcore.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerFactory) { this.invoker = invokerFactory.apply(this.listeners); }
    public void register(T listener) { this.listeners.add(listener); }
    public T invoker() { return this.invoker; }

    public static <T> EventResult firstResult(List<T> listeners, Function<T, EventResult> call) {
        for (T listener : new ArrayList<>(listeners)) {
            EventResult result = call.apply(listener);
            if (result != EventResult.PASS) return result;
        }
        return EventResult.PASS;
    }
}
