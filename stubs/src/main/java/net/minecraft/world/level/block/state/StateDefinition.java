// Stand-in for Minecraft's StateDefinition: every combination of a block's property values, one state each.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final Map<String, Property<?>> properties;
    private final List<S> states;

    private StateDefinition(Map<String, Property<?>> properties, List<S> states) {
        this.properties = properties;
        this.states = states;
    }

    public List<S> m_61056_() { return states; }
    public S m_61090_() { return states.get(0); }
    public Property<?> m_61081_(String name) { return properties.get(name); }

    public static class Builder<O, S> {
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {}

        public Builder<O, S> m_61104_(Property<?>... added) {
            // A repeated name silently replaces the earlier property here, and names and value
            // counts go unchecked, while the game's builder throws IllegalArgumentException for
            // these.
            for (Property<?> p : added) properties.put(p.m_61708_(), p);
            return this;
        }

        /** Creates one state per value combination; each state gets the shared value-map -> state table. */
        public StateDefinition<O, S> m_61101_(BiFunction<Map<Property<?>, Comparable<?>>, Map<Map<Property<?>, Comparable<?>>, S>, S> factory) {
            List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>(List.of(new LinkedHashMap<>()));
            // Properties combine in the order they were added, while the game sorts them by name
            // first.
            for (Property<?> p : properties.values()) {
                List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
                for (Map<Property<?>, Comparable<?>> c : combos) for (Comparable<?> v : p.m_6908_()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
                combos = next;
            }
            Map<Map<Property<?>, Comparable<?>>, S> table = new HashMap<>();
            List<S> states = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos) {
                S s = factory.apply(c, table);
                table.put(c, s);
                states.add(s);
            }
            return new StateDefinition<>(properties, states);
        }
    }
}
