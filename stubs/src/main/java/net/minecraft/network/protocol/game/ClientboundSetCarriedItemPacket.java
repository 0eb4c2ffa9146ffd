// Stand-in for Minecraft's ClientboundSetCarriedItemPacket.
package net.minecraft.network.protocol.game;

public class ClientboundSetCarriedItemPacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
}
