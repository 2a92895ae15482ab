// Stand-in for Minecraft: the text colours and formats of chat.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE,
    BOLD, UNDERLINE;

    public boolean isColor() {
        return compareTo(WHITE) <= 0;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
