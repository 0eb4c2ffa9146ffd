/*
 * Exercises the /rbd command tree on a fresh host for each test: save, status, miasma, authority
 * grants and removals, checkpoint restore, unstuck, and the refusal of commands for an optional
 * mod that is absent. Commands go through host.run, where "join" and "as" choose the acting
 * player. Results are read back from player persistent data, the server's saved data, overworld
 * blocks and the last chat line each player received.
 */
package com.example.returnbydeath;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class RbdCommandTest {
    @TempDir Path dir;
    Host host;

    @BeforeEach void start() throws Exception { host = TestHost.start(dir); }
    @AfterEach void stop() { TestHost.stop(host); }

    /**
     * Looks the player up by name on every call, so a player replaced by a respawn is still found.
     */
    private ServerPlayer player(String name) { return host.server.m_6846_().m_11255_(name); }

    /** The status line last told to p; the checkpoint was saved moments ago. */
    private static void assertStatus(String expected, ServerPlayer p) {
        // \Q...\E quotes the fixed text, so only the seconds may vary; for example, "[Re:Zero] Bob
        // — authority: no, scent: 0 (None), checkpoint: 0m 3s ago" matches.
        assertTrue(TestHost.last(p).matches("\\Q[Re:Zero] " + expected + ", checkpoint: 0m \\E\\d+s ago"), TestHost.last(p));
    }

    @Test
    void j05_saveCreatesCheckpointsForEveryPlayer() {
        host.run("join Bob");
        // Bob, the acting player after his join, drops to 15 health, the value his checkpoint
        // snapshot must hold.
        host.run("hurt 5");
        BlockPos pos = new BlockPos(3, 100, 3);
        host.run("place 3 100 3 minecraft:stone");
        // Four saves leave three entries in each player's history, the count asserted below.
        for (int i = 0; i < 4; i++) host.run("/rbd save");
        assertEquals("[Re:Zero] Manual checkpoint saved!", TestHost.last(player("Bob")));
        for (String name : List.of("Alex", "Bob"))
            assertEquals(3, player(name).getPersistentData().m_128437_("RBD_CheckpointHistory", 10).size(), name);
        assertEquals(15.0F, player("Bob").getPersistentData().m_128469_("RBD_Checkpoint").m_128469_("snapshot").m_128457_("Health"));
        WorldRewindManager.rewind(TestHost.overworld(host)); // the journal was reset: the block placed before the save stays
        assertSame(Blocks.f_50069_, TestHost.overworld(host).m_8055_(pos).m_60734_());
    }

    @Test
    void j06_statusReportsAuthorityScentAndCheckpointAge() {
        // Using the Love grants the authority, so Alex's status reads authority: yes.
        host.run("use"); // Satella's Love, given on join
        host.run("/rbd miasma Alex set 60");
        host.run("/rbd status");
        // A scent of 60 is shown as Reeking, while Bob's 0 is shown as None.
        assertStatus("Alex — authority: yes, scent: 60 (Reeking)", player("Alex"));
        host.run("join Bob");
        host.run("/rbd status");
        assertStatus("Bob — authority: no, scent: 0 (None)", player("Bob"));
        host.run("/rbd status Alex"); // another player's: operators only
        // Bob's refusal comes back as a command parse error pointing at the failing position,
        // hence the <--[HERE] ending.
        assertTrue(TestHost.last(player("Bob")).endsWith("<--[HERE]"), TestHost.last(player("Bob")));
        host.run("as Alex");
        host.run("/rbd status Bob");
        assertStatus("Bob — authority: no, scent: 0 (None)", player("Alex"));
    }

    @Test
    void j07_miasmaSetsTheScentWithinItsRange() {
        host.run("/rbd miasma Alex set 70");
        assertEquals(70, MiasmaManager.get(player("Alex")));
        assertEquals("[Re:Zero] Alex's scent set to 70.", TestHost.last(player("Alex")));
        // 101 is refused, and the scent stays at 70.
        host.run("/rbd miasma Alex set 101");
        assertEquals(70, MiasmaManager.get(player("Alex")));
    }

    @Test
    void j08_grantAndRemoveAuthorityWithRefusalsAndTheSingleClaimReleased() {
        host.run("/gamerule rbdSingleHolder true");
        host.run("join Bob");
        // Bob, the acting player, is no operator, so his own grant is refused.
        host.run("/rbd grantauthority Bob"); // Bob is no operator
        assertFalse(EventsHandler.isHolderFlag(player("Bob")));
        host.run("as Alex");
        host.run("/rbd grantauthority Bob");
        assertTrue(EventsHandler.isHolderFlag(player("Bob")));
        assertEquals("[Re:Zero] The witch's love has found you.", TestHost.last(player("Bob")));
        host.run("/rbd grantauthority Bob");
        assertEquals("Bob already carries Return by Death.", TestHost.last(player("Alex")));

        // With rbdSingleHolder on, using the Love records Alex's UUID as the single holder in the
        // saved data.
        host.run("use"); // Alex takes the single-holder claim with Satella's Love
        assertEquals(player("Alex").m_20148_(), RbdSavedData.get(host.server).getSingleHolder());
        host.run("hurt 100"); // Alex's rewind takes Bob back to his join checkpoint: the grant stays
        host.tick(5);
        assertTrue(EventsHandler.isHolderFlag(player("Bob")));
        // Without a name, removeauthority targets the caller and also clears the single-holder
        // claim.
        host.run("/rbd removeauthority");
        assertFalse(EventsHandler.isHolderFlag(player("Alex")));
        assertNull(RbdSavedData.get(host.server).getSingleHolder());
        assertEquals("[Re:Zero] The witch's authority has left you.", TestHost.last(player("Alex")));
        host.run("/rbd removeauthority Alex");
        assertEquals("Alex does not carry Return by Death.", TestHost.last(player("Alex")));
        host.run("as Bob");
        host.run("hurt 100"); // Bob's rewind: Alex's authority stays removed
        host.tick(5);
        assertFalse(EventsHandler.isHolderFlag(player("Alex")));
        host.run("as Alex");
        host.run("/rbd removeauthority Bob");
        assertFalse(EventsHandler.isHolderFlag(player("Bob")));
    }

    @Test
    void j09_restoreListsCheckpointsAndRestoresOneInPlace() {
        ServerPlayer alex = player("Alex");
        host.run("/rbd save"); // history: this one (with Satella's Love), then the join checkpoint (taken before it was given)
        host.run("hurt 4");
        // Moving Alex away shows that restore works in place: x 10.5 and y 100 are kept after slot
        // 1 is restored.
        alex.m_6034_(10.5, 100, 10.5);
        host.run("/rbd restore Alex");
        List<String> m = TestHost.messages(alex);
        // The header is fourth from last, followed by slots #1 and #2, newest first.
        assertEquals("[Re:Zero] Saved checkpoints for Alex (newest first):", m.get(m.size() - 4));
        assertTrue(m.get(m.size() - 3).startsWith("  #1 — saved at ") && m.get(m.size() - 2).startsWith("  #2 — saved at "));
        // Slot 1, the manual save, brings back 20 health and the Love.
        host.run("/rbd restore Alex 1");
        assertEquals(20.0F, alex.m_21223_());
        assertEquals(1, TestHost.loves(alex));
        assertEquals(10.5, alex.m_20185_());
        assertEquals(100, alex.m_20186_());
        assertEquals("[Re:Zero] The witch returns what the timeline took.", TestHost.last(alex));
        // Slot 2, the join checkpoint, predates the Love, so none is left.
        host.run("/rbd restore Alex 2");
        assertEquals(0, TestHost.loves(alex));
        host.run("/rbd restore Alex 3");
        assertEquals("Alex has no checkpoint in slot 3.", TestHost.last(alex));
        host.run("/rbd grantauthority Alex");
        host.run("hurt 100"); // a rewind, then a real death and respawn: the history is carried on
        host.tick();
        host.run("/rbd removeauthority Alex");
        host.run("hurt 100");
        host.tick();
        // Slot 2 still restores after a real death and respawn, so the history was carried over.
        host.run("/rbd restore Alex 2");
        assertEquals("[Re:Zero] The witch returns what the timeline took.", TestHost.last(player("Alex")));
    }

    @Test
    void j10_unstuckRespawnsLiftsTheHardcoreLockAndClearsPendingWork() {
        host.run("/gamerule rbdHardcoreMode true");
        host.run("hurt 100"); // not a holder: a real death
        assertTrue(player("Alex").m_21224_());
        // Unstuck respawns the hardcore-locked dead player and clears his RBD_HardcoreLocked flag.
        host.run("/rbd unstuck");
        host.tick();
        ServerPlayer alex = player("Alex");
        assertTrue(alex.m_6084_());
        assertFalse(alex.m_5833_());
        assertFalse(alex.getPersistentData().m_128471_("RBD_HardcoreLocked"));
        assertEquals("[Re:Zero] The timeline lets go of you.", TestHost.last(alex));

        host.run("/rbd grantauthority Alex");
        host.run("place 3 100 3 minecraft:stone");
        host.run("hurt 100"); // a holder: death cancelled, rewind queued
        // Unstuck drops the queued rewind, so two ticks later the stone placed before the death is
        // still there.
        host.run("/rbd unstuck Alex");
        host.tick(2);
        assertSame(Blocks.f_50069_, TestHost.overworld(host).m_8055_(new BlockPos(3, 100, 3)).m_60734_());
    }

    @Test
    void j13_doomedCommandsAreRefusedWithoutDoomed() {
        ServerPlayer alex = host.player;
        int history = alex.getPersistentData().m_128437_("RBD_CheckpointHistory", 10).size();
        // The refusal must not save a checkpoint, so the history size is compared with the size
        // read beforehand.
        host.run("/rbd mods doomed checkpoint");
        assertEquals("Doomed (doomedmatu) is not installed.", TestHost.last(alex));
        assertEquals(history, alex.getPersistentData().m_128437_("RBD_CheckpointHistory", 10).size(), "no checkpoint saved");
        host.run("/rbd mods doomed cure Alex");
        assertEquals("Doomed is not installed (or its API changed).", TestHost.last(alex));
    }
}
