// Stand-in for Brigadier's StringArgumentType (the greedy rest of the line).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

/**
 * Always reads the rest of the input; Brigadier's word and quoted-string kinds do not exist here.
 */
public class StringArgumentType implements ArgumentType<String> {
    public static StringArgumentType greedyString() { return new StringArgumentType(); }
    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    @Override public String parse(StringReader reader) {
        String text = reader.getRemaining();
        reader.setCursor(reader.getString().length());
        return text;
    }
}
