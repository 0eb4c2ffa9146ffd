/*
 * Tests when checkpoints are taken: auto-checkpoints between the rbdMinTime and rbdMaxTime
 * gamerule bounds, challenge advancements, waking up, and the miasma counter. Each test drives a
 * fresh Host built in a temporary folder. It issues commands through host.run and moves time
 * through host.tick, then checks the chat lines the player received, their persistent data or the
 * packets sent to them. Message checks count lines by their ending, so the suffixes in AUTO and
 * OWN tell an auto-checkpoint apart from any other saved checkpoint. Tests that change static
 * ModConfig values put them back in a finally block.
 */
package com.example.returnbydeath;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CheckpointRulesTest {
    /**
     * The leading bracket keeps OWN from matching the auto-checkpoint line, where the word before
     * "checkpoint saved." is "Temporal".
     */
    static final String AUTO = "] Temporal checkpoint saved.", OWN = "] Checkpoint saved.";
    @TempDir Path dir;
    Host host;

    @BeforeEach void start() throws Exception {
        host = TestHost.start(dir);
        host.run("/setblock 0 0 0 minecraft:stone"); // Alex stands on solid ground
        // Checkpoint messages are turned on because every test counts them.
        host.run("/gamerule rbdShowMessage true");
    }
    @AfterEach void stop() { TestHost.stop(host); }

    /**
     * Counts every message the player has received so far that ends with text; callers compare the
     * count before and after an action.
     */
    private long said(ServerPlayer p, String text) { return TestHost.messages(p).stream().filter(m -> m.endsWith(text)).count(); }

    /** Ticks until Alex is told of one more auto-checkpoint, at most max; max + 1 when none came. */
    private int ticksToAutoSave(int max) {
        long before = said(host.player, AUTO);
        for (int t = 1; t <= max; t++) {
            host.tick();
            // Returns on the first tick where the count grows, so the result is the delay in ticks
            // from the call.
            if (said(host.player, AUTO) > before) return t;
        }
        return max + 1;
    }

    private int miasma() { return host.player.getPersistentData().m_128451_(MiasmaManager.MIASMA_TAG); }

    private long heard(SoundEvent sound) {
        return host.player.f_8906_.sent.stream().filter(p -> p instanceof ClientboundSoundPacket s && s.m_263229_().m_203334_() == sound).count();
    }

    @Test
    void j18_autoCheckpointBetweenBoundsHeldWhileUnsafe() {
        host.run("/gamerule rbdMinTime 100");
        host.run("/gamerule rbdMaxTime 200");
        // The first wait starts at some point inside the current interval, so it only has to end
        // within the maximum. The second measures a whole interval from one save to the next,
        // which must fall in 100..200.
        assertTrue(ticksToAutoSave(200) <= 200);
        int next = ticksToAutoSave(200);
        assertTrue(next >= 100 && next <= 200, "next after " + next);

        host.run("/gamerule rbdMinTime 20");
        host.run("/gamerule rbdMaxTime 20");
        host.run("break 0 0 0"); // not on the ground: held, rechecked each second, forced after 60 s
        // With both bounds at 20 ticks a save would be due after 20. Being held for 60 s means
        // 1200 ticks, and the 40 extra ticks allow for the once-a-second recheck.
        next = ticksToAutoSave(1300);
        assertTrue(next >= 1200 && next <= 1240, "held for " + next);

        host.run("/setblock 0 0 0 minecraft:stone");
        int min = ModConfig.HARDCORE_MIN_MINUTES.get(), max = ModConfig.HARDCORE_MAX_MINUTES.get();
        try {
            ModConfig.HARDCORE_MIN_MINUTES.set(1);
            // 1 and 2 minutes are 1200 and 2400 ticks, and they replace the 20-tick gamerule
            // bounds while rbdHardcoreTime is on.
            ModConfig.HARDCORE_MAX_MINUTES.set(2);
            host.run("/gamerule rbdHardcoreTime true");
            next = ticksToAutoSave(2400);
            assertTrue(next >= 1200 && next <= 2400, "hardcore time " + next);
        } finally {
            ModConfig.HARDCORE_MIN_MINUTES.set(min);
            ModConfig.HARDCORE_MAX_MINUTES.set(max);
        }
        host.run("/gamerule rbdHardcoreTime false");
        host.run("/gamerule rbdAutoCheckpoint false");
        // With auto-checkpoints off nothing arrives in 100 ticks, so the helper returns 100 + 1.
        assertEquals(101, ticksToAutoSave(100));
    }

    @Test
    void j19_challengeAdvancementSavesCheckpointUnlessBlacklisted() {
        ServerPlayer alex = host.player;
        // A non-challenge advancement saves nothing; the challenge one right after it saves
        // exactly one.
        host.run("/advancement grant Alex only minecraft:story/mine_stone");
        assertEquals(0, said(alex, OWN));
        host.run("/advancement grant Alex only minecraft:adventure/kill_all_mobs");
        assertEquals(1, said(alex, OWN));
        assertEquals(2, EventsHandler.getCheckpointHistory(alex).size());
        List<? extends String> blacklist = ModConfig.ADVANCEMENT_BLACKLIST.get();
        try {
            // Each case uses a newly joined player whose message count starts at zero; the cases
            // cover an exact id and a wildcard over the whole namespace.
            for (String[] c : new String[][] {{"Bob", "minecraft:adventure/kill_all_mobs"}, {"Cid", "minecraft:*"}}) {
                ModConfig.ADVANCEMENT_BLACKLIST.set(List.of(c[1]));
                host.join(c[0]);
                host.run("/advancement grant " + c[0] + " only minecraft:adventure/kill_all_mobs");
                assertEquals(0, said(host.player, OWN), c[1]);
            }
        } finally {
            ModConfig.ADVANCEMENT_BLACKLIST.set(blacklist);
        }
        // With the gamerule off, even a challenge that is not blacklisted saves nothing.
        host.run("/gamerule rbdAdvancements false");
        host.join("Dan");
        host.run("/advancement grant Dan only minecraft:adventure/kill_all_mobs");
        assertEquals(0, said(host.player, OWN));

        // A checkpoint of the legacy format (only the ids of the completed advancements) keeps them at the rewind.
        host.switchTo(alex);
        // Alex gets the authority so the lethal hurt below rewinds instead of killing.
        host.run("/rbd grantauthority Alex");
        CompoundTag legacy = alex.getPersistentData().m_128469_("RBD_Checkpoint");
        // The newer advancements entry is removed and a list of ids is written under the older
        // key, so the rewind must read the legacy form.
        legacy.m_128473_("advancements2");
        ListTag ids = new ListTag();
        ids.add(StringTag.m_129297_("minecraft:adventure/kill_all_mobs"));
        legacy.m_128365_("advancements", ids);
        host.run("hurt 100");
        host.tick();
        assertTrue(alex.m_8960_().m_135996_(host.server.m_129889_().m_136041_(new ResourceLocation("minecraft:adventure/kill_all_mobs"))).m_8193_());
    }

    @Test
    void j20_wakingUpHasAChanceToSaveCheckpoint() {
        int sleeps = 0;
        // Waking up saves only by chance, so up to 300 sleeps are allowed before the first save.
        while (said(host.player, OWN) == 0 && sleeps < 300) { host.run("sleep"); sleeps++; }
        assertEquals(1, said(host.player, OWN), "no checkpoint after " + sleeps + " wake-ups");
        for (int i = 0; i < 20; i++) host.run("sleep");
        // One save is already counted, so twenty more wake-ups would give 21 if every wake-up
        // saved.
        assertTrue(said(host.player, OWN) < 21, "every wake-up saved");
    }

    @Test
    void j23_miasmaStagesDecayAndDrawsMonstersAndAnimals() {
        // Each pair is a miasma value and its expected stage: 20 is still stage 0, while 25, 50
        // and 75 fall in stages 1, 2 and 3.
        for (int[] s : new int[][] {{20, 0}, {25, 1}, {50, 2}, {75, 3}}) {
            host.run("/rbd miasma Alex set " + s[0]);
            host.run("/rbd status");
            String last = TestHost.last(host.player);
            assertTrue(last.contains("(" + MiasmaManager.stageName(s[1]) + ")"), last);
        }
        host.run("/rbd miasma Alex set 80");
        // A stone row from x 1 to 20 gives the zombie at x 20.5 ground to walk on toward Alex.
        for (int x = 1; x <= 20; x++) host.run("/setblock " + x + " 0 0 minecraft:stone");
        host.run("/summon minecraft:zombie 20.5 1 0.5");
        for (int i = 0; i < 4; i++) host.run("/summon minecraft:" + (i % 2 == 0 ? "wolf" : "cat") + " 2.5 1 0.5");
        host.tick(1200);
        // After 1200 ticks (60 s), miasma 80 has dropped by exactly one point.
        assertEquals(79, miasma());
        Zombie zombie = TestHost.overworld(host).m_45976_(Zombie.class, host.player.m_20191_().m_82400_(30)).get(0);
        assertSame(host.player, zombie.m_5448_());
        // Ending below x 11 shows the zombie crossed over half the row toward the player.
        assertTrue(zombie.m_20185_() < 11, "zombie at " + zombie.m_20185_());
        // Ticks up to 3000 times until both sounds have reached the player, since they need not
        // come on a fixed tick.
        for (int t = 0; t < 3000 && (heard(SoundEvents.f_12619_) == 0 || heard(SoundEvents.f_11789_) == 0); t++) host.tick();
        assertTrue(heard(SoundEvents.f_12619_) > 0 && heard(SoundEvents.f_11789_) > 0);

        host.run("/gamerule rbdMiasma false");
        int before = miasma();
        host.tick(1200);
        // With the rbdMiasma gamerule off, the same minute leaves the value unchanged.
        assertEquals(before, miasma());
    }
}
