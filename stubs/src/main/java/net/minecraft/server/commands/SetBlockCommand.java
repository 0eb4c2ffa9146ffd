// Stand-in for Minecraft's SetBlockCommand: /setblock <x> <y> <z> <block> (replace mode).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class SetBlockCommand {
    public static void m_214730_(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("setblock").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("x", IntegerArgumentType.integer()).then(Commands.m_82129_("y", IntegerArgumentType.integer())
                        .then(Commands.m_82129_("z", IntegerArgumentType.integer()).then(Commands.m_82129_("block", StringArgumentType.greedyString())
                                .executes(c -> {
                                    BlockPos pos = new BlockPos(IntegerArgumentType.getInteger(c, "x"), IntegerArgumentType.getInteger(c, "y"), IntegerArgumentType.getInteger(c, "z"));
                                    // Places with flag 2 and nothing more, while Minecraft then
                                    // also updates the neighbouring blocks and places any block
                                    // entity data given with the block.
                                    if (!c.getSource().m_81372_().m_7731_(pos, BlockStateParser.parse(StringArgumentType.getString(c, "block")), 2))
                                        throw new CommandSyntaxException("Could not set the block", null, -1);
                                    c.getSource().m_288197_(() -> Component.m_237113_("Changed the block at " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), true);
                                    return 1;
                                }))))));
    }
}
