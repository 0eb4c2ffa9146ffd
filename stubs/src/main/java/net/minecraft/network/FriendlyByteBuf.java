// Stand-in for Minecraft's FriendlyByteBuf (Netty's ByteBuf left out).
package net.minecraft.network;

public class FriendlyByteBuf {
}
