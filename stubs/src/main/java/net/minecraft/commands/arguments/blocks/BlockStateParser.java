// Stand-in for Minecraft's BlockStateParser: "namespace:id[property=value,...]" to a block state.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockStateParser {
    /** The whole text must be one block state; the namespace defaults to minecraft. */
    public static BlockState parse(String text) throws CommandSyntaxException {
        StringReader reader = new StringReader(text);
        ResourceLocation id = ResourceLocation.m_135818_(reader);
        Block block = BuiltInRegistries.f_256975_.m_7745_(id);
        if (block == null) throw new CommandSyntaxException("Unknown block type '" + id + "'", text, 0);
        BlockState state = block.m_49966_();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            // No whitespace is skipped around names, '=' or commas, and a repeated property keeps
            // its last value; the game skips whitespace and rejects repeats.
            while (reader.canRead() && reader.peek() != ']') {
                int start = reader.getCursor();
                String name = reader.readUnquotedString();
                Property<?> property = block.m_49965_().m_61081_(name);
                if (property == null) throw new CommandSyntaxException("Block " + id + " does not have property '" + name + "'", text, start);
                if (!reader.canRead() || reader.read() != '=') throw new CommandSyntaxException("Expected value for property '" + name + "' on block " + id, text, reader.getCursor());
                state = withValue(state, property, reader, id);
                if (reader.canRead() && reader.peek() == ',') reader.skip();
            }
            if (!reader.canRead()) throw new CommandSyntaxException("Expected closing ] for block state properties", text, reader.getCursor());
            reader.skip();
        }
        // Braced block NBT counts as trailing data here; the game can read it when allowed.
        if (reader.canRead()) throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", text, reader.getCursor());
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, StringReader reader, ResourceLocation id) throws CommandSyntaxException {
        int start = reader.getCursor();
        String value = reader.readUnquotedString();
        Optional<T> parsed = property.m_6215_(value);
        if (parsed.isEmpty()) throw new CommandSyntaxException("Block " + id + " does not accept '" + value + "' for " + property.m_61708_() + " property", reader.getString(), start);
        return state.m_61124_(property, parsed.get());
    }
}
