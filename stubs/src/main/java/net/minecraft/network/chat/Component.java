// Stand-in for Minecraft: chat text.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The plain text, without styles. */
    String getString();

    MutableComponent copy();
}
