// Stand-in for Minecraft's Registry: one plain map-backed registry (id <-> value).
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        // Unlike Minecraft's mapped registry, a value already registered under another id is not
        // refused; its reverse lookup moves to the new id.
        if (registry.byLocation.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + registry.key);
        Holder.Reference<V> holder = new Holder.Reference<>(ResourceKey.m_135785_(registry.key, id), value);
        registry.byLocation.put(id, holder);
        registry.byValue.put(value, holder);
        return value;
    }

    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }

    public ResourceLocation m_7981_(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? null : h.m_205785_().m_135782_();
    }

    public T m_7745_(ResourceLocation id) {
        Holder.Reference<T> h = byLocation.get(id);
        return h == null ? null : h.m_203334_();
    }

    public Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        Holder.Reference<T> h = byLocation.get(key.m_135782_());
        if (h == null) throw new IllegalStateException("Missing key in " + this.key + ": " + key);
        return h;
    }

    public Holder<T> m_263177_(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h != null ? h : Holder.m_205709_(value);
    }

    public String toString() { return "Registry[" + key + "]"; }
}
