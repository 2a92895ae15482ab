package net.valnoren.signalerts.data;

import net.minecraft.core.BlockPos;

/**
 * Data storage for particle beams that outline sign areas.
 */
public record ParticleBeamData(BlockPos pos, int color) {
    /**
     * Checks if this particle beam equals another object.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ParticleBeamData other)) return false;
        return pos().equals(other.pos()) && color == other.color;
    }

    /**
     * Generates a hash code for this particle beam.
     */
    @Override
    public int hashCode() {
        // Consistent with equals: position and color both feed the hash, so one block with two
        // colors gives two distinct beams.
        return pos().hashCode() * 31 + color;
    }
}
