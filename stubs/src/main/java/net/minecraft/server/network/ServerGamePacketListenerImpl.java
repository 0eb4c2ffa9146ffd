// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; sent packets are kept in a list.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;

public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    public ServerPlayer f_9743_; // player
    /** Every packet sent to this player's client, oldest first. */
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    public void m_9829_(Packet<?> packet) { sent.add(packet); } // send

    /** teleport: moves the player (the client is told by the position it reads back). */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        f_9743_.m_7678_(x, y, z, yRot, xRot);
    }

    /** handleChat, given the typed text: ServerChatEvent, then the broadcast unless cancelled. */
    public void m_7388_(String text) {
        ServerChatEvent event = new ServerChatEvent(f_9743_, text, Component.m_237113_(text));
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        String name = f_9743_.m_36316_().getName();
        server.m_6846_().m_240416_(Component.m_237113_("<" + name + "> " + event.getMessage().getString()), false);
    }
}
