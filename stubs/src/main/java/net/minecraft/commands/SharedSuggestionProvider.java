// Stand-in for Minecraft: offers the given words that start with what is typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(String[] suggestions, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String suggestion : suggestions) {
            // Prefix only here; Minecraft also matches text after an underscore.
            if (suggestion.toLowerCase(Locale.ROOT).startsWith(typed)) {
                builder.suggest(suggestion);
            }
        }
        return builder.buildFuture();
    }
}
