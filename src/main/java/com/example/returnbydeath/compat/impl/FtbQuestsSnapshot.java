/*
 * Copies a player's FTB Quests progress file into a snapshot as raw bytes, along with its path,
 * and writes it back on restore. isApplicable requires the quest revert game rule on every call
 * and then one of two mod ids, cached. capture and restore both locate the file with
 * findPlayerFile, which tries fixed candidate paths under the world root before searching the
 * ftbquests directory. After writing, invalidateFtbCache reflectively asks the player's TeamData
 * to reload so the mod picks up the restored file.
 */
package com.example.returnbydeath.compat.impl;

import com.example.returnbydeath.ModGameRules;
import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.compat.IStorageSnapshot;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.fml.ModList;

/**
 * Integration for FTB Quests — the player's quest file is copied into the snapshot
 * and written back on restore.
 * The file is an snbt file looked up in several known locations under the world directory.
 */
public class FtbQuestsSnapshot implements IStorageSnapshot {

    /**
     * Only the mod check is cached; the game rule is read on each call, so toggling it takes
     * effect immediately.
     */
    private static Boolean modPresent = null;

    @Override
    public String name() {
        return "FtbQuests";
    }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        // only when the quest revert game rule is enabled
        if (!player.m_9236_().m_46469_().m_46207_(
                ModGameRules.RBD_REVERT_QUESTS)) {
            return false;
        }
        if (modPresent == null) {
            // Either mod id counts as present.
            modPresent = ModList.get().isLoaded("ftbquests")
                    || ModList.get().isLoaded("ftb_quests");
        }
        return modPresent;
    }

    @Override
    public CompoundTag capture(ServerPlayer player) {
        Path playerFile = findPlayerFile(player);
        // No file found means no snapshot entry for this player.
        if (playerFile == null || !Files.exists(playerFile)) return null;
        try {
            byte[] content = Files.readAllBytes(playerFile);
            // It's just a snbt file — we store its raw bytes
            CompoundTag root = new CompoundTag();
            root.m_128382_("snbt", content);
            // The path stored here is what restore falls back to when the lookup finds nothing
            // later.
            root.m_128359_("path", playerFile.toString());
            ReturnByDeath.LOGGER.debug("[RBD][FtbQuests] Quest snapshot for {}: {} bytes.",
                    player.m_36316_().getName(), content.length);
            return root;
        } catch (IOException e) {
            ReturnByDeath.LOGGER.warn("[RBD][FtbQuests] Could not read quest file: {}", e.getMessage());
            return null;
        }
    }

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        byte[] content = data.m_128463_("snbt");
        // An empty byte array means there is nothing to restore, so an existing file is never
        // overwritten with empty content.
        if (content.length == 0) return;

        // The lookup runs again rather than using the stored path first, so a file found at a
        // current location takes precedence.
        Path playerFile = findPlayerFile(player);
        if (playerFile == null) {
            // If the file can't be found, fall back to the path stored in the snapshot
            String savedPath = data.m_128461_("path");
            if (!savedPath.isEmpty()) playerFile = Path.of(savedPath);
        }
        if (playerFile == null) return;

        try {
            // Parent directories are created because the fallback path may point to a folder that
            // no longer exists.
            Files.createDirectories(playerFile.getParent());
            // TRUNCATE_EXISTING replaces the whole file; without it a longer existing file would
            // keep trailing bytes after the restored content.
            Files.write(playerFile, content,
                    StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);

            // Cache invalidation — reflection, can't be sure of the mod version
            invalidateFtbCache(player);

            ReturnByDeath.LOGGER.info("[RBD][FtbQuests] Quests restored for {}.",
                    player.m_36316_().getName());
        } catch (IOException e) {
            ReturnByDeath.LOGGER.warn("[RBD][FtbQuests] Could not restore quest file: {}", e.getMessage());
        }
    }

    private Path findPlayerFile(ServerPlayer player) {
        // With f_8924_ null there is no world root to search.
        if (player.f_8924_ == null) return null;
        String uuid = player.m_36316_().getId().toString();
        Path worldRoot = player.f_8924_.m_129843_(
                LevelResource.f_78182_);

        // The first existing candidate wins; e.g. if both ftbquests/data/<uuid>.snbt and
        // ftbquests/progress/<uuid>.snbt exist, the data one is used. The last entry has no
        // extension.
        Path[] candidates = {
                worldRoot.resolve("ftbquests").resolve("data").resolve(uuid + ".snbt"),
                worldRoot.resolve("ftbquests").resolve("progress").resolve(uuid + ".snbt"),
                worldRoot.resolve("data").resolve("ftbquests").resolve(uuid + ".snbt"),
                worldRoot.resolve("ftbquests").resolve("teams").resolve(uuid + ".snbt"),
                worldRoot.resolve("ftbteams").resolve(uuid + ".snbt"),
                worldRoot.resolve("ftbquests").resolve("data").resolve(uuid),
        };
        for (Path candidate : candidates) {
            if (Files.exists(candidate)) return candidate;
        }

        // fallback: search the ftbquests directory up to three levels deep
        Path ftbDir = worldRoot.resolve("ftbquests");
        // Without an ftbquests directory there is nothing to walk.
        if (!Files.isDirectory(ftbDir)) return null;

        try (Stream<Path> stream =
                     Files.walk(ftbDir, 3, new FileVisitOption[0])) {
            // Depth 3 is counted from ftbDir. Any entry whose name starts with the UUID string
            // matches, directories included, and the first one in walk order is returned.
            return stream.filter(p -> p.getFileName().toString().startsWith(uuid))
                    .findFirst().orElse(null);
        } catch (IOException e) {
            // A walk error is treated as not found.
            return null;
        }
    }

    private void invalidateFtbCache(ServerPlayer player) {
        try {
            // Look up the player's TeamData through FTB Quests' public API
            Class<?> teamDataClass = Class.forName("dev.ftb.mods.ftbquests.quest.TeamData");
            Method getForPlayer = teamDataClass.getMethod("get", ServerPlayer.class);
            Object teamData = getForPlayer.invoke(null, player);
            if (teamData == null) return;

            // Call the first of these methods that this version provides
            for (String methodName : new String[]{"reload", "markDirty", "load"}) {
                try {
                    Method m = teamData.getClass().getMethod(methodName);
                    // An exception thrown by the invoked method is not a NoSuchMethodException, so
                    // it leaves the loop and reaches the outer catch, where it is logged.
                    m.invoke(teamData);
                    ReturnByDeath.LOGGER.debug("[RBD][FtbQuests] Cache invalidated via {}().", methodName);
                    return;
                } catch (NoSuchMethodException ignored) {}
            }
        } catch (ClassNotFoundException ignored) {
        } catch (Exception e) {
            ReturnByDeath.LOGGER.debug("[RBD][FtbQuests] Cache invalidation not available: {}", e.getMessage());
        }
    }
}
