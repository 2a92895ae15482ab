// Stand-in for Mojang's Brigadier: a node matched by a fixed word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    protected boolean accepts(String word, CommandContext<S> context) {
        return word.equals(literal);
    }

    @Override
    public List<String> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Matches the prefix case-sensitively, unlike Brigadier, whose literal nodes compare in
        // lower case.
        return literal.startsWith(builder.getRemaining()) ? List.of(literal) : List.of();
    }
}
