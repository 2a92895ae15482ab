// Stand-in for Minecraft: what clicking chat text does.
package net.minecraft.network.chat;

public interface ClickEvent {
    record RunCommand(String command) implements ClickEvent {
    }
}
