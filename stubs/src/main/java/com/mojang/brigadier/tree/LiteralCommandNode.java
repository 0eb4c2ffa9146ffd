// Stand-in for Brigadier's LiteralCommandNode.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override public String getName() { return literal; }

    /** Only offered when the next word is this literal (see getRelevantNodes), so it just moves past it. */
    @Override public void parse(StringReader reader, CommandContextBuilder<S> context) {
        // Unchecked; real Brigadier throws unless the input matches.
        reader.setCursor(reader.getCursor() + literal.length());
    }
}
