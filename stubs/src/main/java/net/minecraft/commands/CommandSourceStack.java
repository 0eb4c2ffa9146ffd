// Stand-in for Minecraft's CommandSourceStack.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final CommandSource source;
    private final ServerLevel level;
    private final int permissionLevel;
    private final MinecraftServer server;
    private final Entity entity;

    /** The game's constructor without the position, rotation, text name and display name, which nothing here reads. */
    public CommandSourceStack(CommandSource source, ServerLevel level, int permissionLevel,
                              MinecraftServer server, Entity entity) {
        this.source = source;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.entity = entity;
    }

    /** withEntity: the same source acting as another entity (execute as) */
    public CommandSourceStack m_81329_(Entity entity) {
        return new CommandSourceStack(source, level, permissionLevel, server, entity);
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }
    /** getLevel */
    public ServerLevel m_81372_() { return level; }
    /** getEntity (null for the server console) */
    public Entity m_81373_() { return entity; }
    /** getServer */
    public MinecraftServer m_81377_() { return server; }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here", null, -1);
    }

    /** sendSuccess; telling other operators (allowLogging) is left out. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        if (source.m_6999_()) source.m_213846_(message.get());
    }

    /** sendFailure (the game colours it red: a look only) */
    public void m_81352_(Component message) {
        if (source.m_7028_()) source.m_213846_(message);
    }
}
