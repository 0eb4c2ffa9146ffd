// Stand-in for Minecraft's GameRuleCommand: /gamerule <rule> [value], one literal per registered rule.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameRules;

public class GameRuleCommand {
    public static void m_137744_(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("gamerule").requires(s -> s.m_6761_(2));
        GameRules.m_46164_(new GameRules.GameRuleTypeVisitor() {
            @Override public <T extends GameRules.Value<T>> void m_6889_(GameRules.Key<T> key, GameRules.Type<T> type) {
                root.then(Commands.m_82127_(key.m_46328_()).executes(c -> m_137757_(c.getSource(), key))
                        .then(type.m_46358_("value").executes(c -> m_137754_(c, key))));
            }
        });
        dispatcher.register(root);
    }

    /** setRule: the value argument was parsed by the rule type's argument, so its text form is valid. */
    static <T extends GameRules.Value<T>> int m_137754_(CommandContext<CommandSourceStack> context, GameRules.Key<T> key) {
        T value = context.getSource().m_81377_().m_129900_().m_46170_(key);
        value.m_7377_(String.valueOf(context.getArgument("value", Object.class)));
        context.getSource().m_288197_(() -> Component.m_237113_("Gamerule " + key.m_46328_() + " is now set to: " + value), true);
        // Always 1 here; Minecraft returns the rule's command result, for example an integer
        // rule's value or 0 for a false boolean.
        return 1;
    }

    /** queryRule */
    static <T extends GameRules.Value<T>> int m_137757_(CommandSourceStack source, GameRules.Key<T> key) {
        T value = source.m_81377_().m_129900_().m_46170_(key);
        source.m_288197_(() -> Component.m_237113_("Gamerule " + key.m_46328_() + " is currently set to: " + value), false);
        // Minecraft returns the rule's command result here too.
        return 1;
    }
}
