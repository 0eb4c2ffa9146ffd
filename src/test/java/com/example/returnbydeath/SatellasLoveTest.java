/*
 * Follows the Love item through its life: the first join saves a checkpoint and gives one Love
 * bound to the player's UUID, and using it grants the authority. Holder modes and ownership can
 * refuse it, tossing or dropping it brings it back, and it outlives its owner's death. A last test
 * writes the mod's TOML config file and feeds it to the spec, to show that giveLoveOnSpawn is
 * honoured. Love counts come from TestHost.loves, and the refusal messages from the last chat
 * line.
 */
package com.example.returnbydeath;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.fml.ModLoadingContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class SatellasLoveTest {
    @TempDir Path dir;
    Host host;

    @BeforeEach void start() throws Exception { host = TestHost.start(dir); }
    @AfterEach void stop() { TestHost.stop(host); }

    /**
     * Collects every item entity in the overworld that EventsHandler.isLove accepts, so a test can
     * show that no Love was left lying on the ground.
     */
    private List<ItemEntity> droppedLoves() {
        List<ItemEntity> out = new ArrayList<>();
        TestHost.overworld(host).m_8583_().forEach(e -> {
            if (e instanceof ItemEntity i && EventsHandler.isLove(i.m_32055_())) out.add(i);
        });
        return out;
    }

    @Test
    void j02_firstJoinSavesACheckpointAndGivesLoveOnce() {
        ServerPlayer alex = host.player;
        // The join saved one checkpoint and gave one Love, whose tag holds Alex's UUID as
        // RBD_OwnerId.
        assertEquals(1, EventsHandler.getCheckpointHistory(alex).size());
        assertEquals(1, TestHost.loves(alex));
        assertEquals(alex.m_20148_(), alex.m_150109_().f_35974_.get(0).m_41783_().m_128342_("RBD_OwnerId"));
        host.run("/gamerule rbdAutoCheckpoint false"); // only the re-save may add one
        host.tick(21); // the entities around have loaded: re-saved
        assertEquals(2, EventsHandler.getCheckpointHistory(alex).size());

        // Bob joins while Alex has a checkpoint: only his snapshot, the world journal is kept.
        host.run("/setblock 2 70 2 minecraft:stone");
        ServerPlayer bob = host.join("Bob");
        assertNotNull(EventsHandler.getCheckpoint(bob));
        // Bob's join kept the journal, so rewinding still undoes the stone set before he joined
        // and leaves air at 2 70 2.
        WorldRewindManager.rewind(TestHost.overworld(host));
        assertTrue(TestHost.overworld(host).m_8055_(new BlockPos(2, 70, 2)).m_60795_());

        // A later join re-baselines the checkpoint to the login state; no second Love.
        host.run("as Alex");
        // Alex is hurt to 15 and then rejoins; the new checkpoint must hold the 15 health he had
        // at login.
        host.run("hurt 5");
        host.run("leave");
        alex = host.join("Alex");
        assertEquals(15.0F, EventsHandler.getCheckpoint(alex).playerSnapshot.m_128457_("Health"));
        assertEquals(1, TestHost.loves(alex));
    }

    @Test
    void j03_usingLoveGrantsReturnByDeath() {
        ServerPlayer alex = host.player;
        int saved = EventsHandler.getCheckpointHistory(alex).size();
        // Using the Love grants the authority, consumes it, saves one more checkpoint and sends
        // the AISHITERU sound packet.
        host.run("use");
        assertTrue(EventsHandler.isHolderFlag(alex));
        assertEquals(0, TestHost.loves(alex));
        assertEquals(saved + 1, EventsHandler.getCheckpointHistory(alex).size());
        assertTrue(TestHost.last(alex).contains("is now yours"));
        assertTrue(alex.f_8906_.sent.stream().anyMatch(p -> p instanceof ClientboundSoundPacket s
                && s.m_263229_().m_203334_() == ReturnByDeath.AISHITERU.get()));

        ServerPlayer bob = host.join("Bob");
        bob.m_150110_().f_35937_ = true; // instabuild: the box is not used up
        host.run("use");
        assertTrue(EventsHandler.isHolderFlag(bob));
        // A second use by a holder is refused, and the box stays in the inventory.
        host.run("use");
        assertTrue(TestHost.last(bob).contains("already dwells"));
        assertEquals(1, TestHost.loves(bob));

        List<Component> tooltip = new ArrayList<>();
        ItemStack own = bob.m_150109_().m_36056_();
        own.m_41720_().m_7373_(own, bob.m_9236_(), tooltip, TooltipFlag.f_256752_);
        // The first tooltip line names the owner, behind the §7 formatting code.
        assertEquals("§7Belongs to Bob", tooltip.get(0).getString());
    }

    @Test
    void j03_holderModesAndOwnershipRefuseTheLove() {
        UUID alexId = host.player.m_20148_();
        // A Love made for Alex, to be put into Bob's inventory later.
        ItemStack alexLove = EventsHandler.makeLoveFor(host.player);
        host.run("/gamerule rbdSingleHolder true");
        host.run("use");
        host.join("Bob");
        host.stop(); // the claim is kept in the world's saved data
        // The world is reopened with only Bob; the single-holder UUID must come back from the
        // saved data.
        ServerPlayer bob = host.open(dir.resolve("world"), "Bob").player;
        assertEquals(alexId, RbdSavedData.get(host.server).getSingleHolder());
        host.run("use");
        assertTrue(TestHost.last(bob).contains("destined to someone else"));
        assertFalse(EventsHandler.isHolderFlag(bob));
        assertEquals(1, TestHost.loves(bob));

        // Bob now holds Alex's Love, which the ownership check refuses.
        bob.m_150109_().f_35974_.set(bob.m_150109_().f_35977_, alexLove);
        host.run("use");
        assertTrue(TestHost.last(bob).contains("not meant for you"));

        // With rbdAllHolder on, even Bob's own Love is refused, and it is kept.
        host.run("/gamerule rbdAllHolder true");
        bob.m_150109_().f_35974_.set(bob.m_150109_().f_35977_, EventsHandler.makeLoveFor(bob));
        host.run("use");
        assertTrue(TestHost.last(bob).contains("greedy"));
        assertEquals(1, TestHost.loves(bob));
    }

    @Test
    void j04_tossedLoveIsPutBackAndPunished() {
        ServerPlayer alex = host.player;
        // The toss is undone: the Love is back in the inventory, none lies on the ground, and
        // health ends at 14.
        host.run("toss");
        assertEquals(1, TestHost.loves(alex));
        assertTrue(droppedLoves().isEmpty());
        assertEquals(14.0F, alex.m_21223_());
        assertTrue(TestHost.last(alex).contains("Her love won't wash off"));
    }

    @Test
    void j04_droppedLoveIsInvulnerableNeverDespawnsAndComesBackFromTheVoid() {
        ServerPlayer alex = host.player;
        ServerLevel level = TestHost.overworld(host);
        // An item entity spawned at Alex's feet, holding a stack taken from his inventory.
        ItemEntity item = new ItemEntity(level, alex.m_20185_(), alex.m_20186_(), alex.m_20189_(), alex.m_150109_().m_182403_(true));
        level.m_7967_(item);
        // A 100-point hit must be refused.
        assertFalse(item.m_6469_(alex.m_269291_().m_269264_(), 100));
        // A lifespan of 1 would despawn an ordinary item during the two ticks that follow.
        item.lifespan = 1;
        host.tick(2);
        assertTrue(item.m_6084_());

        // 70 blocks below the world's minimum height is the void; the next tick removes the item
        // and gives it back to Alex.
        item.m_6034_(item.m_20185_(), level.m_141937_() - 70, item.m_20189_());
        host.tick();
        assertFalse(item.m_6084_());
        assertEquals(1, TestHost.loves(alex));
        assertTrue(TestHost.last(alex).contains("finds its way back"));

        // No owner online: it lands at the world spawn.
        ItemEntity stray = new ItemEntity(level, 0, level.m_141937_() - 70, 0, new ItemStack(ReturnByDeath.SATELLAS_LOVE.get()));
        level.m_7967_(stray);
        host.tick();
        assertEquals(1, droppedLoves().size());
        // It reappears about one block above the world spawn's height, within 1.0.
        assertEquals(level.m_220360_().m_123342_() + 1, droppedLoves().get(0).m_20186_(), 1.0);
    }

    @Test
    void j04_loveSurvivesItsOwnersDeath() {
        ServerPlayer dead = host.player;
        // A non-holder's death takes the Love out of the inventory without dropping it, and the
        // respawned player gets it back.
        host.run("hurt 100");
        assertEquals(0, TestHost.loves(dead));
        host.tick(25); // the death animation, then the client clicks respawn
        assertNotSame(dead, host.player);
        assertEquals(1, TestHost.loves(host.player));
        assertTrue(droppedLoves().isEmpty());
    }

    @Test
    void j29_configFileIsReadAndHonoured() throws Exception {
        Path file = dir.resolve("config").resolve("returnbydeath-common.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "[general]\ngiveLoveOnSpawn = false\n");
        // Finds the registered config whose file name matches the file written above.
        var config = ModLoadingContext.get().getConfigs().stream()
                .filter(c -> c.getFileName().equals(file.getFileName().toString())).findFirst().orElseThrow();
        try {
            try (Reader reader = Files.newBufferedReader(file)) {
                config.getSpec().acceptConfig(new TomlParser().parse(reader));
            }
            ServerPlayer bob = host.join("Bob");
            assertEquals(0, TestHost.loves(bob));
            // Bob gets no Love, yet RBD_GotBox is still set.
            assertTrue(bob.getPersistentData().m_128471_("RBD_GotBox"));
        } finally {
            // Accepting an empty in-memory config in finally keeps this file's value out of later
            // tests.
            config.getSpec().acceptConfig(CommentedConfig.inMemory());
        }
    }
}
