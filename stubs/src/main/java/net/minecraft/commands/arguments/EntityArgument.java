// Stand-in for Minecraft's EntityArgument (single player: a name or @s).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** Parses to the selector text; the player is found when the command runs, as the game's EntitySelector does. */
public class EntityArgument implements ArgumentType<String> {
    /** player() */
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        if (selector.equals("@s")) {
            if (source.m_81373_() instanceof ServerPlayer self) return self;
        } else {
            ServerPlayer player = source.m_81377_().m_6846_().m_11255_(selector);
            if (player != null) return player;
        }
        throw new CommandSyntaxException("No player was found", null, -1);
    }

    @Override public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Only @s is taken as a selector here; the game's parser also takes @p, @r, @a and @e with
        // bracketed options.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            String type = reader.canRead() ? String.valueOf(reader.read()) : "";
            if (type.equals("s")) return "@s";
            reader.setCursor(start);
            throw new CommandSyntaxException("Unknown selector type '@" + type + "'", reader.getString(), start);
        }
        // No UUID or quoted name is accepted here, unlike the game.
        String playerName = reader.readUnquotedString();
        if (playerName.isEmpty() || playerName.length() > 16) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid name or UUID", reader.getString(), start);
        }
        return playerName;
    }
}
