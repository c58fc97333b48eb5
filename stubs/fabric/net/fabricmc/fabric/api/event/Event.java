// Stand-in for the Fabric API's event (Fabric, which no registry here serves): keeps its listeners so
// that the client can call them.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();
    private final List<T> listeners = new ArrayList<>();

    public Event() {
        ALL.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public List<T> listeners() {
        return listeners;
    }

    /** A new launch starts with no listeners, as a new game process would. */
    public static void clearAll() {
        ALL.forEach(event -> event.listeners.clear());
    }
}
