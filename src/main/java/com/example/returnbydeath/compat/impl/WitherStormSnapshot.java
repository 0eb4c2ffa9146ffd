/*
 * Rewinds the Wither Storm encounter across every loaded level. capture saves each storm entity
 * with its dimension id, plus the per-level capability data named in WORLD_CAPS. restore removes
 * the current storm entities, reads the capability data back, and respawns the saved entities one
 * tick later. The mod is reached only through reflection on its capabilities class and through
 * entity type ids. lastRestoreTick is shared by all callers, so at most one restore runs per
 * server tick.
 */
package com.example.returnbydeath.compat.impl;

import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.compat.IStorageSnapshot;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.entity.PartEntity;

public class WitherStormSnapshot implements IStorageSnapshot {
    private static final String NS = "witherstormmod";
    /**
     * Entity type paths under NS that count as storm entities; witherstormmod:tentacle matches,
     * but the same path in another namespace does not.
     */
    private static final Set<String> STORM_TYPES = Set.of(
            "wither_storm", "wither_storm_segment", "wither_storm_head",
            "command_block", "withered_symbiont",
            "tentacle", "tentacle_spike", "block_cluster");

    private static final String CAPS = "nonamecrackers2.witherstormmod.common.init.WitherStormModCapabilities";
    /**
     * Names of static Capability fields on the CAPS class; each is fetched per level, saved with
     * write() and loaded back with read(CompoundTag).
     */
    private static final String[] WORLD_CAPS = { "WITHER_STORM_AUTO_SPAWNER", "BOWELS_MANAGER", "CHUNK_LOADER" };

    private static Boolean present;
    /**
     * Integer.MIN_VALUE never equals the current tick count, so the first restore always runs.
     */
    private static int lastRestoreTick = Integer.MIN_VALUE; // ayni tick'te tekrarlanan restore'u engeller

    @Override
    public String name() {
        return "WitherStorm";
    }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        if (present == null) {
            try {
                // Presence rests on the capabilities class alone; any failure to load it, not only
                // a missing class, counts as absent.
                Class.forName(CAPS);
                present = true;
            } catch (Throwable t) {
                present = false;
            }
        }
        return present;
    }

    /** witherstormmod namespace'indeki storm varlik tiplerini tanir. */
    public static boolean isStormEntity(Entity e) {
        // Both the namespace and the path of the entity type's registry id must match, and a null
        // id never matches.
        var id = BuiltInRegistries.f_256780_.m_7981_(e.m_6095_());
        return id != null && NS.equals(id.m_135827_()) && STORM_TYPES.contains(id.m_135815_());
    }

    @Override
    public CompoundTag capture(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        CompoundTag out = new CompoundTag();
        ListTag entities = new ListTag();
        CompoundTag caps = new CompoundTag();

        for (ServerLevel sl : server.m_129785_()) {
            for (Entity e : sl.m_8583_()) {
                // Only parent entities are saved; restore removes the parts together with their
                // parent.
                if (e instanceof PartEntity)
                    continue; // parcalar atlanir, parent yakalanir
                if (!e.m_6084_() || !isStormEntity(e))
                    continue;

                CompoundTag t = new CompoundTag();
                if (!e.m_20223_(t))
                    continue; // kaydedilemeyen entity atlanir
                // The dimension id goes into the saved entity tag so the respawn step knows which
                // level to use; it is stripped again before the entity is built.
                t.m_128359_("rbd_dim", sl.m_46472_().m_135782_().toString());
                entities.add(t);
            }

            CompoundTag levelCaps = new CompoundTag();
            for (String name : WORLD_CAPS) {
                Object cap = worldCap(sl, name);
                if (cap == null)
                    continue;
                try {
                    levelCaps.m_128365_(name, (CompoundTag) cap.getClass().getMethod("write").invoke(cap));
                } catch (Throwable t) {
                    ReturnByDeath.LOGGER.warn("[RBD] Wither Storm: could not save {}: {}", name, t.toString());
                }
            }
            // Levels with no capability data get no entry, so restore skips them through its key
            // check.
            if (!levelCaps.m_128456_())
                caps.m_128365_(sl.m_46472_().m_135782_().toString(), levelCaps);
        }

        out.m_128365_("entities", entities);
        out.m_128365_("caps", caps);
        return out;
    }

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        MinecraftServer server = player.f_8924_;

        if (server.m_129921_() == lastRestoreTick)
            return;
        lastRestoreTick = server.m_129921_();

        // Mevcut storm varliklari kaldirilir, dunya capability'leri geri yuklenir,
        // kaydedilen varliklar bir sonraki tick'te yeniden olusturulur.

        int removed = 0;
        for (ServerLevel sl : server.m_129785_()) {
            // Storm entities are collected first and removed afterwards, so the level's entity
            // collection is not changed while it is being walked.
            List<Entity> toRemove = new ArrayList<>();
            for (Entity e : sl.m_8583_()) {
                if (e instanceof PartEntity)
                    continue; // parent birakilir
                if (isStormEntity(e))
                    toRemove.add(e);
            }
            for (Entity storm : toRemove) {
                // Once parcalar, sonra parent kaldirilir
                if (storm.isMultipartEntity() && storm.getParts() != null) {
                    for (var part : storm.getParts()) {
                        part.m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);
                    }
                }
                storm.m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);
                removed++;
            }
        }

        CompoundTag caps = data.m_128469_("caps");
        for (ServerLevel sl : server.m_129785_()) {
            String dim = sl.m_46472_().m_135782_().toString();
            // A dimension with no saved entry, or an entry of another tag type, is left as it is;
            // the same check applies to each capability name below.
            if (!caps.m_128425_(dim, 10))
                continue;
            CompoundTag levelCaps = caps.m_128469_(dim);
            for (String name : WORLD_CAPS) {
                if (!levelCaps.m_128425_(name, 10))
                    continue;
                Object cap = worldCap(sl, name);
                if (cap == null)
                    continue;
                try {
                    // If the read or refresh fails on one capability, the failure is logged and
                    // the loop goes on with the rest.
                    cap.getClass().getMethod("read", CompoundTag.class).invoke(cap, levelCaps.m_128469_(name));
                    if ("CHUNK_LOADER".equals(name))
                        cap.getClass().getMethod("refreshAllLoaders").invoke(cap);
                } catch (Throwable t) {
                    ReturnByDeath.LOGGER.warn("[RBD] Wither Storm: could not restore {}: {}", name, t.toString());
                }
            }
        }

        final ListTag entities = data.m_128437_("entities", 10);
        final int finalRemoved = removed;
        // Spawn bir sonraki tick'e ertelenir.
        server.m_6937_(new TickTask(server.m_129921_() + 1, () -> {
            // Runs one tick after the restore call; a saved entity whose UUID still exists in its
            // level is counted as skipped instead of being spawned twice.
            int spawned = 0, skipped = 0;
            for (int i = 0; i < entities.size(); i++) {
                CompoundTag t = entities.m_128728_(i).m_6426_(); // deep copy - kaydedilen veri degismesin
                ResourceKey<Level> dim = ResourceKey.m_135785_(Registries.f_256858_,
                        new ResourceLocation(t.m_128461_("rbd_dim")));
                ServerLevel sl = server.m_129880_(dim);
                t.m_128473_("rbd_dim");
                // An entry whose dimension is not loaded is dropped without being counted as
                // skipped.
                if (sl == null)
                    continue;
                UUID uuid = t.m_128403_("UUID") ? t.m_128342_("UUID") : null;
                if (uuid != null && sl.m_8791_(uuid) != null) {
                    // Ayni UUID'li varlik hala mevcut - kopya olusturulmaz
                    skipped++;
                    continue;
                }
                // The identity function leaves the created entity unchanged; a null result or a
                // refused add is counted as skipped.
                Entity e = EntityType.m_20645_(t, sl, ent -> ent); // NBT -> varlik
                if (e == null || !sl.m_7967_(e)) {
                    // Olusturulamadi veya dunyaya eklenemedi
                    skipped++;
                    continue;
                }
                spawned++;
            }
            ReturnByDeath.LOGGER.info("[RBD] Wither Storm: removed {}, respawned {}{}.",
                    finalRemoved, spawned, skipped > 0 ? ", SKIPPED " + skipped + " (UUID still taken - not duplicating)" : "");
        }));
    }

    /**
     * Reads the named static field from CAPS on every call and resolves that capability on the
     * level; returns null when the field, the capability or the level's value is missing, or on
     * any error.
     */
    private static Object worldCap(Level level, String fieldName) {
        try {
            Field f = Class.forName(CAPS).getField(fieldName);
            @SuppressWarnings({ "unchecked", "rawtypes" })
            Capability<?> cap = (Capability) f.get(null);
            if (cap == null)
                return null;
            return level.getCapability(cap).resolve().orElse(null);
        } catch (Throwable t) {
            return null;
        }
    }
}
