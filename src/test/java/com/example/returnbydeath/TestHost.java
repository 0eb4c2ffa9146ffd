package com.example.returnbydeath;

import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import standin.Host;

import java.nio.file.Path;
import java.util.List;

/** Starts the stand-in host as the README's start does (mod loaded once per JVM, mixins applied by the agent). */
final class TestHost {
    /**
     * Tests must not create this class; every member is static.
     */
    private TestHost() {}

    /** A new world in dir/world; the player "Alex" has joined. Stop it with TestHost.stop(host). */
    static Host start(Path dir) throws Exception {
        return Host.load(dir).open(dir.resolve("world"), "Alex");
    }

    /** host.stop(), then waits for the journal writes it queued on the mod's save thread (else they land in a deleted @TempDir). */
    static void stop(Host host) { host.stop(); WorldRewindManager.flushSaves(); }

    static ServerLevel overworld(Host host) { return host.server.m_129783_(); }

    /** The system and chat messages a player has received so far, as plain text without colour codes. */
    static List<String> messages(ServerPlayer player) {
        // Only system-chat packets count. "§" and the character after it form a formatting code,
        // so "§cHello" reads "Hello".
        return player.f_8906_.sent.stream().filter(p -> p instanceof ClientboundSystemChatPacket)
                .map(p -> ((ClientboundSystemChatPacket) p).content().getString().replaceAll("§.", "")).toList();
    }

    /** The last of those messages. */
    static String last(ServerPlayer player) { List<String> m = messages(player); return m.get(m.size() - 1); }

    /** How many Satella's Love the player carries. */
    static int loves(ServerPlayer player) {
        // Adds up the counts of every matching stack, so stacks of 2 and 3 give 5.
        return player.m_150109_().f_35974_.stream().filter(EventsHandler::isLove).mapToInt(ItemStack::m_41613_).sum();
    }
}
