// Stand-in for Minecraft: one side of a sign: four lines, a dye colour and glow ink.
package net.minecraft.world.level.block.entity;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;

public record SignText(List<Component> messages, DyeColor color, boolean hasGlowingText) {
    public SignText() {
        this(List.of(Component.empty(), Component.empty(), Component.empty(), Component.empty()), DyeColor.BLACK, false);
    }

    public List<Component> getMessages(boolean filtered) {
        return messages;
    }

    public DyeColor getColor() {
        return color;
    }
}
