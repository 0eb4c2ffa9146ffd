/*
 * Checks that dying as the authority holder rewinds the world to the last /rbd save: blocks, block
 * entity data, doors and double chests, falling blocks and explosions (j16); the journal file
 * written on leave and stop and read back on the next start (j17); and, with rbdFullRollback,
 * entities, riders, scoreboard, map files and raids (j21). Each test makes Alex the holder, builds
 * a state, checkpoints it, changes it, then calls die, which kills the holder and ticks once so
 * the rewind runs. ModConfig switches are static, so a test that flips one restores it in finally.
 */
package com.example.returnbydeath;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class WorldJournalTest {
    @TempDir Path dir;
    Host host;

    /**
     * Alex is made the holder before anything else; every rewind in this file follows that
     * holder's death.
     */
    @BeforeEach void start() throws Exception { host = TestHost.start(dir); host.run("/rbd grantauthority Alex"); }
    @AfterEach void stop() { TestHost.stop(host); }

    private ServerLevel level() { return TestHost.overworld(host); }
    private Block block(int x, int y, int z) { return level().m_8055_(new BlockPos(x, y, z)).m_60734_(); }
    private BlockEntity be(int x, int y, int z) { return level().m_7702_(new BlockPos(x, y, z)); }
    private CompoundTag tag(int x, int y, int z) { return be(x, y, z).m_187482_(); }
    /**
     * Reads the block entity's saved tag, sets one key and loads it back; a String goes through
     * one setter, anything else is cast to Integer and narrowed to a short, so any other type
     * throws ClassCastException.
     */
    private void load(int x, int y, int z, String key, Object v) {
        CompoundTag tag = tag(x, y, z);
        if (v instanceof String s) tag.m_128359_(key, s); else tag.m_128376_(key, ((Integer) v).shortValue());
        be(x, y, z).m_142466_(tag);
    }
    /** The holder dies; the next tick rewinds the world. */
    private void die() { host.run("hurt 1000"); host.tick(); }

    @Test
    void j16_worldJournalRewindsBlocksBlockEntitiesAndDoubleBlocks() {
        // The whole scenario runs twice, FAST_REWIND on and then off, so both rewind paths must
        // restore the same state; each pass ends by resetting it to true.
        for (boolean fast : new boolean[] {true, false}) {
            ModConfig.FAST_REWIND.set(fast);
            try {
                host.run("/setblock 10 64 0 stone");
                host.run("place 10 64 2 oak_door");
                host.run("/setblock 10 64 4 chest");
                ((ChestBlockEntity) be(10, 64, 4)).m_6836_(0, new ItemStack(Items.f_42415_, 3));
                host.run("/setblock 10 64 6 furnace");
                load(10, 64, 6, "BurnTime", 100);
                // Two chest halves, each given a loot table; clicking only the left one at 304
                // later checks that its partner is restored too.
                host.run("/setblock 10 64 8 chest[facing=north,type=left]");
                host.run("/setblock 11 64 8 chest[facing=north,type=right]");
                load(10, 64, 8, "LootTable", "minecraft:chests/simple_dungeon");
                load(11, 64, 8, "LootTable", "minecraft:chests/simple_dungeon");
                host.run("/setblock 12 64 0 stone");
                // Sand two above the stone at 12 64 0; at 305 it is dropped and lands at 12 65 0.
                host.run("/setblock 12 66 0 sand");
                // Dirt row at x 20 to 22 for the explosion at 308.
                for (int x = 20; x < 23; x++) host.run("/setblock " + x + " 64 0 dirt");
                host.run("/rbd save");

                // Each line from here to 304 undoes part of the checkpointed state: breaking,
                // placing, pouring water, emptying and opening chests.
                host.run("break 10 64 0");
                host.run("place 11 64 0 cobblestone");
                host.run("/setblock 13 64 0 water");
                host.run("break 10 64 2");
                host.run("click 10 64 4"); // opens it, takes the diamonds out
                ((ChestBlockEntity) be(10, 64, 4)).m_6836_(0, ItemStack.f_41583_);
                host.run("break 10 64 4");
                host.run("click 10 64 8");
                FallingBlockEntity.m_201971_(level(), new BlockPos(12, 66, 0), Blocks.f_49992_.m_49966_());
                host.tick(40);
                // The falling block must have landed before the death, so the rewind has to both
                // clear it at 12 65 0 and put it back at 12 66 0.
                assertSame(Blocks.f_49992_, block(12, 65, 0));
                // Power 3 centred in block 21 64 0 clears at least that block of the row.
                level().m_254849_(null, 21.5, 64.5, 0.5, 3.0F, ServerLevel.ExplosionInteraction.MOB);
                assertSame(Blocks.f_50016_, block(21, 64, 0));

                die();
                assertSame(Blocks.f_50069_, block(10, 64, 0), "fast=" + fast);
                assertSame(Blocks.f_50016_, block(11, 64, 0));
                assertSame(Blocks.f_50016_, block(13, 64, 0));
                assertSame(Blocks.f_50154_, block(10, 64, 2));
                // Both door halves come back, the upper one at 10 65 2 included.
                assertSame(Blocks.f_50154_, block(10, 65, 2));
                assertEquals(3, ((ChestBlockEntity) be(10, 64, 4)).m_8020_(0).m_41613_());
                assertEquals(100, tag(10, 64, 6).m_128448_("BurnTime"));
                assertSame(Blocks.f_49992_, block(12, 66, 0));
                assertSame(Blocks.f_50016_, block(12, 65, 0));
                for (int x = 20; x < 23; x++) assertSame(Blocks.f_50493_, block(x, 64, 0));
                // After the rewind both loot halves report a non-zero LootTableSeed.
                assertNotEquals(0L, tag(10, 64, 8).m_128454_("LootTableSeed"));
                assertNotEquals(0L, tag(11, 64, 8).m_128454_("LootTableSeed") /* the partner of the clicked half */);
                host.tick(61); // the rewind's 3 s of invulnerability
            } finally {
                ModConfig.FAST_REWIND.set(true);
            }
        }
    }

    @Test
    void j17_journalWrittenOnLogoutAndStopAndReadBackOnStart(@TempDir Path other) throws Exception {
        host.run("/setblock 5 64 5 stone");
        host.run("/setblock 3 64 3 chest");
        ((ChestBlockEntity) be(3, 64, 3)).m_6836_(0, new ItemStack(Items.f_42415_, 3));
        // Spawned at x 200 so the zombie is journaled on its own rather than caught by the
        // checkpoint.
        host.run("/summon minecraft:zombie 200 64 0"); // beyond the checkpoint's entity radius
        host.run("/summon minecraft:cat 200 64 0");
        // The cat rides the zombie, testing that a rider is restored once with its mount.
        cat().m_7998_(zombies().get(0), true);
        host.run("/rbd save");
        host.run("break 5 64 5");
        Path file = dir.resolve("world/rbd_rewind.dat");
        // A synchronous save so the file exists the moment leave returns; finally puts async
        // saving back.
        ModConfig.ASYNC_JOURNAL_SAVE.set(false);
        try {
            host.run("leave");
        } finally {
            ModConfig.ASYNC_JOURNAL_SAVE.set(true);
        }
        // The first compound (type 10) in the blocks list records the broken stone by its packed
        // position and state id.
        CompoundTag block = NbtIo.m_128937_(file.toFile()).m_128437_("blocks", 10).m_128728_(0);
        assertEquals(new BlockPos(5, 64, 5).m_121878_(), block.m_128454_("pos"));
        assertSame(Blocks.f_50069_, Block.m_49803_(block.m_128451_("stateId")).m_60734_());
        // Deleting the file shows stop writes it again rather than leaving the leave-time copy.
        Files.delete(file);
        host.stop(); // written again, the stop waiting for the save thread
        assertTrue(Files.isRegularFile(file));
        TestHost.stop(host.open(other.resolve("world"), "Alex")); // another world, with its own journal, in between
        host.open(dir.resolve("world"), "Alex");
        assertEquals(3, ((ChestBlockEntity) be(3, 64, 3)).m_8020_(0).m_41613_()); // the chunks were saved and read back
        Zombie zombie = zombies().get(0); // loaded from disk: journaled on its first hit, unlike a mob born in this loop
        // 5 damage gives the journal a change to undo; 361 checks health back at 20.
        zombie.m_6469_(zombie.m_269291_().m_269264_(), 5);
        die();
        assertSame(Blocks.f_50069_, block(5, 64, 5));
        assertEquals(20, zombies().get(0).m_21223_());
        assertSame(zombies().get(0), cat().m_20202_()); // its rider came back with it, and only once
    }

    @Test
    void j21_fullRollbackRestoresEntitiesScoreboardMapsAndVehicle() throws Exception {
        host.run("/gamerule rbdFullRollback true");
        host.run("/summon minecraft:zombie 3 64 3");
        Entity vehicle = zombies().get(0);
        // Alex and, at 373, the cat both ride the zombie, so two riders must come back on the same
        // vehicle.
        host.player.m_7998_(vehicle, true);
        host.run("/summon minecraft:cat 3 64 3");
        Entity cat = cat();
        cat.m_7998_(vehicle, true);
        Scoreboard board = host.server.m_129896_();
        Objective kills = board.m_83436_("kills", ObjectiveCriteria.f_83588_, Component.m_237113_("Kills"), ObjectiveCriteria.RenderType.INTEGER);
        // Kills score 5 at the checkpoint, 9 after it.
        board.m_83471_("Alex", kills).m_83402_(5);
        Path map = dir.resolve("world/data/map_0.dat");
        // The map file holds one byte, 1, at the checkpoint and 2 after; the rewind must restore
        // 1.
        Files.write(map, new byte[] {1});
        host.tick(7); // a capture at the same game time as the last one (any world) is skipped
        host.run("/rbd save");

        // After the checkpoint Alex dismounts, the vehicle is removed, a second zombie spawns, a
        // new objective appears and a raid is started.
        host.player.m_8127_();
        vehicle.m_146870_();
        host.run("/summon minecraft:zombie 6 64 6");
        board.m_83471_("Alex", kills).m_83402_(9);
        board.m_83436_("deaths", ObjectiveCriteria.f_83588_, Component.m_237113_("Deaths"), ObjectiveCriteria.RenderType.INTEGER);
        Files.write(map, new byte[] {2});
        Raid raid = level().m_8905_().m_37963_(host.player); // Alex, with Bad Omen, sets off a raid
        die();

        List<Zombie> zombies = zombies();
        // Only the checkpoint's zombie is left, matched by UUID, with Alex and the cat riding it
        // again.
        assertEquals(1, zombies.size());
        assertEquals(vehicle.m_20148_(), zombies.get(0).m_20148_());
        assertSame(zombies.get(0), host.player.m_20202_());
        assertSame(zombies.get(0), level().m_8791_(cat.m_20148_()).m_20202_());
        assertEquals(5, board.m_83471_("Alex", board.m_83477_("kills")).m_83400_());
        // The objective created after the checkpoint is gone, and at 399 the raid started after it
        // is checked.
        assertNull(board.m_83477_("deaths"));
        assertArrayEquals(new byte[] {1}, Files.readAllBytes(map));
        assertTrue(raid.m_37762_());
    }

    /** The one cat in the world. */
    private Cat cat() {
        // The box spans -999 to 999 horizontally and -99 to 99 vertically, which covers the mobs
        // at x 200 in j17; any count but one fails here.
        List<Cat> cats = level().m_6443_(Cat.class, new AABB(-999, -99, -999, 999, 99, 999), e -> true);
        assertEquals(1, cats.size());
        return cats.get(0);
    }
    /**
     * Same box with no count check, so it may return an empty list.
     */
    private List<Zombie> zombies() { return level().m_6443_(Zombie.class, new AABB(-999, -99, -999, 999, 99, 999), e -> true); }
}
