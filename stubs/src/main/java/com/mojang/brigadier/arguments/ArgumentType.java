// Stand-in for Mojang's Brigadier: turns one word of a command into an argument's value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /**
     * Takes one whole word here; Brigadier's parse reads from a StringReader.
     */
    T parse(String word) throws CommandSyntaxException;
}
