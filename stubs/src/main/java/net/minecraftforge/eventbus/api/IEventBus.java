// Stand-in for Forge's IEventBus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its non-static ones. */
    void register(Object target);
    <T extends Event> void addListener(Consumer<T> consumer);
    void unregister(Object object);
    /** Returns true when the event was cancelled. */
    boolean post(Event event);
}
