// Stand-in for Minecraft's ExecuteCommand: only /execute as <player> run <command>.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;

public class ExecuteCommand {
    /** The rest of the line is dispatched again with the target as the source's entity (the game redirects to the root). */
    public static void m_214434_(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("execute").requires(s -> s.m_6761_(2)).then(Commands.m_82127_("as")
                .then(Commands.m_82129_("targets", EntityArgument.m_91466_()).then(Commands.m_82127_("run")
                        .then(Commands.m_82129_("command", StringArgumentType.greedyString()).executes(c -> dispatcher.execute(
                                StringArgumentType.getString(c, "command"), c.getSource().m_81329_(EntityArgument.m_91474_(c, "targets")))))))));
    }
}
