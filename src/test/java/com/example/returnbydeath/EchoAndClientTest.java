/*
 * Drives a host server through recorded loops and checks what a rewind replays: weather,
 * lightning, natural spawns and crop random ticks repeat tick for tick, and a mob retraces its
 * last path until a player hits it. It also checks the client side: flashbacks, the black screen
 * and the taboo scene. Each test starts from a fresh host in a temporary directory, with Alex
 * granted the authority and 25 ticks run. The usual pattern is to save a checkpoint, play, call
 * die() so the next tick rewinds, and then compare the second run against the first.
 */
package com.example.returnbydeath;

import com.example.returnbydeath.client.*;
import com.mojang.blaze3d.systems.RenderSystem;
import com.rezero.authcore.client.fx.CoreFx;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.IntStream;

import static org.junit.jupiter.api.Assertions.*;

class EchoAndClientTest {
    /**
     * Each test gets its own directory, so no world state carries over from another test.
     */
    @TempDir Path dir;
    Host host;
    ServerLevel level;

    @BeforeEach void start() throws Exception {
        host = TestHost.start(dir);
        level = TestHost.overworld(host);
        host.run("/rbd grantauthority Alex");
        host.tick(25); // the join's checkpoint is re-taken once the entities around have loaded
    }
    @AfterEach void stop() { TestHost.stop(host); }

    /**
     * Writes the block's default state at x, y, z of the overworld; every block placed by these
     * tests goes through here.
     */
    private void set(int x, int y, int z, Block block) { level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3); }
    private void die() { host.run("hurt 100"); host.tick(); } // the holder dies; the next tick rewinds
    /** Plants the wheat field at 16 1 16 (256 crops, age 0). */
    private void plantField() { for (int k = 0; k < 256; k++) set(16 + k % 16, 1, 16 + k / 16, Blocks.f_50092_); }
    /** The age of the k-th wheat of the field. */
    private int age(int k) { return level.m_8055_(new BlockPos(16 + k % 16, 1, 16 + k / 16)).m_61143_(CropBlock.f_52244_); }
    /**
     * Takes the first zombie inside the 128-block cube around the origin; get(0) throws if none is
     * there, so callers must have summoned or spawned one.
     */
    private Zombie zombie() { return level.m_45976_(Zombie.class, new AABB(-64, -64, -64, 64, 64, 64)).get(0); }

    /** 20 ticks: `early` before tick 10, `late` after tick 12; per tick: rain, new bolts, zombies, wheat ages. */
    private List<List<Object>> loop(String early, String late) {
        // Each entry is one tick: rain, bolts born that tick, zombie UUIDs and the 256 wheat ages,
        // so trace.get(i) holds tick i + 1.
        List<List<Object>> trace = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            // The early command runs before tick 10 is simulated, so its effect can show from
            // trace index 9 on.
            if (i == 10 && early != null) host.run(early);
            host.tick();
            // The late command runs after tick 12 but before that tick's entry is built, so a bolt
            // summoned here is still new and lands in trace.get(11).
            if (i == 12) host.run(late);
            // TreeSets sort positions and UUIDs, so two runs compare equal whatever order the
            // entities are iterated in.
            Set<String> bolts = new TreeSet<>(), zombies = new TreeSet<>();
            for (Entity e : level.m_8583_()) {
                // Only bolts new this tick are kept, so each bolt shows up once and not for its
                // whole life.
                if (e instanceof LightningBolt && e.f_19797_ == 0) bolts.add(e.m_20182_().toString());
                if (e instanceof Zombie) zombies.add(e.m_20148_().toString());
            }
            List<Integer> wheat = new ArrayList<>();
            // Ages are read in index order; for example k = 17 is the crop at x 17, z 17.
            for (int k = 0; k < 256; k++) wheat.add(age(k));
            trace.add(List.of(level.m_6106_().m_6533_(), bolts, zombies, wheat));
        }
        return trace;
    }

    @Test
    void j26_theNextLoopReplaysWeatherLightningSpawnsAndRandomTicks() {
        plantField();
        for (int k = 0; k < 256; k++) set(48 + k % 16, -64, 48 + k / 16, Blocks.f_50069_); // far ground where monsters spawn at night
        // A random tick speed of 4096 makes wheat grow within the 20 recorded ticks, so there are
        // ages to compare.
        host.run("/gamerule randomTickSpeed 4096");
        host.run("/time set 18000");
        // The checkpoint is taken after all the setup, so the rewind returns to a planted field at
        // night with fast random ticks.
        host.run("/rbd save");
        List<List<Object>> first = loop("/weather rain", "/summon lightning_bolt 5 1 5");
        die();
        // The second loop gets no early command, so any rain in it can only come from the replay;
        // the bolt at 9 1 9 must not appear, since the bolt sets are compared with the first loop.
        List<List<Object>> second = loop(null, "/summon lightning_bolt 9 1 9"); // a new bolt is held back
        // end is tick 20 of the first loop, and wheat holds its crop ages.
        List<?> end = first.get(19), wheat = (List<?>) end.get(3);
        assertEquals(true, end.get(0));
        // Index 11 is tick 12, the tick that the late command follows.
        assertEquals(Set.of("(5.0, 1.0, 5.0)"), first.get(11).get(1));
        assertFalse(((Set<?>) end.get(2)).isEmpty(), "natural zombies spawned");
        // Indices of crops that left age 0 in the first loop; the per-tick wheat comparison below
        // is limited to them.
        List<Integer> grown = IntStream.range(0, 256).filter(k -> !wheat.get(k).equals(0)).boxed().toList();
        assertFalse(grown.isEmpty());
        for (int i = 0; i < 20; i++) { // same rain, bolts, zombies (no new ones) and crops at the same ticks
            List<Object> a = first.get(i), b = second.get(i);
            // Rain, bolts and zombies must match tick for tick; the message names the tick,
            // counted from 1.
            assertEquals(a.subList(0, 3), b.subList(0, 3), "tick " + (i + 1));
            for (int k : grown) assertEquals(((List<?>) a.get(3)).get(k), ((List<?>) b.get(3)).get(k), "wheat " + k);
        }
    }

    @Test
    void j26_aCropReplantedDuringTheReplayGrowsAgain() {
        plantField();
        host.run("/gamerule randomTickSpeed 4096");
        host.run("/rbd save");
        // early holds the ages after 20 ticks of the loop, late the ages after 100 ticks.
        int[] early = new int[256], late = new int[256];
        host.tick(20);
        for (int k = 0; k < 256; k++) early[k] = age(k);
        host.tick(80);
        for (int k = 0; k < 256; k++) late[k] = age(k);
        die();
        host.tick(20);
        // Replanting puts all 256 crops back to age 0 after 20 ticks of the replay; the 70 ticks
        // that follow end at 90, still inside the 100 recorded.
        plantField(); // broken and replanted
        host.tick(70);
        // Crops that grew early and again later in the recorded loop no longer follow it: their own random ticks run.
        assertTrue(IntStream.range(0, 256).anyMatch(k -> early[k] > 0 && late[k] > early[k] && age(k) > 0));
    }

    @Test
    void j26_mobsWalkTheirEchoUntilHitThenFateConverges() {
        // A 24-block stone strip along x at y 0 gives the zombie ground from x 0 to 23, covering
        // both 5.5 and its target 15.5.
        for (int x = 0; x < 24; x++) set(x, 0, 0, Blocks.f_50069_);
        host.run("/gamerule rbdMiasma false");
        host.run("/summon zombie 5.5 1 0.5");
        host.run("/rbd save");
        zombie().m_21573_().m_26519_(15.5, 1, 0.5, 1.0); // where it wanders this loop
        host.tick(60);
        die();
        // Right after the rewind, the zombie is back at its saved x of 5.5.
        assertEquals(5.5, zombie().m_20185_(), 0.01);
        host.tick(60);
        assertEquals(15.5, zombie().m_20185_(), 1.0, "walks last loop's path");
        host.tick(240);
        // A second death starts another run, with the recorded path still to follow.
        die();
        // FATE_CONVERGES is switched on only for this part and is turned off again in finally, so
        // later tests see it off.
        ModConfig.FATE_CONVERGES.set(true);
        try {
            Zombie z = zombie();
            // One point of damage whose source entity is the player; the assertions below expect
            // this to stop the zombie from following its recorded path.
            z.m_6469_(new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_268433_), host.player, host.player), 1.0F);
            host.tick(100);
            // Within 100 ticks it must not have passed x 9, well short of the 15.5 it walked to
            // last loop.
            assertTrue(z.m_20185_() < 9.0, "hit by Alex, it leaves its trace");
            host.tick(180);
            assertEquals(15.5, z.m_20185_(), 1.0, "fate converges after 10 s");
        } finally {
            ModConfig.FATE_CONVERGES.set(false);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void j28_clientMemoriesFlashbackBlackScreenAndRewindCleanUp() throws Exception {
        Minecraft mc = host.client;
        List<SimpleSoundInstance> played = mc.m_91106_().played;
        // The unseen hand entity must be drawn by the mod's own renderer.
        assertInstanceOf(UnseenHandRenderer.class, host.renderers.get(ReturnByDeath.UNSEEN_HAND.get()));
        // The shader field is reached by reflection, so the flashback can be run both with the
        // loaded shader and with the field set to null.
        Field shaderField = FlashbackClient.class.getDeclaredField("memoryShader");
        shaderField.setAccessible(true);
        Object shader = shaderField.get(null);
        assertNotNull(shader, "rbd_memory shader loaded");
        // The counter is read before the test and must have risen by the end.
        int returns = CoreFx.returns;
        assertTrue(CoreFx.tape, "CoreFx tape runs while in a world");
        try {
            // Runs the flashback twice, first with the loaded shader and then with null; both
            // paths must reach the same screen and the same final sound.
            for (Object withShader : new Object[]{shader, null}) {
                shaderField.set(null, withShader);
                host.run("/rbd testflashback");
                int sounds = played.size();
                // Three captures 320 ms apart, just past the 300 ms memory interval, must open no
                // screen and play no sound.
                for (int i = 0; i < 3; i++) { Thread.sleep(320); host.tick(); } // silent captures
                assertNull(mc.f_91080_);
                assertEquals(sounds, played.size());
                // Waits at most 120 ticks for the flashback screen to open.
                for (int i = 0; i < 120 && !(mc.f_91080_ instanceof FlashbackScreen); i++) host.tick();
                assertInstanceOf(FlashbackScreen.class, mc.f_91080_, "the memories flash by");
                // Waits up to 40 ticks, 50 ms apart (about 2 s), for the screen to close.
                for (int i = 0; i < 40 && mc.f_91080_ != null; i++) { Thread.sleep(50); host.tick(); }
                assertNull(mc.f_91080_);
                assertEquals("returnbydeath:re_zero_death", played.get(played.size() - 1).m_7904_().toString());
            }
        } finally {
            // Puts the loaded shader back even if an assertion fails.
            shaderField.set(null, shader);
        }
        assertTrue(CoreFx.returns > returns, "CoreFx return effect on rewind");

        host.tick(60); // a holder's death after a long loop ends in the flashback of its memories
        FlashbackClient.onTestFlashback(); // memories every 300 ms
        for (int i = 0; i < 3; i++) { Thread.sleep(320); host.tick(); }
        Field loopStart = EventsHandler.class.getDeclaredField("loopStartWallMs");
        loopStart.setAccessible(true);
        ((Map<UUID, Long>) loopStart.get(null)).put(host.player.m_20148_(), System.currentTimeMillis() - 61_000);
        ModConfig.FLASHBACK_MIN_LOOP_MINUTES.set(1);
        ModConfig.FLASHBACK_CHANCE_PERCENT.set(100);
        try {
            host.run("hurt 100");
            for (int i = 0; i < 5 && !(mc.f_91080_ instanceof FlashbackScreen); i++) host.tick();
            assertInstanceOf(FlashbackScreen.class, mc.f_91080_);
            for (int i = 0; i < 40 && mc.f_91080_ != null; i++) { Thread.sleep(50); host.tick(); }
        } finally {
            // Put back in finally, so later tests run with 5 minutes and 60 %.
            ModConfig.FLASHBACK_MIN_LOOP_MINUTES.set(5);
            ModConfig.FLASHBACK_CHANCE_PERCENT.set(60);
        }

        ModConfig.RBD_BLACK_SCREEN.set(true);
        try {
            host.tick(60); // past the rewind's 3 s of invulnerability
            // Adds one witch shadow particle, so the value read from f_91061_ goes from "1" to "0"
            // across the rewind.
            mc.f_91073_.m_7106_(ReturnByDeath.WITCH_SHADOW.get(), 0.5, 2, 0.5, 0, 0.1, 0);
            host.tick();
            assertEquals("1", mc.f_91061_.m_107403_());
            host.run("hurt 100");
            // With the black screen option on, the death itself shows BlackScreen before any tick
            // has run.
            assertInstanceOf(BlackScreen.class, mc.f_91080_);
            host.tick();
            // One tick later the rewind has run; it lifts the screen, and the particle and every
            // playing sound are gone.
            assertNull(mc.f_91080_, "the rewind lifts the black screen");
            assertEquals("0", mc.f_91061_.m_107403_());
            assertTrue(mc.m_91106_().playing.isEmpty(), "sounds stopped");
        } finally {
            ModConfig.RBD_BLACK_SCREEN.set(false);
        }
    }

    @Test
    void j28_tabooSceneOnTheClient() {
        Minecraft mc = host.client;
        List<SimpleSoundInstance> played = mc.m_91106_().played;
        int from = played.size();
        float yaw = mc.f_91074_.m_146908_();
        // Starts the taboo scene; exactly two sounds, the scene and then the heartbeat, are
        // expected in that order.
        host.run("/rbd testtaboo 1");
        assertEquals(List.of("returnbydeath:witch_taboo_scene", "returnbydeath:witch_heartbeat"),
                played.subList(from, played.size()).stream().map(s -> s.m_7904_().toString()).toList());
        // Turning the server player by 90 degrees shows that the client camera stays at the old
        // yaw.
        host.player.m_146922_(yaw + 90);
        mc.f_91074_.f_108618_.f_108567_ = 1.0F; // holding forward
        host.tick(70);
        assertEquals(0.0F, mc.f_91074_.f_108618_.f_108567_); // movement input stripped
        assertEquals(yaw, mc.f_91063_.m_109153_().m_90590_()); // camera locked
        assertEquals(3.0F, RenderSystem.getShaderFogEnd(), 0.01); // fog closed in, violet
        assertArrayEquals(new float[]{0.05F, 0F, 0.09F, 1F}, RenderSystem.getShaderFogColor(), 0.01F);
        // 70 + 231 = 301 ticks, one past the scene's 300.
        host.tick(231); // the scene (300 ticks) is over
        assertTrue(played.subList(from, played.size()).stream().anyMatch(s -> s.m_7904_().m_135815_().equals("aishiteru")));
        assertTrue(mc.m_91106_().playing.stream().noneMatch(s -> s.m_7904_().m_135815_().equals("witch_heartbeat")));
        assertEquals(192.0F, RenderSystem.getShaderFogEnd(), 0.01, "fog lifted");
        // 1 damage leaves 19 health, so the player can be hurt again once the scene is over.
        host.run("hurt 1");
        assertEquals(19.0F, host.player.m_21223_(), "no longer held invulnerable");
    }
}
