package net.valnoren.signalerts.data;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;

/**
 * Represents an alert area created by a sign.
 */
public class SignAreaAlert {
    private final BlockPos signPos;
    private final String areaKey;
    private final Component displayText;
    private final int originalRadius;
    private final boolean isFront;
    private int effectiveRadius;
    private final DyeColor dyeColor;

    /**
     * Constructs a new sign area alert with the specified properties.
     */
    public SignAreaAlert(BlockPos signPos, String areaKey, Component displayText, int originalRadius, boolean isFront, int effectiveRadius, DyeColor dyeColor) {
        this.signPos = signPos;
        this.areaKey = areaKey;
        this.displayText = displayText;
        this.originalRadius = originalRadius;
        this.isFront = isFront;
        this.effectiveRadius = effectiveRadius;
        this.dyeColor = dyeColor;
    }

    /**
     * Checks if a position is within this area.
     */
    public boolean isInArea(BlockPos pos) {
        // Strict distance check: a block exactly effectiveRadius away is outside, and a radius of
        // 0 matches nothing.
        return signPos.closerThan(pos, effectiveRadius);
    }

    /**
     * Updates the effective radius of this area.
     */
    public void updateEffectiveRadius(int newEffectiveRadius) {
        // The only mutable field. equals and hashCode ignore it, so changing it keeps a stored
        // alert findable in sets and maps.
        this.effectiveRadius = newEffectiveRadius;
    }

    /**
     * Get the position of the sign block.
     */
    public BlockPos signPos() { return signPos; }
    /**
     * Get the area identifier.
     */
    public String areaKey() { return areaKey; }
    /**
     * Get the component to display.
     */
    public Component displayText() { return displayText; }
    /**
     * Get the initial alert radius.
     */
    public int originalRadius() { return originalRadius; }
    /**
     * Get the actual alert radius including expansions.
     */
    public int effectiveRadius() { return effectiveRadius; }
    /**
     * Get the color component for the display text.
     */
    public DyeColor dyeColor() { return dyeColor; }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof SignAreaAlert other) {
            // displayText, dyeColor and effectiveRadius are left out, so alerts differing only in
            // those are equal.
            return signPos.equals(other.signPos) &&
                   isFront == other.isFront &&
                   originalRadius == other.originalRadius &&
                   areaKey.equals(other.areaKey);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses a subset of the equals fields, which keeps it consistent; alerts that differ only
        // in key or radius share a hash.
        return signPos.hashCode() * 31 + (isFront ? 1 : 0);
    }
}
