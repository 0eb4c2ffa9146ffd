// Stand-in for Starcatcher's SCDataAttachments: data attached to entities (the fishing bob a player has out).
package com.wdiscute.starcatcher.io;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import net.minecraft.world.entity.Entity;

public final class SCDataAttachments {
    private static final Map<UUID, Map<Supplier<?>, Object>> DATA = new HashMap<>();
    /** The attachment type of the fishing bob a player has cast (a FishingBobAttachment). */
    public static final Supplier<String> FISHING_BOB = () -> "starcatcher:fishing_bob";

    public static <T> void set(Entity entity, Supplier<?> type, T value) { DATA.computeIfAbsent(entity.m_20148_(), id -> new HashMap<>()).put(type, value); }

    @SuppressWarnings("unchecked")
    public static <T> T get(Entity entity, Supplier<?> type) { return (T) DATA.getOrDefault(entity.m_20148_(), Map.of()).get(type); }
}
