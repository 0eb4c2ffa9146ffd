// Stand-in for Minecraft's AdvancementCommands: /advancement grant <player> only <advancement>.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.advancements.Advancement;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public class AdvancementCommands {
    public static void m_136310_(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("advancement").requires(s -> s.m_6761_(2)).then(Commands.m_82127_("grant")
                .then(Commands.m_82129_("targets", EntityArgument.m_91466_()).then(Commands.m_82127_("only")
                        .then(Commands.m_82129_("advancement", ResourceLocationArgument.m_106984_()).executes(c -> {
                            ServerPlayer player = EntityArgument.m_91474_(c, "targets");
                            Advancement advancement = ResourceLocationArgument.m_106987_(c, "advancement");
                            String names = "[" + advancement.m_138327_() + "] to " + player.m_36316_().getName();
                            PlayerAdvancements progress = player.m_8960_();
                            // Fails with a CommandSyntaxException here; Minecraft throws a
                            // CommandRuntimeException carrying a translatable failure message.
                            if (progress.m_135996_(advancement).m_8193_()) throw new CommandSyntaxException("Couldn't grant advancement " + names + " as they already have it", null, -1);
                            for (String[] group : advancement.m_138329_()) for (String criterion : group) progress.m_135988_(advancement, criterion);
                            // Plain text here; Minecraft sends a translatable success message.
                            c.getSource().m_288197_(() -> Component.m_237113_("Granted the advancement " + names), true);
                            return 1;
                        }))))));
    }
}
