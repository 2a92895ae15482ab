// Stand-in for Minecraft: a coloured dust particle (colour as 0xRRGGBB).
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) {
}
