// Stand-in for Minecraft's TicketType (chunk tickets are not kept: chunks stay loaded).
package net.minecraft.server.level;

public class TicketType<T> {
    public static final TicketType<Integer> f_9448_ = new TicketType<>(); // post_teleport
}
