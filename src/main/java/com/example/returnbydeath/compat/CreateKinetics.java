/*
 * Finds Create kinetic block entities at the positions a rewind restored, drops every kinetic
 * network they belong to, and reattaches all members and sources of those networks. Every class,
 * field and method is reached by name through reflection, and present() caches whether the base
 * class loads. For each dimension the steps run in a fixed order: gather positions, collect
 * touched entities, widen them to whole networks, keep the entities still in place, then clear,
 * update generators, attach the rest, and send data. Any failure is logged, and the count reached
 * so far is returned.
 */
package com.example.returnbydeath.compat;

import com.example.returnbydeath.ReturnByDeath;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Rebuilds Create's kinetic networks around the blocks a rewind put back.
 *
 * All through reflection, so Create stays an optional dependency.
 */
public final class CreateKinetics {

    private static final String KINETIC = "com.simibubi.create.content.kinetics.base.KineticBlockEntity";
    private static final String GENERATING = "com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity";
    private static final String TORQUE = "com.simibubi.create.content.kinetics.TorquePropagator";
    private static final String NETWORK = "com.simibubi.create.content.kinetics.KineticNetwork";

    /**
     * The field is boxed so that null means not checked yet; present() sets it once and then
     * reuses it.
     */
    private static Boolean present;

    private CreateKinetics() {}

    /**
     * A network is affected when one of the restored kinetic block entities
     * carries its id or is one of its members or sources. Affected networks
     * are dropped and every member and source of them is rebuilt.
     *
     * @return the number of block entities rebuilt
     */
    public static int rebuild(MinecraftServer server,
                              Map<ResourceKey<Level>, ? extends Long2ObjectMap<?>> blocks,
                              Map<ResourceKey<Level>, ? extends Long2ObjectMap<?>> blockEntities) {
        if (server == null || !present()) return 0;

        int rebuilt = 0;
        try {
            Class<?> kinetic = Class.forName(KINETIC);
            Class<?> generating = Class.forName(GENERATING);
            Class<?> network = Class.forName(NETWORK);

            // The networks field is static and is read with a null receiver; it is looked up below
            // as a map from each level to that level's networks.
            Field networks = Class.forName(TORQUE).getDeclaredField("networks");
            networks.setAccessible(true);
            Map<?, ?> allNetworks = (Map<?, ?>) networks.get(null);

            Field networkId = kinetic.getField("network");
            Field members = network.getField("members");
            Field sources = network.getField("sources");
            Method clear = kinetic.getMethod("clearKineticInformation");
            Method attach = kinetic.getMethod("attachKinetics");
            Method generate = generating.getMethod("updateGeneratedRotation");
            Method send = kinetic.getMethod("sendData");

            // Taking the union of both key sets means a dimension that appears in only one of the
            // maps is still visited.
            Set<ResourceKey<Level>> dims = new HashSet<>(blocks.keySet());
            dims.addAll(blockEntities.keySet());

            for (ResourceKey<Level> dim : dims) {
                ServerLevel level = server.m_129880_(dim);
                if (level == null) continue;

                // Keys from both maps are packed positions, decoded with BlockPos.m_122022_;
                // merging them into one set handles a position that appears in both maps only
                // once.
                LongOpenHashSet positions = new LongOpenHashSet();
                if (blocks.get(dim) != null) positions.addAll(blocks.get(dim).keySet());
                if (blockEntities.get(dim) != null) positions.addAll(blockEntities.get(dim).keySet());

                // These sets compare entries by reference, not by equals.
                Set<BlockEntity> touched = Collections.newSetFromMap(new IdentityHashMap<>());
                for (long key : positions) {
                    BlockPos pos = BlockPos.m_122022_(key);
                    if (!level.m_46749_(pos)) continue;
                    BlockEntity at = level.m_7702_(pos);
                    if (kinetic.isInstance(at)) touched.add(at);
                }
                if (touched.isEmpty()) continue;

                Set<BlockEntity> affected = Collections.newSetFromMap(new IdentityHashMap<>());
                affected.addAll(touched);

                Map<?, ?> levelNetworks = (Map<?, ?>) allNetworks.get(level);
                if (levelNetworks != null) {
                    Set<Object> ids = new HashSet<>();
                    for (BlockEntity be : touched) {
                        Object id = networkId.get(be);
                        if (id != null) ids.add(id);
                    }
                    Iterator<? extends Map.Entry<?, ?>> it = levelNetworks.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<?, ?> entry = it.next();
                        Map<?, ?> memberMap = (Map<?, ?>) members.get(entry.getValue());
                        Map<?, ?> sourceMap = (Map<?, ?>) sources.get(entry.getValue());
                        // A network is hit when its key is one of the collected ids or, failing
                        // that, when any touched entity is in its members or sources map; the loop
                        // stops at the first match.
                        boolean hit = ids.contains(entry.getKey());
                        for (BlockEntity be : touched) {
                            if (hit) break;
                            hit = memberMap.containsKey(be) || sourceMap.containsKey(be);
                        }
                        if (!hit) continue;
                        // Every member and source joins the affected set, so one restored block in
                        // a network of ten entities brings all ten into the rebuild.
                        for (Object member : memberMap.keySet()) affected.add((BlockEntity) member);
                        for (Object source : sourceMap.keySet()) affected.add((BlockEntity) source);
                        // Drop the network so it is built again from its members.
                        it.remove();
                    }
                }

                List<BlockEntity> live = new ArrayList<>();
                for (BlockEntity be : affected) {
                    // An entity is kept only when m_58901_ is false, its level is this level, and
                    // the level still returns this same object at its position; stale entries
                    // taken from network maps are left out.
                    if (!be.m_58901_() && be.m_58904_() == level && level.m_7702_(be.m_58899_()) == be) {
                        live.add(be);
                    }
                }

                // Detach everything, let the generators update their rotation,
                // then attach the rest.
                for (BlockEntity be : live) clear.invoke(be);
                // Generators run only after every entity has been cleared and before any other
                // entity is attached; each entity gets exactly one of generate or attach.
                for (BlockEntity be : live) {
                    if (generating.isInstance(be)) generate.invoke(be);
                }
                for (BlockEntity be : live) {
                    if (!generating.isInstance(be)) attach.invoke(be);
                }

                // Sync the rebuilt state to the clients.
                for (BlockEntity be : live) send.invoke(be);

                // The count grows only after all passes finish for a dimension, so an exception
                // partway through drops that dimension and every later one from the total.
                rebuilt += live.size();
            }
        } catch (Throwable t) {
            // Catching Throwable also covers missing classes, fields or methods, and exceptions
            // thrown inside the invoked methods, which arrive wrapped in
            // InvocationTargetException.
            ReturnByDeath.LOGGER.warn("[RBD] Create: could not rebuild kinetic networks: {}", t.toString());
        }
        return rebuilt;
    }

    /**
     * Any Throwable while loading the class counts as absent, and that result is never retried.
     */
    private static boolean present() {
        if (present == null) {
            try {
                Class.forName(KINETIC);
                present = true;
            } catch (Throwable t) {
                present = false;
            }
        }
        return present;
    }
}
