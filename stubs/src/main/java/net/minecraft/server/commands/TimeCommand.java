// Stand-in for Minecraft's TimeCommand: /time set <ticks|day|night>.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class TimeCommand {
    public static void m_139071_(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Minecraft also offers noon and midnight.
        dispatcher.register(Commands.m_82127_("time").requires(s -> s.m_6761_(2)).then(Commands.m_82127_("set")
                .then(Commands.m_82127_("day").executes(c -> setTime(c.getSource(), 1000)))
                .then(Commands.m_82127_("night").executes(c -> setTime(c.getSource(), 13000)))
                .then(Commands.m_82129_("time", IntegerArgumentType.integer(0)).executes(c -> setTime(c.getSource(), IntegerArgumentType.getInteger(c, "time"))))));
    }

    /** Every level's clock is set; returns the day time of the source's level. */
    private static int setTime(CommandSourceStack source, int time) {
        for (ServerLevel level : source.m_81377_().m_129785_()) level.m_8615_(time);
        source.m_288197_(() -> Component.m_237113_("Set the time to " + time), true);
        return (int) (source.m_81372_().m_6106_().m_6792_() % 24000L);
    }
}
