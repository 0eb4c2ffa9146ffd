// Stand-in for Minecraft's TicketType.
package net.minecraft.server.level;

public class TicketType<T> {
}
