/*
 * Sends one-way visual cues from the server to a single player's client over one Forge
 * SimpleChannel, and runs them on that client. register() creates the channel and gives each
 * message type an id. Each static helper wraps its arguments in a message and sends it to the
 * given player; it does nothing if register() has not run, and it swallows any send failure. On
 * receipt, every handler queues its work onto the main thread. All but the clear-visuals handler
 * route that work through DistExecutor, so client-only classes are touched only on a client.
 */
package com.example.returnbydeath;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Network: server->client visual-control messages. Client handlers run via DistExecutor on the logical client.
 */
public class RbdNetwork {
    /**
     * VERSION::equals is the accepted-version test for both client and server, so each side
     * accepts a peer only when it reports exactly this string.
     */
    private static final String VERSION = "1";
    public static SimpleChannel CHANNEL;
    /**
     * Ids are handed out in registration order, so ClearVisualsMsg gets 0 and TabooSceneMsg gets
     * 6; both sides must register the same types in the same order for the ids to match.
     */
    private static int nextId = 0;

    public static void register() {
        // Assigning CHANNEL here is what makes the send helpers active; before this call they
        // return without sending anything.
        CHANNEL = NetworkRegistry.newSimpleChannel(
                ResourceLocation.m_135820_("returnbydeath:net"),
                () -> VERSION, VERSION::equals, VERSION::equals);
        // Inserting a new message anywhere but at the end shifts the id of every message
        // registered after it.
        CHANNEL.registerMessage(nextId++, ClearVisualsMsg.class,
                ClearVisualsMsg::encode, ClearVisualsMsg::decode, ClearVisualsMsg::handle);
        CHANNEL.registerMessage(nextId++, LoopStartMsg.class,
                LoopStartMsg::encode, LoopStartMsg::decode, LoopStartMsg::handle);
        CHANNEL.registerMessage(nextId++, FlashbackMsg.class,
                FlashbackMsg::encode, FlashbackMsg::decode, FlashbackMsg::handle);
        CHANNEL.registerMessage(nextId++, TestFlashbackMsg.class,
                TestFlashbackMsg::encode, TestFlashbackMsg::decode, TestFlashbackMsg::handle);
        CHANNEL.registerMessage(nextId++, FallCutsceneMsg.class,
                FallCutsceneMsg::encode, FallCutsceneMsg::decode, FallCutsceneMsg::handle);
        CHANNEL.registerMessage(nextId++, BlackScreenMsg.class,
                BlackScreenMsg::encode, BlackScreenMsg::decode, BlackScreenMsg::handle);
        CHANNEL.registerMessage(nextId++, TabooSceneMsg.class,
                TabooSceneMsg::encode, TabooSceneMsg::decode, TabooSceneMsg::handle);
    }

    // one beat of the taboo scene; stage = which beat
    public static void tabooScene(ServerPlayer sp, int stage) {
        if (CHANNEL == null) return;
        // PLAYER.with targets only sp's connection, and catching Throwable covers errors as well
        // as exceptions, so a failed send is silent and the caller carries on.
        try { CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new TabooSceneMsg(stage)); } catch (Throwable ignored) {}
    }

    public static class TabooSceneMsg {
        private final int stage;
        public TabooSceneMsg(int stage) { this.stage = stage; }
        /**
         * stage travels as one byte: writeByte keeps the low 8 bits and readByte sign-extends, so
         * values outside -128..127 change on arrival, e.g. 200 arrives as -56.
         */
        public static void encode(TabooSceneMsg m, FriendlyByteBuf buf) { buf.writeByte(m.stage); }
        public static TabooSceneMsg decode(FriendlyByteBuf buf) { return new TabooSceneMsg(buf.readByte()); }
        public static void handle(TabooSceneMsg m, Supplier<NetworkEvent.Context> ctx) {
            // The value is copied into a local so the queued lambda captures the int rather than
            // the message object.
            final int stage = m.stage;
            // enqueueWork defers the call to the main thread, because the handler itself runs on
            // the network thread.
            ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    com.example.returnbydeath.client.TabooSceneClient.start(stage)));
            // Marks the packet as processed for the network dispatcher; the queued work has not
            // necessarily run yet.
            ctx.get().setPacketHandled(true);
        }
    }

    // fall-to-death cutscene; english = whether the English variant is used
    public static void fallDeathCutscene(ServerPlayer sp, boolean english) {
        if (CHANNEL == null) return;
        try { CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new FallCutsceneMsg(english)); } catch (Throwable ignored) {}
    }

    public static class FallCutsceneMsg {
        private final boolean english;
        public FallCutsceneMsg(boolean english) { this.english = english; }
        /**
         * The single boolean is the whole payload.
         */
        public static void encode(FallCutsceneMsg m, FriendlyByteBuf buf) { buf.writeBoolean(m.english); }
        public static FallCutsceneMsg decode(FriendlyByteBuf buf) { return new FallCutsceneMsg(buf.readBoolean()); }
        public static void handle(FallCutsceneMsg m, Supplier<NetworkEvent.Context> ctx) {
            final boolean english = m.english;
            ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    com.example.returnbydeath.client.FlashbackClient.onFallCutscene(english)));
            ctx.get().setPacketHandled(true);
        }
    }

    // black out the client's screen
    public static void blackScreen(ServerPlayer sp) {
        if (CHANNEL == null) return;
        try { CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new BlackScreenMsg()); } catch (Throwable ignored) {}
    }

    public static class BlackScreenMsg {
        /**
         * No payload: encode writes nothing and decode returns a fresh instance, so the message
         * type alone carries the meaning.
         */
        public static void encode(BlackScreenMsg m, FriendlyByteBuf buf) {}
        public static BlackScreenMsg decode(FriendlyByteBuf buf) { return new BlackScreenMsg(); }
        public static void handle(BlackScreenMsg m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                    com.example.returnbydeath.client.RewindClient::blackOut));
            ctx.get().setPacketHandled(true);
        }
    }

    // play the flashback effect on the client
    public static void flashback(ServerPlayer sp) {
        if (CHANNEL == null) return;
        try { CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new FlashbackMsg()); } catch (Throwable ignored) {}
    }

    public static class FlashbackMsg {
        public static void encode(FlashbackMsg m, FriendlyByteBuf buf) {}
        public static FlashbackMsg decode(FriendlyByteBuf buf) { return new FlashbackMsg(); }
        public static void handle(FlashbackMsg m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                    com.example.returnbydeath.client.FlashbackClient::onFlashback));
            ctx.get().setPacketHandled(true);
        }
    }

    // test variant of the flashback effect
    public static void testFlashback(ServerPlayer sp) {
        if (CHANNEL == null) return;
        try { CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new TestFlashbackMsg()); } catch (Throwable ignored) {}
    }

    public static class TestFlashbackMsg {
        public static void encode(TestFlashbackMsg m, FriendlyByteBuf buf) {}
        public static TestFlashbackMsg decode(FriendlyByteBuf buf) { return new TestFlashbackMsg(); }
        public static void handle(TestFlashbackMsg m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                    com.example.returnbydeath.client.FlashbackClient::onTestFlashback));
            ctx.get().setPacketHandled(true);
        }
    }

    // fire a "loop restarted" hint. rewind=true additionally plays the rewind effect (RewindClient);
    // false = normal hint only.
    public static void loopStart(ServerPlayer sp) { loopStart(sp, false); }
    /**
     * The one-argument overload above calls this with rewind = false.
     */
    public static void loopStart(ServerPlayer sp, boolean rewind) {
        if (CHANNEL == null) return;
        try { CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new LoopStartMsg(rewind)); } catch (Throwable ignored) {}
    }

    public static class LoopStartMsg {
        public final boolean rewind;
        public LoopStartMsg(boolean rewind) { this.rewind = rewind; }
        public static void encode(LoopStartMsg m, FriendlyByteBuf buf) { buf.writeBoolean(m.rewind); }
        public static LoopStartMsg decode(FriendlyByteBuf buf) { return new LoopStartMsg(buf.readBoolean()); }
        public static void handle(LoopStartMsg m, Supplier<NetworkEvent.Context> ctx) {
            // The loop-start hint is queued first, and the rewind effect, when requested, is
            // queued as a separate task after it.
            ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                    com.example.returnbydeath.client.FlashbackClient::onLoopStart));
            if (m.rewind) {
                ctx.get().enqueueWork(() ->
                    DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                        com.example.returnbydeath.client.RewindClient::onRewind));
            }
            ctx.get().setPacketHandled(true);
        }
    }

    public static void clearVisuals(ServerPlayer sp) {
        if (CHANNEL == null) return; // networking not registered yet
        try {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new ClearVisualsMsg());
        } catch (Throwable ignored) {
            // a send failure must not break the caller
        }
    }

    public static class ClearVisualsMsg {
        public static void encode(ClearVisualsMsg m, FriendlyByteBuf buf) {}
        public static ClearVisualsMsg decode(FriendlyByteBuf buf) { return new ClearVisualsMsg(); }
        public static void handle(ClearVisualsMsg m, Supplier<NetworkEvent.Context> ctx) {
            // This handler has no DistExecutor guard; it reaches the other mod only by reflection.
            ctx.get().enqueueWork(() -> {
                // reset Enhanced Visuals effects via reflection, if that mod is loaded
                if (!ModList.get().isLoaded("enhancedvisuals")) return;
                try {
                    // The class is named only by a string, so this code compiles and loads without
                    // that mod. A missing class, field or method, or an exception thrown by
                    // respawn, is swallowed.
                    Class<?> ev = Class.forName("team.creative.enhancedvisuals.EnhancedVisuals");
                    // EVENTS is read as a static field, hence the null receiver, and respawn is
                    // then invoked on it with no arguments.
                    Object events = ev.getField("EVENTS").get(null);
                    events.getClass().getMethod("respawn").invoke(events);
                } catch (Throwable ignored) {}
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
