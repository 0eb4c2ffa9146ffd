// Stand-in for Minecraft's ObjectiveCriteria: what an objective counts (only named criteria, no statistics).
package net.minecraft.world.scores.criteria;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class ObjectiveCriteria {
    private static final Map<String, ObjectiveCriteria> f_83587_ = new HashMap<>();
    public static final ObjectiveCriteria f_83588_ = new ObjectiveCriteria("dummy");
    private final String f_83598_;

    public ObjectiveCriteria(String name) {
        this.f_83598_ = name;
        f_83587_.put(name, this);
    }

    public static Optional<ObjectiveCriteria> m_83614_(String name) { return Optional.ofNullable(f_83587_.get(name)); }
    public String m_83620_() { return f_83598_; }

    public enum RenderType {
        INTEGER, HEARTS;

        public String m_83630_() { return name().toLowerCase(Locale.ROOT); }
        public static RenderType m_83634_(String id) { return "hearts".equals(id) ? HEARTS : INTEGER; }
    }
}
