/*
 * Drives the mod's witch features through a fresh host world per test: a scripted flashback that
 * ends in death, the taboo scene that holds a player and summons an UnseenHandEntity, the chat
 * taboo on the mod's name, and the long-fall cutscene. At setup each test records how many channel
 * messages and played sounds already exist, so got and heard see only what the test itself caused.
 * The static IN_SCENE map is cleared before and after each test because it outlives any one world.
 * Assertions depend on exact tick counts, so a change to a scene's length in the mod means
 * changing the ticks here.
 */
package com.example.returnbydeath;

import com.example.returnbydeath.client.FallDeathScreen;
import com.example.returnbydeath.client.FlashbackScreen;
import com.example.returnbydeath.client.TabooSceneClient;
import com.example.returnbydeath.client.UnseenHandRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PlayMessages;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import static org.junit.jupiter.api.Assertions.*;

class WitchTest {
    @TempDir Path dir;
    Host host;
    /**
     * Offsets into the channel's sent list and the client's played list, taken once the join is
     * done; got and heard read only the sublists past them.
     */
    int sent, played;

    /**
     * Scenes are cleared before the host starts so Alex does not join already marked as in a
     * scene, and the offsets are read after the join so its own packets and sounds are excluded.
     */
    @BeforeEach void start() throws Exception {
        leaveScenes();
        host = TestHost.start(dir);
        sent = RbdNetwork.CHANNEL.sent.size();
        played = Minecraft.m_91087_().m_91106_().played.size();
    }
    @AfterEach void stop() throws Exception { TestHost.stop(host); leaveScenes(); }

    /** The mod keeps "in a scene until server tick N" by UUID across worlds: let none reach another world. */
    private static void leaveScenes() throws Exception {
        // IN_SCENE is private and static, so it is reached by reflection and read with get(null);
        // a rename makes setup fail with NoSuchFieldException.
        Field f = EventsHandler.class.getDeclaredField("IN_SCENE");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    /** The mod's messages to the client since the test began, of one kind. */
    private <T> List<T> got(Class<T> type) {
        // Each sent entry carries the message as its value; entries before the offset are skipped,
        // the rest filtered and cast to the asked type, and an empty list means none of that kind
        // went out.
        return RbdNetwork.CHANNEL.sent.subList(sent, RbdNetwork.CHANNEL.sent.size()).stream()
                .map(e -> e.getValue()).filter(type::isInstance).map(type::cast).toList();
    }
    private boolean heard(Supplier<? extends SoundEvent> sound) {
        var all = Minecraft.m_91087_().m_91106_().played;
        // Matches by comparing the identifier each played sound reports with the event's, not by
        // object identity; the supplier is resolved on every comparison.
        return all.subList(played, all.size()).stream().anyMatch(s -> s.m_7904_().equals(sound.get().m_11660_()));
    }
    private UnseenHandEntity hand(ServerPlayer p) {
        // The first entity in the player's level that is an UnseenHandEntity targeting this exact
        // player object; null means no hand was summoned for them.
        for (var e : p.m_284548_().m_8583_()) if (e instanceof UnseenHandEntity h && h.getTarget() == p) return h;
        return null;
    }

    @Test
    void j11_testFlashbackCapturesMemoriesPlaysThemThenKills() throws Exception {
        ServerPlayer alex = host.player;
        host.tick(25); // the join's checkpoint is re-saved after a second: a new loop, the client's memories cleared
        host.run("/rbd testflashback");
        assertTrue(TestHost.messages(alex).stream().anyMatch(m -> m.contains("Capturing memories")));
        assertEquals(1, got(RbdNetwork.TestFlashbackMsg.class).size());
        Thread.sleep(250); // the client captures by the wall clock (first after 200 ms)
        // 103 ticks after the command no FlashbackMsg has gone out, and after 2 more (105 in all)
        // exactly one has, which pins the delay between capture and playback to that window.
        host.tick(103);
        assertTrue(got(RbdNetwork.FlashbackMsg.class).isEmpty());
        host.tick(2);
        assertEquals(1, got(RbdNetwork.FlashbackMsg.class).size());
        assertInstanceOf(FlashbackScreen.class, Minecraft.m_91087_().f_91080_);
        assertTrue(alex.m_21224_(), "lethal damage after the flashback");
        // Bounded at 40 rounds of 50 ms of sleep plus one tick, about 2 s, so a screen that never
        // closes fails at 121 instead of hanging.
        for (int i = 0; i < 40 && Minecraft.m_91087_().f_91080_ != null; i++) { // each memory shown, then black
            Thread.sleep(50);
            host.tick();
        }
        assertNull(Minecraft.m_91087_().f_91080_);
        assertTrue(heard(ReturnByDeath.RE_ZERO_DEATH));
    }

    @Test
    void j12_testTabooHoldsThePlayerAndSummonsTheHand() {
        ServerPlayer alex = host.player;
        host.run("/summon minecraft:zombie " + (int) alex.m_20185_() + " " + (int) alex.m_20186_() + " " + ((int) alex.m_20189_() + 3));
        // Expects the summoned zombie as the first Mob within 8 blocks around Alex's box.
        Mob zombie = alex.m_284548_().m_6443_(Mob.class, alex.m_20191_().m_82400_(8), m -> true).get(0);
        // The zombie aims at Alex before the scene so the scene can be seen dropping that target.
        zombie.m_6710_(alex);
        host.run("/rbd testtaboo 1");
        assertTrue(TabooSceneClient.active());
        assertTrue(heard(ReturnByDeath.WITCH_TABOO_SCENE) && heard(ReturnByDeath.WITCH_HEARTBEAT));
        assertNotNull(hand(alex));
        assertTrue(alex.m_21220_().stream().anyMatch(e -> e.m_19544_() == MobEffects.f_19597_ && e.m_19564_() == 250));
        assertNull(zombie.m_5448_());
        zombie.m_6710_(alex);
        assertNull(zombie.m_5448_(), "mobs cannot target a player in the scene");
        // During the scene 5 damage leaves health at 20; after 301 more ticks the scene is over
        // and the same command takes health to 15.
        host.run("hurt 5");
        assertEquals(20.0F, alex.m_21223_());
        host.tick(301);
        assertFalse(TabooSceneClient.active());
        host.run("hurt 5");
        assertEquals(15.0F, alex.m_21223_());
    }

    @Test
    void j24_chatTabooWarnsOnceThenKills() {
        ServerPlayer alex = host.player;
        host.run("/rbd grantauthority Alex");
        // A zero-width space splits the name, yet it is still caught: the echoed line is cut short
        // as "rb-".
        host.run("do you know about r\u200Bbd?");
        assertTrue(TestHost.messages(alex).contains("<Alex> do you know about rb-"));
        // After 273 ticks the first offence has warned rather than killed, leaving the holder at
        // 1.0 health.
        host.tick(273);
        assertEquals(1.0F, alex.m_21223_());
        assertTrue(TestHost.messages(alex).stream().anyMatch(m -> m.contains("cold hand closes around your heart")));
        // Miasma before the second offence, so the rise from the death it causes can be measured.
        int scent = MiasmaManager.get(alex);
        // The second offence is swallowed rather than echoed and starts scene 2, giving two
        // TabooSceneMsg in all.
        host.run("return by death");
        assertFalse(TestHost.messages(alex).contains("<Alex> return by death"), "cancelled");
        assertEquals(2, got(RbdNetwork.TabooSceneMsg.class).size());
        host.tick(354);
        assertTrue(heard(ReturnByDeath.WITCH_FALL_CRUSH), "scene 2 ends in the crush");
        int risen = MiasmaManager.get(host.player) - scent; // a minute's decay may fall inside the window
        // With MIASMA_PER_DEATH at 10, for example, a rise of 10 or 9 passes; anything else means
        // the holder did not die and rewind exactly once.
        assertTrue(risen == ModConfig.MIASMA_PER_DEATH.get() || risen == ModConfig.MIASMA_PER_DEATH.get() - 1, "the holder died and was rewound");
    }

    @Test
    void j24_noTabooWithoutAHolderOrTheRule() {
        // No holder yet, so the mention passes as ordinary chat.
        host.run("rbd is a word");
        host.run("/rbd grantauthority Alex");
        // With a holder but rbdChatTaboo off, even the full phrase passes and no scene is sent.
        host.run("/gamerule rbdChatTaboo false");
        host.run("return by death too");
        assertTrue(TestHost.messages(host.player).containsAll(List.of("<Alex> rbd is a word", "<Alex> return by death too")));
        assertTrue(got(RbdNetwork.TabooSceneMsg.class).isEmpty());
    }

    @Test
    void j25_unseenHandLungesFromItsAnchorToTheGrip() {
        ServerPlayer alex = host.player;
        host.run("/rbd testtaboo 1");
        UnseenHandEntity hand = hand(alex);
        Vec3 anchor = hand.anchor();
        assertEquals(anchor, hand.m_20182_());
        // The hand starts at its anchor, over 4 blocks from the point m_146892_ gives for Alex.
        assertTrue(anchor.m_82554_(alex.m_146892_()) > 4);
        var copy = new UnseenHandEntity(ReturnByDeath.UNSEEN_HAND.get(), Minecraft.m_91087_().f_91073_); // the client's
        // Reads the server entity's spawn payload into a client copy; equal anchors show the
        // anchor travels in the spawn data.
        copy.readSpawnData(((PlayMessages.SpawnEntity) hand.m_5654_()).additionalData);
        assertEquals(anchor, copy.anchor());
        assertInstanceOf(UnseenHandRenderer.class, host.renderers.get(ReturnByDeath.UNSEEN_HAND.get()));
        host.tick(264);
        // Grip is Alex's m_146892_ point plus 2.4 times his m_20252_(1) vector, dropped by 0.18;
        // after 264 ticks the hand must lie within 0.01 of it.
        Vec3 grip = alex.m_146892_().m_82549_(alex.m_20252_(1).m_82490_(2.4)).m_82520_(0, -0.18, 0);
        assertTrue(hand.m_20182_().m_82554_(grip) < 0.01, "at the grip point");
        // 37 more ticks, 301 in all as in j12, and the hand is removed.
        host.tick(37);
        assertTrue(hand.m_213877_(), "done");
        ServerPlayer bob = host.join("Bob");
        host.run("/rbd testtaboo 1");
        UnseenHandEntity bobs = hand(bob);
        // Bob leaves mid-scene and his hand is removed on the next tick.
        host.run("leave");
        host.tick();
        assertTrue(bobs.m_213877_(), "target gone");
    }

    @Test
    void j27_longFallDeathShowsTheFallDeathScreen() {
        host.run("/rbd grantauthority Alex");
        host.run("/gamerule rbdWhoAreYouEnglish true");
        int chance = ModConfig.FALL_DEATH_CHANCE_PERCENT.get();
        // 100 makes the cutscene certain for a long enough fall; finally restores the static
        // config even when an assertion fails, so it does not carry into later tests.
        ModConfig.FALL_DEATH_CHANCE_PERCENT.set(100);
        try {
            host.run("fall 13");
            host.tick(20);
            host.run("fall 19"); // dies of a fall too short for the cutscene
            host.tick(62); // rewound; 3 s invulnerable
            // The 19-block death took the rewind path and sent no cutscene.
            assertTrue(got(RbdNetwork.LoopStartMsg.class).stream().anyMatch(m -> m.rewind));
            assertTrue(got(RbdNetwork.FallCutsceneMsg.class).isEmpty());
            // 60 blocks is past the cutscene's threshold, so this death takes the cutscene path
            // instead.
            host.run("fall 60");
        } finally {
            ModConfig.FALL_DEATH_CHANCE_PERCENT.set(chance);
        }
        host.tick(2);
        // Two ticks later the client shows FallDeathScreen and, with rbdWhoAreYouEnglish on, the
        // English voice has played.
        assertInstanceOf(FallDeathScreen.class, Minecraft.m_91087_().f_91080_);
        assertTrue(heard(ReturnByDeath.WITCH_FALL_VOICE_EN));
    }
}
