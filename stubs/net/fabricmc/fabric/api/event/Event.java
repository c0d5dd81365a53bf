// Stand-in for Fabric API (the host; not served by any registry here): listeners
// and the one invoker that calls them all in order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> handlers = new ArrayList<>();
    private final T invoker;

    /** The factory turns the live list of handlers into the invoker. */
    public Event(Function<List<T>, T> invokerFactory) {
        invoker = invokerFactory.apply(handlers);
    }

    public void register(T listener) {
        handlers.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
