/*
 * Checks what a holder's death undoes in world-level and revive mods: FTB Quests completions,
 * Corpse entities and their death files, a mod's SavedData, Ragdollified and PlayerRevive downed
 * or bleeding players, and Enhanced Visuals effects. Tests run use to make the current player
 * (Alex) the holder. They make a change after a checkpoint and end with holderDies. A player
 * joined with host.join becomes the current player, so "as Alex" switches back before the holder's
 * death.
 */
package com.example.returnbydeath;

import com.raiiiden.ragdollifiedpr.DownedManager;
import de.maxhenkel.corpse.CorpseEntity;
import dev.ftb.mods.ftbquests.quest.TeamData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;
import team.creative.enhancedvisuals.EnhancedVisuals;
import team.creative.playerrevive.server.PlayerReviveServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/** FTB Quests, Corpse, SavedData, Ragdollified PR, PlayerRevive and Enhanced Visuals installed, each rewound with a holder's death. */
class CompatWorldModsTest {
    static { System.setProperty("mods", "ftbquests,corpse,sereneseasons,ragdollifiedpr,playerrevive,enhancedvisuals"); }

    @TempDir Path dir;
    Host host;

    @BeforeEach void start() throws Exception { host = TestHost.start(dir); }
    @AfterEach void stop() { TestHost.stop(host); }

    /** The holder (Alex, current player) dies and the rewind runs. */
    private void holderDies() {
        host.run("hurt 100");
        host.tick(2);
    }

    @Test
    void ftbQuestsProgressIsRewound() {
        host.run("use");
        // The rbdRevertQuests gamerule turns quest rewinding on, so only first, completed before
        // the save, stays.
        host.run("/gamerule rbdRevertQuests true");
        host.run("/ftbquests complete first");
        host.run("/rbd save");
        host.run("/ftbquests complete second");
        holderDies();
        assertEquals(Set.of("first"), Set.copyOf(TeamData.get(host.player).completed));
    }

    /** The current player dies for real: PlayerRevive makes them bleed first, the second death is final. */
    private CorpseEntity dieForReal() {
        // The box is taken before the death because the corpse appears where the player fell, and
        // the player object changes at respawn.
        AABB spot = host.player.m_20191_().m_82400_(1);
        host.run("hurt 100");
        // The first lethal hit leaves the player bleeding; 11 ticks later a second one kills, and
        // the respawn command ends the death.
        host.tick(11);
        host.run("hurt 100");
        host.run("respawn");
        return TestHost.overworld(host).m_6443_(CorpseEntity.class, spot, e -> true).get(0);
    }

    private static List<String> files(Path folder) throws IOException {
        // File names are sorted so two listings compare equal whatever order the folder returns
        // them in.
        try (Stream<Path> s = Files.list(folder)) { return s.map(p -> p.getFileName().toString()).sorted().toList(); }
    }

    @Test
    void corpseOfARealDeathGoesAtTheRewindAndItsFileIsTakenBack() throws IOException {
        host.run("use");
        ServerPlayer bob = host.join("Bob");
        // Bob's deaths happen at x 300, away from Alex.
        bob.f_8906_.m_9774_(300, 70, 0, 0, 0);
        CorpseEntity before = dieForReal();
        // Two deaths later the folder for Bob's UUID holds two files; saved keeps the list from
        // before the checkpoint.
        Path deaths = dir.resolve("world/deaths/" + bob.m_20148_());
        List<String> saved = files(deaths);
        host.run("/rbd save");
        CorpseEntity after = dieForReal();
        assertEquals(2, files(deaths).size());

        host.run("as Alex");
        // The holder's rewind removes the corpse made after the checkpoint, keeps the earlier one,
        // and brings back the earlier file list.
        holderDies();
        assertTrue(after.m_213877_());
        assertFalse(before.m_213877_());
        assertEquals(saved, files(deaths));
    }

    /**
     * A SavedData kept under the name seasons, holding one int written as day.
     */
    static class Seasons extends SavedData {
        int day;
        @Override public CompoundTag m_7176_(CompoundTag tag) { tag.m_128405_("day", day); return tag; }
    }

    private Seasons seasons() {
        // The first function builds a Seasons from a stored tag's day; the second makes an empty
        // one.
        return TestHost.overworld(host).m_8895_().m_164861_(tag -> { Seasons s = new Seasons(); s.day = tag.m_128451_("day"); return s; },
                Seasons::new, "seasons");
    }

    @Test
    void savedDataOfAWatchedModIsRewoundAndReloaded() {
        host.run("use");
        seasons().day = 5;
        seasons().m_77762_();
        host.run("/rbd save");
        seasons().day = 9;
        seasons().m_77762_();
        holderDies();
        // Day 9 was set after the checkpoint; the rewind brings back 5.
        assertEquals(5, seasons().day);
    }

    @Test
    void ragdollifiedDownedPlayerIsUpAfterTheRewind() {
        host.run("use");
        // Alex is put in the downed set by hand, and the rewind must take him out.
        DownedManager.DOWNED.add(host.player);
        holderDies();
        assertFalse(DownedManager.DOWNED.contains(host.player));
    }

    @Test
    void playerReviveBleedingPlayerIsRevivedByUnstuckAndByTheRewind() {
        host.run("use");
        ServerPlayer bob = host.join("Bob");
        host.run("hurt 100");
        assertTrue(bob.m_6084_() && PlayerReviveServer.isBleeding(bob));
        host.run("as Alex"); // an operator frees Bob
        host.run("/rbd unstuck Bob");
        assertFalse(PlayerReviveServer.isBleeding(bob));
        // After 11 ticks Bob can be made to bleed again, so the rewind below is tested on a
        // bleeding player.
        host.tick(11);
        host.run("as Bob");
        host.run("hurt 100");
        assertTrue(PlayerReviveServer.isBleeding(bob));

        host.run("as Alex");
        holderDies();
        assertFalse(PlayerReviveServer.isBleeding(bob));
    }

    @Test
    void enhancedVisualsAreClearedByTheRewind() {
        host.run("use");
        host.run("hurt 4");
        // A non-lethal hit leaves at least one visual effect, which the rewind must clear.
        assertFalse(EnhancedVisuals.EVENTS.visuals.isEmpty());
        holderDies();
        assertTrue(EnhancedVisuals.EVENTS.visuals.isEmpty());
    }
}
