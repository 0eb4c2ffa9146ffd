// Stand-in for Minecraft's WeatherCommand: /weather clear|rain|thunder, with the game's random durations.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class WeatherCommand {
    public static void m_139166_(CommandDispatcher<CommandSourceStack> dispatcher) {
        // No optional duration argument is taken, unlike Minecraft's /weather, so the random
        // durations are always used.
        dispatcher.register(Commands.m_82127_("weather").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("clear").executes(c -> setWeather(c.getSource(), false, false, "clear")))
                .then(Commands.m_82127_("rain").executes(c -> setWeather(c.getSource(), true, false, "rain")))
                .then(Commands.m_82127_("thunder").executes(c -> setWeather(c.getSource(), true, true, "rain & thunder"))));
    }

    /** Clear holds off rain for 12000..180000 ticks; rain lasts 12000..24000, thunder 3600..15600. */
    private static int setWeather(CommandSourceStack source, boolean rain, boolean thunder, String name) {
        ServerLevel level = source.m_81372_();
        int time = !rain ? 12000 + level.f_46441_.m_188503_(168001) : thunder ? 3600 + level.f_46441_.m_188503_(12001) : 12000 + level.f_46441_.m_188503_(12001);
        level.m_8606_(rain ? 0 : time, rain ? time : 0, rain, thunder);
        source.m_288197_(() -> Component.m_237113_("Set the weather to " + name), true);
        return time;
    }
}
