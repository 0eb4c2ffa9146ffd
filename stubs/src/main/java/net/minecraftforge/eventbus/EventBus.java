// Stand-in for Forge's EventBus (the bus behind IEventBus).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type == null: an addListener lambda, whose event type is found by trying it; the types it refused are kept in rejected.
     *  generic: a GenericEvent listener's type argument (AttachCapabilitiesEvent<Entity>), null for any. */
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> action,
                            long order, Set<Class<?>> rejected, Type generic) { }

    /** Listeners by what was registered (a Class, an object or a consumer), as in Forge's bus. */
    private final Map<Object, List<Listener>> listeners = new ConcurrentHashMap<>();
    private final AtomicLong order = new AtomicLong();

    @Override
    public void register(Object target) {
        if (listeners.containsKey(target)) return;
        boolean isClass = target instanceof Class<?>;
        Object receiver = isClass ? null : target;
        List<Listener> found = new ArrayList<>();
        for (Method m : (isClass ? (Class<?>) target : target.getClass()).getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            // Forge rejects a subscriber whose staticness does not fit the registration with an
            // IllegalArgumentException; this stub skips it silently.
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires "
                        + m.getParameterCount() + " arguments. Event handler methods must require a single argument of an Event subtype.");
            }
            m.setAccessible(true);
            Type generic = m.getGenericParameterTypes()[0] instanceof ParameterizedType p ? p.getActualTypeArguments()[0] : null;
            found.add(listener(m.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), e -> invoke(m, receiver, e), generic));
        }
        listeners.put(target, found);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge reads the event type from the consumer's generic signature when it is added; this
        // stub leaves it unknown and learns it in post by calling the consumer and catching its
        // cast failure.
        listeners.computeIfAbsent(consumer, k -> new ArrayList<>()).add(listener(null, EventPriority.NORMAL, false, (Consumer<Event>) consumer, null));
    }

    @Override
    public void unregister(Object object) {
        listeners.remove(object);
    }

    @Override
    public boolean post(Event event) {
        List<Listener> matching = new ArrayList<>();
        for (List<Listener> list : listeners.values()) {
            for (Listener l : list) {
                if (l.generic() instanceof Class<?> && event instanceof GenericEvent<?> g && l.generic() != g.getGenericType()) continue;
                if (l.type() != null ? l.type().isInstance(event) : !l.rejected().contains(event.getClass())) matching.add(l);
            }
        }
        matching.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
        for (Listener l : matching) {
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            if (l.type() != null) l.action().accept(event);
            else tryUntyped(l, event);
        }
        return event.isCanceled();
    }

    private Listener listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> action, Type generic) {
        return new Listener(type, priority, receiveCanceled, action, order.getAndIncrement(), ConcurrentHashMap.newKeySet(), generic);
    }

    /** A lambda casts the event into its parameter type in its own hidden frame, so a refusal shows this class on
     *  top of the stack; a ClassCastException from inside the listener's body does not and is passed on. */
    private static void tryUntyped(Listener l, Event event) {
        try {
            l.action().accept(event);
        } catch (ClassCastException e) {
            StackTraceElement[] st = e.getStackTrace();
            if (st.length > 0 && !st[0].getClassName().equals(EventBus.class.getName())) throw e;
            l.rejected().add(event.getClass());
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            // Forge passes a listener's exception to the bus's exception handler before rethrowing
            // it; this stub only unwraps it from the reflection wrapper.
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error err) throw err;
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
