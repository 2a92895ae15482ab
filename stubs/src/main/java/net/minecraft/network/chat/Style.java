// Stand-in for Minecraft: the colour, formats and click and hover actions of chat text.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, List<ChatFormatting> formats, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, List.of(), null, null);

    /**
     * Unlike Minecraft, a format applied twice is listed twice, and RESET is kept as a format
     * instead of clearing the style.
     */
    public Style applyFormat(ChatFormatting format) {
        if (format.isColor()) {
            return new Style(format, formats, clickEvent, hoverEvent);
        }
        List<ChatFormatting> withFormat = new ArrayList<>(formats);
        withFormat.add(format);
        return new Style(color, List.copyOf(withFormat), clickEvent, hoverEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, formats, event, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(color, formats, clickEvent, event);
    }

    /** A part's style: what it sets itself, else what the text it is appended to has. */
    Style inheritFrom(Style parent) {
        List<ChatFormatting> allFormats = new ArrayList<>(parent.formats);
        formats.stream().filter(format -> !allFormats.contains(format)).forEach(allFormats::add);
        return new Style(color != null ? color : parent.color, allFormats,
                clickEvent != null ? clickEvent : parent.clickEvent, hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }

    /** "[colour format… click /command]", with white for text that has no colour. */
    String describe() {
        StringBuilder tag = new StringBuilder("[").append(color == null ? "white" : color.getName());
        formats.forEach(format -> tag.append(' ').append(format.getName()));
        if (clickEvent instanceof ClickEvent.RunCommand(String command)) {
            tag.append(" click ").append(command);
        }
        return tag.append(']').toString();
    }
}
