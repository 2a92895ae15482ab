// Stand-in for Minecraft: literal chat text with a style and appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            style = style.applyFormat(format);
        }
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder result = new StringBuilder(text);
        siblings.forEach(sibling -> result.append(sibling.getString()));
        return result.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    /** The text as a player sees it: each part behind its style, e.g. "[gold]Entering [red]Market". */
    @Override
    public String toString() {
        StringBuilder shown = new StringBuilder();
        // Seeding with the plain tag means unstyled text at the start prints no tag.
        show(shown, Style.EMPTY, new String[]{Style.EMPTY.describe()});
        return shown.toString();
    }

    /**
     * lastTag is shared across siblings; a tag appears only before non-empty text whose inherited
     * style changed.
     */
    private void show(StringBuilder shown, Style parent, String[] lastTag) {
        Style effective = style.inheritFrom(parent);
        String tag = effective.describe();
        if (!text.isEmpty() && !tag.equals(lastTag[0])) {
            shown.append(tag);
            lastTag[0] = tag;
        }
        shown.append(text);
        siblings.forEach(sibling -> ((MutableComponent) sibling).show(shown, effective, lastTag));
    }
}
