/*
 * Copies the files in a player's folder under the world's "deaths" directory into NBT, and writes
 * them back on restore. capture() stores each regular file as a byte array keyed by its name with
 * dots replaced. restore() deletes the folder's regular files and then recreates every saved one,
 * so afterwards the regular files are exactly the saved set. playerDeathFolder builds the path on
 * each call from the id string of m_36316_() and returns null when f_8924_ is null.
 */
package com.example.returnbydeath.compat.impl;

import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.compat.IStorageSnapshot;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.fml.ModList;

/**
 * Corpse: a játékos "deaths" mappájának fájljai. Mentéskor minden fájl
 * tartalma byte-tömbként kerül az NBT-be; visszaállításkor a mappa régi
 * fájljai törlődnek, és a mentett fájlok újra kiíródnak.
 */
public class CorpseSnapshot implements IStorageSnapshot {

    private static final LevelResource DEATHS = new LevelResource("deaths");
    /**
     * Null until the first isApplicable call; after that it caches the loaded-mod check.
     */
    private static Boolean modPresent = null;

    @Override public String name() { return "Corpse"; }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        if (modPresent == null) modPresent = ModList.get().isLoaded("corpse");
        return modPresent;
    }

    @Override
    public CompoundTag capture(ServerPlayer player) {
        Path dir = playerDeathFolder(player);
        // A missing folder yields null, so nothing is stored for this player.
        if (dir == null || !Files.isDirectory(dir)) return null;

        CompoundTag root = new CompoundTag();
        int count = 0;
        try (Stream<Path> stream = Files.list(dir)) {
            for (Path p : (Iterable<Path>) stream::iterator) {
                if (!Files.isRegularFile(p)) continue;
                try {
                    // Keys are derived from file names: "a.dat" becomes "a__DOT__dat". A file that
                    // fails to read is logged, skipped and not counted.
                    root.m_128382_(sanitize(p.getFileName().toString()), Files.readAllBytes(p));
                    ++count;
                } catch (IOException e) {
                    ReturnByDeath.LOGGER.warn("[RBD][Corpse] Skip {}: {}", p.getFileName(), e.getMessage());
                }
            }
        } catch (IOException e) {
            ReturnByDeath.LOGGER.warn("[RBD][Corpse] Error scanning death folder: {}", e.getMessage());
            return null;
        }
        // An existing folder with no readable regular files also yields null.
        return count == 0 ? null : root;
    }

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        Path dir = playerDeathFolder(player);
        if (dir == null) return;
        try {
            // Only regular files are deleted; subdirectories and their contents are left in place.
            if (Files.isDirectory(dir)) {
                try (Stream<Path> stream = Files.list(dir)) {
                    for (Path p : (Iterable<Path>) stream::iterator) {
                        if (Files.isRegularFile(p)) Files.delete(p);
                    }
                }
            } else {
                Files.createDirectories(dir);
            }
            // desanitize turns each key back into a file name. An IOException on one write stops
            // the remaining writes and goes to the catch below.
            for (String key : data.m_128431_()) {
                Files.write(dir.resolve(desanitize(key)), data.m_128463_(key),
                        StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
            }
        } catch (IOException e) {
            ReturnByDeath.LOGGER.warn("[RBD][Corpse] Error restoring death folder: {}", e.getMessage());
        }
    }

    private Path playerDeathFolder(ServerPlayer player) {
        if (player.f_8924_ == null) return null;
        return player.f_8924_.m_129843_(DEATHS).resolve(player.m_36316_().getId().toString());
    }

    /** Fájlnév → NBT kulcs: a pontok helyére "__DOT__" kerül (desanitize visszaalakítja). */
    private String sanitize(String fileName) { return fileName.replace(".", "__DOT__"); }
    private String desanitize(String key) { return key.replace("__DOT__", "."); }
}
