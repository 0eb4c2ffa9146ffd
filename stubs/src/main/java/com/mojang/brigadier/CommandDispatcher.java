// Stand-in for Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source));
    }

    /** Walks the tree word by word; a node the source may not use is skipped, as if it were absent. */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(contextSoFar.getSource())) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(original);
            try {
                // A RuntimeException thrown by a node's parse propagates out of this stub, while
                // Brigadier turns it into a syntax error for that child and goes on with the other
                // children.
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                            reader.getString(), reader.getCursor());
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            context.withCommand(child.getCommand());
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Map.of()));
            }
        }
        return potentials.stream()
                .min(Comparator.comparing((ParseResults<S> p) -> p.getReader().canRead())
                        .thenComparing(p -> !p.getExceptions().isEmpty()))
                .orElseGet(() -> new ParseResults<>(contextSoFar, original, errors));
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    /**
     * Runs only the matched node's command and returns its result, while Brigadier also follows
     * redirects and forks and reports each result to the dispatcher's result consumer; this stub
     * does neither.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            throw new CommandSyntaxException(reader.getCursor() == 0 ? "Unknown or incomplete command, see below for error"
                    : "Incorrect argument for command", reader.getString(), reader.getCursor());
        }
        CommandContext<S> context = parse.getContext().build();
        if (context.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error",
                    reader.getString(), reader.getCursor());
        }
        return context.getCommand().run(context);
    }
}
