// Stand-in for Minecraft's GiveCommand: /give <player> <item> [count]; what does not fit is dropped at the player.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GiveCommand {
    public static void m_214445_(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("give").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("targets", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("item", ResourceLocationArgument.m_106984_()).executes(c -> giveItem(c, 1))
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                        .executes(c -> giveItem(c, IntegerArgumentType.getInteger(c, "count")))))));
    }

    /** giveItem: in stacks of at most the item's stack size, each added to the inventory or dropped. */
    private static int giveItem(CommandContext<CommandSourceStack> context, int count) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, "targets");
        ResourceLocation id = ResourceLocationArgument.m_107011_(context, "item");
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null) throw new CommandSyntaxException("Unknown item '" + id + "'", null, -1);
        if (count > item.m_41459_() * 100) throw new CommandSyntaxException("Can't give more than " + item.m_41459_() * 100 + " of [" + id + "]", null, -1);
        for (int left = count; left > 0; left -= item.m_41459_()) {
            ItemStack stack = new ItemStack(item, Math.min(item.m_41459_(), left));
            player.m_150109_().m_36054_(stack);
            // What doesn't fit is dropped plainly, whereas Minecraft also clears the drop's pickup
            // delay and makes the player its owner, and plays the pickup sound when the inventory
            // took the whole stack.
            if (!stack.m_41619_()) player.m_7197_(stack, false, false);
        }
        context.getSource().m_288197_(() -> Component.m_237113_("Gave " + count + " [" + id + "] to " + player.m_36316_().getName()), true);
        return 1;
    }
}
