package com.example.returnbydeath;

import com.example.returnbydeath.compat.StorageSnapshotRegistry;
import com.example.returnbydeath.compat.impl.WitherStormSnapshot;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.entity.PartEntity;

/**
 * One player's checkpoint: player NBT, pose, overworld weather, respawn point, nearby entities,
 * completed advancement criteria and mod storage data. Key names in serializeNBT and
 * deserializeNBT must match.
 */
public class CheckpointData {

    // NBT completo del jugador, sin las claves RBD_ de ForgeData.
    public CompoundTag playerSnapshot;

    public double x, y, z;
    public float yRot, xRot;
    public ResourceKey<Level> dimension;
    public long worldTime;

    // Estado del clima del overworld capturado de ServerLevelData.
    // hasWeather=false si el NBT leido no traia clima.
    public boolean hasWeather = false;
    public boolean weatherRaining;     // isRaining()
    public int weatherRainTime;        // rainTime
    public boolean weatherThundering;  // isThundering()
    public int weatherThunderTime;     // thunderTime
    public int weatherClearTime;       // clearWeatherTime

    public BlockPos spawnPos;
    public ResourceKey<Level> spawnDimension;
    public boolean forcedSpawn;

    // Snapshot de las entidades cercanas (no jugadores, vivas) al registrar el checkpoint,
    // guardadas como CompoundTag.
    public ListTag entitiesSnapshot;

    // Radio de entidades capturadas (bloques); se persiste en el NBT.
    public int entityRadius = 128;

    // UUID del vehiculo en el que el jugador estaba montado en el momento del
    // checkpoint, o null. restoreState lo re-monta.
    public UUID vehicleId = null;

    // Advancements del jugador al registrar el checkpoint.
    // Formato: id del advancement (string) -> lista de criterios completados en esa entrada.
    // En restoreState revocamos los criterios completados que no estaban registrados aqui.
    public CompoundTag advancementsSnapshot;

    // Datos de mods de storage capturados por StorageSnapshotRegistry.
    public CompoundTag modStorages;

    // Old UUIDs that were re-spawned during the current rewind.
    // An entity whose UUID is already here is not removed and re-created again.
    private static final Set<UUID> batchRespawnedIds = new HashSet<>();
    /** Unmodifiable view of the batch. */
    public static Set<UUID> respawnedThisBatch() { return Collections.unmodifiableSet(batchRespawnedIds); }

    /**
     * Call once at the start of each rewind, before its restoreState calls. If the set is not
     * cleared, UUIDs from an earlier rewind keep live entities from being discarded and keep their
     * snapshot entries from spawning.
     */
    public static void beginRewindBatch() {
        batchRespawnedIds.clear();
    }

    /**
     * Used by deserializeNBT. Every field keeps its default until it is set there.
     */
    public CheckpointData() {}

    public CheckpointData(ServerPlayer player) {
        // NBT completo del jugador.
        playerSnapshot = new CompoundTag();
        player.m_20240_(playerSnapshot); // saveWithoutId

        // Quita las claves RBD_ del ForgeData para no guardar checkpoints dentro del snapshot.
        if (playerSnapshot.m_128425_("ForgeData", 10)) {
            CompoundTag forgeData = playerSnapshot.m_128469_("ForgeData");
            forgeData.m_128473_("RBD_Checkpoint");
            forgeData.m_128473_("RBD_CheckpointHistory");
        }

        this.x          = player.m_20185_();
        this.y          = player.m_20186_();
        this.z          = player.m_20189_();
        this.yRot       = player.m_146908_();
        this.xRot       = player.m_146909_();
        this.dimension  = player.m_9236_().m_46472_();
        this.worldTime  = player.m_9236_().m_46468_();

        // Clima del overworld.
        ServerLevel overworld = player.f_8924_.m_129783_();
        // Weather always comes from the overworld, whatever dimension the player is in. A
        // checkpoint built here therefore always has hasWeather true.
        ServerLevelData wd = (ServerLevelData) overworld.m_6106_();
        this.weatherRaining      = wd.m_6533_();
        this.weatherRainTime     = wd.m_6531_();
        this.weatherThundering   = wd.m_6534_();
        this.weatherThunderTime  = wd.m_6558_();
        this.weatherClearTime    = wd.m_6537_();
        this.hasWeather = true;

        // The spawn fields may be null. serializeNBT writes the spawn keys only when spawnPos is
        // set, and restoreState then falls back to Level.f_46428_.
        this.spawnPos        = player.m_8961_();
        this.spawnDimension  = player.m_8963_();
        this.forcedSpawn     = player.m_8964_();

        // Si el jugador esta montado, guardamos el UUID del vehiculo para re-montarlo en restoreState.
        if (player.m_20159_() && player.m_20202_() != null) {
            this.vehicleId = player.m_20202_().m_20148_();
        }

        // Full-rollback gamerule. When true, no entity snapshot is taken and
        // restoreState skips entity discard and respawn.
        this.fullMode = player.m_9236_().m_46469_().m_46207_(com.example.returnbydeath.ModGameRules.RBD_FULL_ROLLBACK);

        // Vacio por defecto (fullMode / radio 0).
        this.entitiesSnapshot = new ListTag();

        // Snapshot de entidades: solo con radio > 0 y fullMode apagado.
        // El radio viene de la config CHECKPOINT_ENTITY_RADIUS.
        this.entityRadius = ModConfig.CHECKPOINT_ENTITY_RADIUS.get();
        // The capture box is a cube reaching r blocks in each direction, vertically too. With the
        // default of 128 it spans 256 blocks per side.
        if (!fullMode && entityRadius > 0) {
            int r = entityRadius;
            AABB box = new AABB(
                this.x - r, this.y - r, this.z - r,
                this.x + r, this.y + r, this.z + r
            );
            // Record which chunks were loaded at capture so restoreState only discards
            // entities in those chunks.
            this.seenChunks = loadedChunksIn(player.m_9236_(), this.x, this.z, r);
            List<Entity> entities = player.m_9236_()
                .m_6249_(player, box, e -> !(e instanceof Player) && e.m_6084_()
                        && !WitherStormSnapshot.isStormEntity(e));
            for (Entity e : entities) {
                if (isSubPart(e)) continue; // sub-partes de multipartes — se omiten
                CompoundTag entityTag = new CompoundTag();
                // Entities for which this call returns false are not saved and never respawn.
                // restoreState still discards them if they stand in a seen chunk.
                if (e.m_20223_(entityTag)) {
                    entitiesSnapshot.add(entityTag);
                }
            }
        }

        // Snapshot de advancements: criterios completados por entrada.
        this.advancementsSnapshot = new CompoundTag();
        // Only the criteria that are done at capture time are recorded.
        for (Advancement adv : player.f_8924_.m_129889_().m_136028_()) {
            AdvancementProgress prog = player.m_8960_().m_135996_(adv);
            ListTag done = new ListTag();
            for (String criterion : prog.m_8220_()) {
                done.add(StringTag.m_129297_(criterion));
            }
            // An advancement with nothing done gets no entry, so restoreState revokes every
            // criterion of it completed later. An empty list therefore never comes from here; it
            // comes only from the old-format read in deserializeNBT.
            if (!done.isEmpty()) {
                advancementsSnapshot.m_128365_(adv.m_138327_().toString(), done);
            }
        }

        // Capturar storages de mods de storage.
        this.modStorages = StorageSnapshotRegistry.captureAll(player);

        ReturnByDeath.LOGGER.debug(
            "[RBD] Checkpoint created for {} — entities: {}, adv: {}, modStorages: {}.",
            player.m_36316_().getName(), entitiesSnapshot.size(),
            advancementsSnapshot.m_128440_(), modStorages.m_128440_());
    }

    /**
     * Field initializers run before any constructor body. The assignments made in the constructor
     * win even though these declarations come after it.
     */
    public long[] seenChunks = new long[0]; // chunks loaded at capture — restore only discards within these
    // Set at construction time from the RBD_FULL_ROLLBACK gamerule.
    // restoreState reads this to decide whether to discard and respawn the entity snapshot.
    public boolean fullMode = false;

    /**
     * dimension must be non-null, and so must spawnDimension whenever spawnPos is set, or the
     * toString calls throw.
     */
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("snapshot", playerSnapshot);
        tag.m_128347_("x", x);
        tag.m_128347_("y", y);
        tag.m_128347_("z", z);
        tag.m_128350_("yRot", yRot);
        tag.m_128350_("xRot", xRot);
        tag.m_128359_("dim", dimension.m_135782_().toString());
        tag.m_128356_("time", worldTime);
        // Clima. Al leer, hasWeather = presencia de "wRainTime".
        tag.m_128379_("wRain",           weatherRaining);
        tag.m_128405_("wRainTime",       weatherRainTime);
        tag.m_128379_("wThunder",        weatherThundering);
        tag.m_128405_("wThunderTime",    weatherThunderTime);
        tag.m_128405_("wClearTime",      weatherClearTime);
        tag.m_128365_("entities", entitiesSnapshot);
        tag.m_128379_("fullMode", fullMode);
        tag.m_128405_("entityRadius", entityRadius);
        // An empty array is written as it is. After it is read back, wasVisible lets restoreState
        // discard entities in every chunk of the box.
        tag.m_128388_("seenChunks", seenChunks);
        if (vehicleId != null) tag.m_128362_("vehicleId", vehicleId);
        tag.m_128365_("advancements2", advancementsSnapshot);
        // Null or empty storage data is left out, and deserializeNBT turns the missing key into an
        // empty tag.
        if (modStorages != null && !modStorages.m_128456_()) tag.m_128365_("modStorages", modStorages);
        if (spawnPos != null) {
            tag.m_128356_("spawnPos", spawnPos.m_121878_());
            tag.m_128359_("spawnDim", spawnDimension.m_135782_().toString());
            tag.m_128379_("forcedSpawn", forcedSpawn);
        }
        return tag;
    }

    /**
     * Reads what serializeNBT writes, and older tags too. A missing entityRadius becomes 128, a
     * missing advancements2 falls back to the "advancements" id list, a missing modStorages
     * becomes an empty tag, and a missing spawnPos leaves the spawn fields null.
     */
    public static CheckpointData deserializeNBT(CompoundTag tag) {
        CheckpointData data = new CheckpointData();
        data.playerSnapshot = tag.m_128469_("snapshot");
        data.x              = tag.m_128459_("x");
        data.y              = tag.m_128459_("y");
        data.z              = tag.m_128459_("z");
        data.yRot           = tag.m_128457_("yRot");
        data.xRot           = tag.m_128457_("xRot");
        ResourceLocation dimLoc = ResourceLocation.m_135820_(tag.m_128461_("dim"));
        // A dimension id that does not parse falls back to Level.f_46428_, so dimension is never
        // left null.
        data.dimension      = dimLoc != null ? ResourceKey.m_135785_(Registries.f_256858_, dimLoc) : Level.f_46428_;
        data.worldTime      = tag.m_128454_("time");
        // Clima: si "wRainTime" está presente, leemos los campos. Sino, hasWeather queda false.
        data.hasWeather = tag.m_128441_("wRainTime");
        if (data.hasWeather) {
            data.weatherRaining       = tag.m_128471_("wRain");
            data.weatherRainTime      = tag.m_128451_("wRainTime");
            data.weatherThundering    = tag.m_128471_("wThunder");
            data.weatherThunderTime   = tag.m_128451_("wThunderTime");
            data.weatherClearTime     = tag.m_128451_("wClearTime");
        }
        data.entitiesSnapshot = tag.m_128437_("entities", 10); // tipo 10 = Compound
        data.fullMode         = tag.m_128471_("fullMode");
        // Only an absent key gets 128. A stored 0 stays 0 and turns off entity restore.
        data.entityRadius     = tag.m_128441_("entityRadius") ? tag.m_128451_("entityRadius") : 128;
        data.seenChunks       = tag.m_128467_("seenChunks");
        if (tag.m_128403_("vehicleId")) data.vehicleId = tag.m_128342_("vehicleId");
        // Prefiere advancements2; fallback legacy "advancements" (lista de ids) → cada id con lista vacia.
        if (tag.m_128441_("advancements2")) {
            data.advancementsSnapshot = tag.m_128469_("advancements2");
        } else {
            data.advancementsSnapshot = new CompoundTag();
            ListTag legacy = tag.m_128437_("advancements", 8);
            for (int i = 0; i < legacy.size(); i++) {
                // Each old-format id gets an empty list, which restoreState reads as "keep every
                // criterion of this advancement".
                data.advancementsSnapshot.m_128365_(legacy.m_128778_(i), new ListTag());
            }
        }
        data.modStorages = tag.m_128441_("modStorages") ? tag.m_128469_("modStorages") : new CompoundTag();
        if (tag.m_128441_("spawnPos")) {
            data.spawnPos        = BlockPos.m_122022_(tag.m_128454_("spawnPos"));
            ResourceLocation sdLoc = ResourceLocation.m_135820_(tag.m_128461_("spawnDim"));
            data.spawnDimension  = sdLoc != null ? ResourceKey.m_135785_(Registries.f_256858_, sdLoc) : Level.f_46428_;
            data.forcedSpawn     = tag.m_128471_("forcedSpawn");
        }
        return data;
    }

    /**
     * Restore state desde este checkpoint al jugador especificado.
     *
     * Entidades (solo sin fullMode y con radio > 0):
     *   1. Non-player entities in the radius whose chunk was loaded at capture are discarded.
     *   2. Entities in the snapshot are spawned again, unless already respawned in this batch.
     * Then the vehicle is re-mounted, the respawn point reset, later advancement criteria
     * revoked and mod storages restored.
     */
    public void restoreState(ServerLevel level, ServerPlayer player) {
        // Vehiculo a re-montar, si aparece entre las entidades restauradas.
        Entity vehicleToReseat = null;

        if (!fullMode && entityRadius > 0) {
            int r = entityRadius;
            AABB box = new AABB(this.x - r, this.y - r, this.z - r, this.x + r, this.y + r, this.z + r);
            List<Entity> liveEntities = level.m_6249_(null, box,
                e -> !(e instanceof Player) && !WitherStormSnapshot.isStormEntity(e));

            for (Entity e : liveEntities) {
                // Entities outside the chunks loaded at capture are left untouched.
                if (!wasVisible(seenChunks, e) || batchRespawnedIds.contains(e.m_20148_())) continue;
                discardWithParts(e);
            }

            // 2. Spawn the entities from the snapshot into the world.
            // batchRespawnedIds avoids respawning the same UUID twice in one rewind.
            for (int i = 0; i < entitiesSnapshot.size(); i++) {
                CompoundTag entityTag = entitiesSnapshot.m_128728_(i);
                // Entries without a UUID are always spawned and are never recorded in the batch.
                UUID oldId = entityTag.m_128403_("UUID") ? entityTag.m_128342_("UUID") : null;

                if (oldId != null && batchRespawnedIds.contains(oldId)) {
                    // Already respawned in this batch — not removed or respawned again.
                    // The vehicle is still captured so it can be re-mounted below.
                    if (vehicleId != null && vehicleId.equals(oldId)) {
                        Entity already = level.m_8791_(oldId);
                        if (already != null && !(already instanceof Player)) vehicleToReseat = already;
                    }
                    continue;
                }

                if (oldId != null) {
                    // An entity holding the old UUID outside the box or outside the seen chunks is
                    // removed too, so the respawned entity can take that UUID back.
                    Entity stray = level.m_8791_(oldId);
                    if (stray != null && !(stray instanceof Player)) discardWithParts(stray);
                }

                Entity e = EntityType.m_20645_(entityTag, level, loaded -> loaded);
                if (e != null) {
                    // If the UUID is still taken by another entity, the respawned instance
                    // gets a new UUID so that adding it to the level does not fail.
                    if (level.m_8791_(e.m_20148_()) != null) {
                        e.m_20084_(UUID.randomUUID());
                    }
                    // Its passengers join with it, under the same rule, and are kept by later restores of the batch.
                    for (Entity rider : e.m_146897_()) {
                        if (level.m_8791_(rider.m_20148_()) != null) rider.m_20084_(UUID.randomUUID());
                        batchRespawnedIds.add(rider.m_20148_());
                    }
                    level.m_47205_(e);
                    // The batch records the snapshot UUID, not any replacement UUID given above.
                    if (oldId != null) batchRespawnedIds.add(oldId);
                    // If this is the vehicle the player was riding, capture it to re-mount it.
                    if (vehicleId != null && vehicleId.equals(oldId)) {
                        vehicleToReseat = e;
                    }
                }
            }
        } else if (vehicleId != null) {
            // Entidades desactivadas (fullMode/radio 0) pero habia vehiculo:
            // lo buscamos por su oldId en FullRollbackManager.
            vehicleToReseat = FullRollbackManager.getRespawnedByOldId(vehicleId);
        }

        // Re-mount del vehiculo; m_7998_ con force=true.
        if (vehicleToReseat != null && vehicleToReseat.m_6084_() && !(vehicleToReseat instanceof Player)) {
            player.m_8127_(); // bajamos al jugador de cualquier vehiculo actual antes de montar
            player.m_7998_(vehicleToReseat, true);
        }

        if (this.spawnPos != null) {
            player.m_9158_(this.spawnDimension, this.spawnPos, 0f, this.forcedSpawn, false);
        } else {
            // When no spawn was recorded, the respawn point is reset with a null position and
            // forcedSpawn set to false.
            player.m_9158_(Level.f_46428_, null, 0f, false, false);
        }

        // Revoca los criterios completados ahora que no estaban en el snapshot.
        for (Advancement adv : player.f_8924_.m_129889_().m_136028_()) {
            AdvancementProgress progress = player.m_8960_().m_135996_(adv);

            Set<String> savedCriteria = new HashSet<>();
            // An advancement missing from the snapshot reads as an empty list with no key, so all
            // of its currently completed criteria are revoked.
            ListTag savedList = advancementsSnapshot.m_128437_(adv.m_138327_().toString(), 8); // 8 = String
            // An empty list is a legacy entry: the advancement was complete, so none of its criteria is revoked.
            if (savedList.isEmpty() && advancementsSnapshot.m_128441_(adv.m_138327_().toString())) continue;
            for (int k = 0; k < savedList.size(); k++) savedCriteria.add(savedList.m_128778_(k));

            // Copia, porque revocar modifica los criterios completados
            List<String> currentCriteria = new ArrayList<>();
            progress.m_8220_().forEach(currentCriteria::add); // criterios completados ahora
            for (String criterion : currentCriteria) {
                if (!savedCriteria.contains(criterion)) {
                    player.m_8960_().m_135998_(adv, criterion);
                }
            }
        }

        // Restaurar estado de mods de storage
        StorageSnapshotRegistry.restoreAll(player, modStorages);

        ReturnByDeath.LOGGER.info("[RBD] State restored for {} — entities: {}, adv: check ok.",
            player.m_36316_().getName(), entitiesSnapshot.size());
    }

    /**
     * Chunks cargados dentro del radio alrededor de (x, z), como ChunkPos empaquetados en long.
     * restoreState only discards entities in these chunks.
     *
     * @param level the world of the capture
     * @param x player X coordinate
     * @param z player Z coordinate
     * @param radius blocks
     * @return packed ChunkPos longs; empty if no chunk is loaded
     */
    private static long[] loadedChunksIn(Level level, double x, double z, int radius) {
        // Floor comes before the int cast so negative edges round down. For x - radius = -27.5,
        // floor gives -28, while a plain cast gives -27 and can miss the edge chunk.
        final int minX = SectionPos.m_123171_((int) Math.floor(x - radius));
        final int maxX = SectionPos.m_123171_((int) Math.floor(x + radius));
        final int minZ = SectionPos.m_123171_((int) Math.floor(z - radius));
        final int maxZ = SectionPos.m_123171_((int) Math.floor(z + radius));
        LongArrayList seen = new LongArrayList();
        for (int cx = minX; cx <= maxX; cx++) {
            for (int cz = minZ; cz <= maxZ; cz++) {
                // On a ServerLevel the chunk's entities must also be loaded.
                if (level.m_7726_().m_5563_(cx, cz)
                        && (!(level instanceof ServerLevel sl) || sl.m_143319_(ChunkPos.m_45589_(cx, cz)))) {
                    seen.add(ChunkPos.m_45589_(cx, cz));
                }
            }
        }
        return seen.toLongArray();
    }

    /**
     * Was the chunk this entity is in loaded when the checkpoint was created?
     * With no recorded chunks (null or empty), every entity counts as visible.
     */
    private static boolean wasVisible(long[] seenChunks, Entity entity) {
        // This is also true when no chunk was loaded at capture time, so every entity in the box
        // then becomes a candidate for discarding.
        if (seenChunks == null || seenChunks.length == 0) return true;
        long at = entity.m_146902_().m_45588_();
        for (long c : seenChunks) if (c == at) return true;
        return false;
    }

    /**
     * Remueve una entidad y todas sus sub-partes.
     * Las sub-partes se filtran de los snapshots pero se limpian del mundo con su padre.
     */
    private void discardWithParts(Entity entity) {
        if (entity instanceof PartEntity<?>) return; // no eliminamos partes sueltas desde afuera
        // getParts may be null even for a multipart entity, so it is checked before the loop.
        if (entity.isMultipartEntity() && entity.getParts() != null) {
            for (PartEntity<?> part : entity.getParts()) {
                silentRemove(part);
            }
        }
        silentRemove(entity);
    }

    /** Quita la entidad con RemovalReason.CHANGED_DIMENSION. */
    private static void silentRemove(Entity entity) {
        entity.m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);
    }

    /**
     * Snapshots skip these, so only the parent is saved and respawned.
     */
    private boolean isSubPart(Entity entity) {
        return entity instanceof PartEntity<?>;
    }
}
