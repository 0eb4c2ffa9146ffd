package com.example.returnbydeath;

import com.example.returnbydeath.compat.impl.WitherStormSnapshot;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Remembers the NBT of non-player entities at the first time they are attacked
 * during a leg, and brings them back — same identity and state — at the next rewind.
 * <p>
 * Entities that joined the world during the leg (not loaded from disk) are not recorded.
 * Entries whose entity is absent, not dead and whose position is not loaded are deferred
 * and applied when the entity joins its level again.
 */
@Mod.EventBusSubscriber(modid = "returnbydeath")
public final class EntityJournal {

    /**
     * died is set only by onDeath. nbt is the state at the first hit and is never updated
     * afterwards.
     */
    private record Kept(ResourceKey<Level> dim, CompoundTag nbt, boolean died) {}

    // uuid -> first-hit state
    private static final Map<UUID, Kept> KEPT = new HashMap<>();
    /** Entities that joined during the leg without being loaded from disk. */
    private static final Set<UUID> BORN = new HashSet<>();
    /** NBT diferidos: se aplican a la entidad con ese UUID cuando vuelve a entrar al mundo. */
    private static final Map<UUID, CompoundTag> PENDING = new HashMap<>();
    /** Caps: beyond them, no new entities are recorded. */
    private static final int MAX_KEPT = 5_000;
    private static final int MAX_BORN = 50_000;

    private EntityJournal() {}

    /** Forget everything from the previous leg. */
    public static void reset() { KEPT.clear(); BORN.clear(); }

    /**
     * Runs at the highest priority so the state is saved before lower-priority handlers run for
     * the same attack.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHurt(LivingAttackEvent event) {
        LivingEntity e = event.getEntity();
        if (e instanceof Player) return;                 // players are not journaled
        if (!(e.m_9236_() instanceof ServerLevel level)) return;
        if (WorldRewindManager.isRewinding) return;      // damage during a rewind doesn't count
        if (WitherStormSnapshot.isStormEntity(e)) return; // nunca capturamos la tormenta

        UUID id = e.m_20148_();
        if (KEPT.containsKey(id) || BORN.contains(id)) return; // solo el primer golpe; lo nacido en la partida no se guarda
        // Once 5,000 entries are held, later entities go unrecorded until reset or restore clears
        // the map.
        if (KEPT.size() >= MAX_KEPT) return;             // tope

        CompoundTag nbt = new CompoundTag();
        // When the call returns false, the NBT is saved without a type and the registry id is
        // added. An entity with no registry id is not recorded.
        if (!e.m_20086_(nbt)) {                          // no se pudo guardar con id: se guarda sin id y se agrega
            ResourceLocation type = EntityType.m_20613_(e.m_6095_());
            if (type == null) return;
            nbt = e.m_20240_(new CompoundTag());
            nbt.m_128359_("id", type.toString());        // el spawn necesita el tipo
        }
        KEPT.put(id, new Kept(level.m_46472_(), nbt, false));
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Keeps the first-hit NBT and only flips died.
        Kept k = KEPT.get(event.getEntity().m_20148_());
        // Solo se anota la muerte de una entidad ya registrada, del lado del servidor.
        if (k != null && !event.getEntity().m_9236_().m_5776_()) {
            KEPT.put(event.getEntity().m_20148_(),
                    new Kept(k.dim(), k.nbt(), true));
        }
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Joins during a rewind are ignored, so restored entities neither use up a deferred entry
        // nor land in BORN.
        if (event.getLevel().m_5776_() || WorldRewindManager.isRewinding) return;
        Entity e = event.getEntity();
        // A deferred entry is applied as soon as the entity joins again.
        CompoundTag pending = PENDING.remove(e.m_20148_());
        if (pending != null) {
            e.m_20258_(pending);
            return;
        }
        // Entities that appear during the leg (not loaded from disk) are remembered
        // so onHurt does not record them.
        if (!event.loadedFromDisk() && !(e instanceof Player)
                && BORN.size() < MAX_BORN) BORN.add(e.m_20148_());
    }

    private static BlockPos keptPos(CompoundTag nbt) {
        // 6 is the double list type. A tag with fewer than three coordinates maps to
        // BlockPos.f_121853_.
        ListTag pos = nbt.m_128437_("Pos", 6);
        if (pos.size() < 3) return BlockPos.f_121853_;
        return BlockPos.m_274561_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
    }

    /**
     * Re-materializa las entidades registradas con su estado del primer golpe,
     * skipping those in alreadyRestored. Clears the journal afterwards.
     * Returns how many have been restored.
     */
    public static int restore(MinecraftServer server, Set<UUID> alreadyRestored) {
        // Each entry is tried on its own; an exception is logged and the loop goes on. Skipped,
        // deferred and failed entries are all dropped when KEPT is cleared at the end, and BORN is
        // cleared too.
        int restored = 0;
        for (Map.Entry<UUID, Kept> entry : KEPT.entrySet()) {
            UUID id = entry.getKey();
            if (alreadyRestored.contains(id)) continue;  // la tanda ya lo repuso
            Kept k = entry.getValue();
            ServerLevel level = server.m_129880_(k.dim());
            if (level == null) continue;
            try {
                Entity current = level.m_8791_(id);
                // Dead entities are respawned even where their position is not loaded. Only live,
                // absent entities at unloaded positions are deferred.
                if (current == null && !k.died() && !level.m_46749_(keptPos(k.nbt()))) {
                    // No esta cargada y no murio: se difiere hasta que vuelva a entrar al mundo.
                    PENDING.put(id, k.nbt().m_6426_());
                    continue;
                }
                if (current != null) {
                    // Sub-parts are removed together with the parent.
                    if (current.isMultipartEntity() && current.getParts() != null) {
                        for (PartEntity<?> part : current.getParts()) {
                            part.m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);
                        }
                    }
                    // Remove the instance currently holding the UUID.
                    current.m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);
                }
                Entity back = EntityType.m_20645_(k.nbt().m_6426_(), level, loaded -> loaded);
                if (back == null) continue;              // no se pudo crear la entidad
                if (level.m_8791_(back.m_20148_()) != null) {
                    // Otra entidad tiene el UUID: la restaurada recibe uno nuevo.
                    back.m_20084_(UUID.randomUUID());
                }
                // Its riders come back with it, in place of the entities holding their UUIDs now.
                for (Entity rider : back.m_146897_()) {
                    // The riders' UUIDs are freed before the parent is added.
                    Entity live = level.m_8791_(rider.m_20148_());
                    if (live != null) live.m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);
                }
                // Riders are added only if the parent was added. The returned count covers parents
                // only.
                if (level.m_7967_(back)) {
                    restored++;
                    back.m_146897_().forEach(level::m_7967_);
                }
            } catch (Exception ex) {
                ReturnByDeath.LOGGER.warn("[RBD] Entity journal: could not restore {}: {}",
                        id, ex.getMessage());
            }
        }
        KEPT.clear();
        BORN.clear();
        return restored;
    }
}
