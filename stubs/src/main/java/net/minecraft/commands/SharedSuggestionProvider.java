// Stand-in for Minecraft's SharedSuggestionProvider.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> options, SuggestionsBuilder builder) {
        String remaining = builder.remaining.toLowerCase();
        // Prefix only, whereas Minecraft also matches text after an underscore.
        for (String option : options) if (option.toLowerCase().startsWith(remaining)) builder.suggest(option);
        return builder.buildFuture();
    }
}
