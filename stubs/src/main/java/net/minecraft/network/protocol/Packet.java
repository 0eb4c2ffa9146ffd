// Stand-in for Minecraft's Packet (packets are plain values here; nothing is encoded).
package net.minecraft.network.protocol;

public interface Packet<T extends PacketListener> {
}
