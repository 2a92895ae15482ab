package net.valnoren.signalerts.data;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;

/**
 * Tracks the current state of a sign area message displayed to a player.
 */
public record PlayerAreaState(
    String areaKey,
    Component displayText,
    DyeColor dyeColor
) {
    /**
     * Compares this state to another, checking if area properties have changed.
     */
    public boolean hasSameProperties(PlayerAreaState other) {
        if (other == null) return false;
        // Text is compared by its plain string, so a change only in styling of the same words
        // counts as the same properties.
        return areaKey.equals(other.areaKey) &&
               displayText.getString().equals(other.displayText.getString()) &&
               dyeColor == other.dyeColor;
    }
}
