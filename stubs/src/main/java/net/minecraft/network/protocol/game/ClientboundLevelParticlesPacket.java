// Stand-in for Minecraft: spawns particles at a point in the player's client.
package net.minecraft.network.protocol.game;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.protocol.Packet;

public record ClientboundLevelParticlesPacket(DustParticleOptions particle, boolean overrideLimiter, boolean alwaysShow,
                                              double x, double y, double z, float xDist, float yDist, float zDist,
                                              float maxSpeed, int count) implements Packet {
}
