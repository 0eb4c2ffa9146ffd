package com.example.returnbydeath.compat.impl;

import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.compat.IStorageSnapshot;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.fml.ModList;

/**
 * Snapshots mod SavedData files under the world's data folder as raw NBT. On restore it writes
 * them back to disk, then removes matching entries from the storage's in-memory map so the next
 * lookup reads the file again.
 */
public class SavedDataSnapshot implements IStorageSnapshot {

    // ── Konfigurasyon ─────────────────────────────────────────────────────
    private static final boolean CAPTURE_ALL = false;
    /**
     * Files.walk counts the start folder as depth 0. So 2 reaches data/x.dat and data/ns/x.dat,
     * but not data/ns/sub/x.dat.
     */
    private static final int     MAX_DEPTH   = 2;

    // ── Hangi .dat dosyalarini izleyecegiz ─────────────────────────────────
    // Dosya adinin kucuk harfli halinin (uzantisiz) basladigi prefix.
    // Storage mod yoksa o dosya zaten yoktur, sorun cikarmaz.
    private static final Set<String> WATCHED_PREFIXES = new HashSet<>(Arrays.asList(
            // Sophisticated
            "sophisticatedbackpacks", "sophisticatedstorage",
            // Storage network / depolama sistemleri
            "refinedstorage", "refinedstorageaddons", "mekanism",
            "storagenetwork", "tom_storage", "toms_storage",
            // Depolama / drawer
            "functionalstorage", "storagedrawers", "drawers",
            // Auto-sort / router / pipe
            "modularrouters", "pipez",
            // Flux
            "fluxnetworks", "flux",
            // Ekonomi modlari
            "lightmanscurrency", "numismatic", "gringotts",
            // ★ Diger storage modlari
            "colossalchests", "ironchest", "lootr",
            // ★ Mevsim ve diger modlar
            "seasons", "eclipticseasons", "dreamshift", "doomedmatu", "mca"
    ));

    // ── Blacklist ──────────────────────────────────────────────────────────
    // Vanilla dosyalari icin ret listesi (su an kullanilmiyor).
    private static final Set<String> VANILLA_DENYLIST = new HashSet<>(Arrays.asList(
            "scoreboard",
            "forcedchunks",
            "chunks",
            "idcounts",
            "map_",
            "villages",
            "random_sequences",
            "raids" ,
            "fluids"
    ));

    @Override
    public String name() { return "SavedData"; }

    private static final String[] STORAGE_MODIDS = {
            "sophisticatedbackpacks", "sophisticatedstorage",
            "refinedstorage", "refinedstorageaddons",
            "mekanism", "storagenetwork",
            "toms_storage", "tom_storage",
            "functionalstorage", "storagedrawers",
            "modularrouters",
            "pipez",
            "fluxnetworks",
            // Ekonomi modlari
            "lightmanscurrency",
            "numismatic-overhaul", "gringotts",
            // ★ Diger storage modlari
            "colossalchests", "ironchest", "lootr",
            // ★ Mevsim ve diger modlar
            "sereneseasons",     // Serene Seasons
            "eclipticseasons",
            "dreamshift",
            "doomedmatu",
            "mca"
    };

    /**
     * Null means not checked yet. After the first call the result is kept for every later player.
     */
    private static Boolean anyStorageModLoaded = null;

    @Override
    public boolean isApplicable(ServerPlayer player) {
        // One loaded id from the list is enough to make this snapshot apply.
        if (anyStorageModLoaded == null) {
            boolean found = false;
            for (String modid : STORAGE_MODIDS) {
                if (ModList.get().isLoaded(modid)) {
                    found = true;
                    break;
                }
            }
            anyStorageModLoaded = found;
        }
        return anyStorageModLoaded;
    }

    // ── API: Capture ───────────────────────────────────────────────────────

    @Override
    public CompoundTag capture(ServerPlayer player) {
        // With no server there is no world folder, so there is no snapshot.
        if (player.f_8924_ == null) return null;

        // Kritik: disk'e yazilmamis ne varsa once flush et
        try {
            // A failure here is only logged at debug level. The scan still runs on whatever is
            // already on disk.
            player.f_8924_.m_129783_().m_8895_().m_78151_();
        } catch (Exception e) {
            ReturnByDeath.LOGGER.debug("[RBD][SavedData] pre-capture flush failed: {}", e.getMessage());
        }

        Path dataDir = dataDir(player);
        if (dataDir == null) return null;

        CompoundTag root = new CompoundTag();
        int count = 0;

        // data/ altinda en fazla iki seviye derinlige kadar taranir
        // (data/<ns>/<name>.dat seklindeki dosyalar dahil).
        try (Stream<Path> walk = Files.walk(dataDir, MAX_DEPTH)) {
            Iterator<Path> it = walk.iterator();
            while (it.hasNext()) {
                Path file = it.next();
                if (!Files.isRegularFile(file)) continue;

                String fname = file.getFileName().toString();
                if (!fname.endsWith(".dat")) continue;

                // Relative path ile alis (NBT key'i instance-friendly olsun)
                String relRaw = dataDir.relativize(file).toString().replace('\\', '/');

                // Matching uses the relative path, so a file inside a namespace folder matches by
                // folder name, e.g. "mekanism/foo.dat" via "mekanism".
                if (!shouldWatch(relRaw)) continue;

                try {
                    CompoundTag tag = NbtIo.m_128937_(file.toFile());
                    // The key is the encoded relative path, e.g. "mekanism/foo.dat" becomes
                    // "mekanism__SLASH__foo__DOT__dat". Restore decodes it back into the file
                    // path.
                    root.m_128365_(sanitize(relRaw), tag);
                    count++;
                } catch (Exception e) {
                    // An unreadable file is skipped so the remaining files are still captured.
                    ReturnByDeath.LOGGER.warn("[RBD][SavedData] Skip {}: {}", relRaw, e.getMessage());
                }
            }
        } catch (Exception e) {
            // A scan error keeps what was read so far; count decides whether that partial root is
            // returned.
            ReturnByDeath.LOGGER.warn("[RBD][SavedData] Error scanning data/: {}", e.getMessage());
        }

        // Returns null, not an empty tag, when nothing matched or every read failed.
        if (count == 0) return null;
        ReturnByDeath.LOGGER.info("[RBD][SavedData] Snapshot of {} SavedData files.", count);
        return root;
    }

    // ── API: Restore (cache-invalidated restore) ──────────────────────────
    //
    // Storage verisi oyun icinde cache'de yasadigi icin dosyaya yazsak bile
    // ayni server state'inde eski veri gormeye devam ediyoruz.
    // Cozum: disk'e yaz → sonra cache'den evict et → bir sonraki erisimde
    //        dosyadan taze yuklenecek.

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        if (player.f_8924_ == null) return;

        Path dataDir = dataDir(player);
        if (dataDir == null) return;

        DimensionDataStorage storage =
                player.f_8924_.m_129783_().m_8895_();

        int ok = 0, fail = 0;
        // Each key becomes one file. A failing key is logged and counted without stopping the
        // rest. Files that exist now but are absent from the snapshot are left as they are.
        for (String key : data.m_128431_()) {
            try {
                String relPath = desanitize(key);
                Path dst = dataDir.resolve(relPath);
                // Recreates the namespace folder if it was deleted after capture.
                if (dst.getParent() != null) Files.createDirectories(dst.getParent());
                NbtIo.m_128944_(data.m_128469_(key), dst.toFile());

                // Cache id'sini hesapla — MC DimensionDataStorage cache anahtari
                // "data/" prefix'i OLMADAN, .dat uzantisi OLMADAN.
                // "functionalstorage/foo.dat" → "functionalstorage/foo"
                String cacheId = relPath.endsWith(".dat")
                        ? relPath.substring(0, relPath.length() - 4)
                        : relPath;

                // 1) Tam relpath'i ("functionalstorage/storage")
                evictCache(storage, cacheId);

                // 2) Sadece dosya adini ("storage") — nadir durumlar icin
                int slash = cacheId.lastIndexOf('/');
                // Only ids with a folder get this second eviction. For a plain "foo" the first
                // call already used that id.
                if (slash >= 0) {
                    String nameOnly = cacheId.substring(slash + 1);
                    evictCache(storage, nameOnly);
                }
                // Counts as ok once the file is written, whether or not either eviction found an
                // entry.
                ok++;
            } catch (Exception e) {
                ReturnByDeath.LOGGER.warn("[RBD][SavedData] Error restoring '{}': {}", key, e.getMessage());
                fail++;
            }
        }
        ReturnByDeath.LOGGER.info("[RBD][SavedData] Restore: {} ok, {} failed.", ok, fail);
    }

    // ── Helper metodlar ────────────────────────────────────────────────────

    private Path dataDir(ServerPlayer player) {
        if (player.f_8924_ == null) return null;
        // Returns null when the folder does not exist, which makes both capture and restore do
        // nothing.
        Path dir = player.f_8924_.m_129843_(LevelResource.f_78182_).resolve("data");
        return Files.isDirectory(dir) ? dir : null;
    }

    /** Hem uzantisiz relative path'i hem sadece dosya adini prefix listesine karsi denetler. */
    private boolean shouldWatch(String relPath) {
        // Locale.ROOT keeps the lowercasing independent of the server's default locale; under a
        // Turkish locale "I" would not become "i".
        String lower = relPath.toLowerCase(Locale.ROOT);
        // .dat uzantisini soyunduk
        String noExt = lower.endsWith(".dat")
                ? lower.substring(0, lower.length() - 4)
                : lower;
        // Dosya adini ayir (yoksa kendisi)
        String baseName = noExt.contains("/")
                ? noExt.substring(noExt.lastIndexOf('/') + 1)
                : noExt;

        // This is a prefix test, not equality. "mekanism_extra" matches "mekanism", and every name
        // starting with "flux" matches.
        return WATCHED_PREFIXES.stream().anyMatch(p ->
                noExt.startsWith(p) || baseName.startsWith(p));
    }

    private String sanitize(String relPath) {
        // Example: "ns/a.b.dat" becomes "ns__SLASH__a__DOT__b__DOT__dat".
        return relPath.replace("/", "__SLASH__").replace(".", "__DOT__");
    }

    private String desanitize(String key) {
        // Reverses sanitize, giving back the relative path used as the file location.
        return key.replace("__DOT__", ".").replace("__SLASH__", "/");
    }

    /**
     * MC DimensionDataStorage icindeki cache map'inden verilen id'yi ayikla.
     *
     * Once 'cache' adli field aranir; bulunamazsa ilk Map tipindeki field kullanilir.
     */
    @SuppressWarnings("unchecked")
    private void evictCache(DimensionDataStorage storage, String id) {
        // Every reflection failure is logged per id and never reaches restore.
        try {
            // The field is looked up again on every call.
            Field cacheField = findCacheField();
            if (cacheField == null) return;
            // Needed because the field need not be public. If access is refused, the exception
            // lands in the catch below.
            cacheField.setAccessible(true);
            Object cacheObj = cacheField.get(storage);
            // If the field does not hold a Map, nothing is removed and nothing is logged.
            if (cacheObj instanceof Map<?, ?> rawMap) {
                Object removed = rawMap.remove(id);
                if (removed != null) {
                    ReturnByDeath.LOGGER.debug(
                            "[RBD][SavedData] Cache invalidated: '{}'.", id);
                }
            }
        } catch (Exception e) {
            ReturnByDeath.LOGGER.warn("[RBD][SavedData] Cache evict '{}' failed: {}", id, e.getMessage());
        }
    }

    private Field findCacheField() {
        try {
            // When no field is named "cache", the first declared Map field is used.
            // getDeclaredFields does not promise any order.
            return DimensionDataStorage.class.getDeclaredField("cache");
        } catch (NoSuchFieldException ignored) {
            // fallback: herhangi bir Map tipindeki field
            for (Field f : DimensionDataStorage.class.getDeclaredFields()) {
                if (Map.class.isAssignableFrom(f.getType())) return f;
            }
            return null;
        }
    }
}
