// Stand-in for Minecraft: a boss bar's name, colour, style and progress.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's BossEvent, only one colour and one overlay exist here.
 */
public abstract class BossEvent {
    public enum BossBarColor { GREEN }

    public enum BossBarOverlay { PROGRESS }

    protected final UUID id;
    protected final Component name;
    protected final BossBarColor color;
    protected final BossBarOverlay overlay;
    protected float progress = 1.0f;

    protected BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
