// Stand-in for Mojang's Brigadier: holds the command tree, runs commands word by word and offers completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = root;
        // Splits the input on runs of spaces, so unlike Brigadier, which reads it with a string
        // reader, no argument can span a space, not even a quoted or greedy string.
        for (String word : input.trim().split(" +")) {
            node = node.parseChild(word, context);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }

    /** The completions offered for the last word of a partial command. */
    public List<String> complete(String input, S source) {
        String[] words = input.stripLeading().split(" +", -1);
        CommandContext<S> context = new CommandContext<>(source);
        List<String> completions = new ArrayList<>();
        try {
            ArgumentBuilder<S, ?> node = root;
            for (int i = 0; i < words.length - 1; i++) {
                node = node.parseChild(words[i], context);
            }
            for (ArgumentBuilder<S, ?> child : node.getChildren()) {
                if (child.getRequirement().test(source)) {
                    completions.addAll(child.listSuggestions(context, new SuggestionsBuilder(words[words.length - 1])));
                }
            }
        } catch (CommandSyntaxException e) {
            // nothing to offer after a word that does not parse
        }
        return completions;
    }
}
