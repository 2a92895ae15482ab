// Stand-in for Mojang's Brigadier: a node of the command tree as it is built; here the builder is the node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    protected abstract T getThis();

    /** Whether the word fits this node; an argument node also stores its value in the context. */
    protected abstract boolean accepts(String word, CommandContext<S> context) throws CommandSyntaxException;

    public abstract List<String> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException;

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public List<ArgumentBuilder<S, ?>> getChildren() {
        return children;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** The child that takes the word, literals first, among those the source may use. */
    public ArgumentBuilder<S, ?> parseChild(String word, CommandContext<S> context) throws CommandSyntaxException {
        CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
        List<ArgumentBuilder<S, ?>> ordered = new ArrayList<>(children);
        ordered.sort(Comparator.comparing(child -> child instanceof RequiredArgumentBuilder));
        for (ArgumentBuilder<S, ?> child : ordered) {
            if (!child.requirement.test(context.getSource())) continue;
            try {
                if (child.accepts(word, context)) return child;
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        throw error;
    }
}
