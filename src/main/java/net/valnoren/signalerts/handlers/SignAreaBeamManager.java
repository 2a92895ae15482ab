/*
 * Draws particle pillars that mark the edges of sign alert areas and lets each player hide them.
 * updateBeaconsForArea stores four beam positions per area in activeBeams, or drops the area when
 * it has no glow ink. tick then sends dust particles for every stored beam on each twelfth tick.
 * Before any packets are sent, each player is tested for hidden beams, distance and view
 * direction. playerBeamVisibility is kept apart from activeBeams, so clear() leaves each player's
 * choice in place.
 */
package net.valnoren.signalerts.handlers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.valnoren.signalerts.data.ParticleBeamData;
import net.valnoren.signalerts.data.SignAreaAlert;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.phys.Vec3;

public class SignAreaBeamManager {
    private final ServerLevel world;
    /**
     * One entry per area, replaced on each update; the area object is the map key.
     */
    private final Map<SignAreaAlert, Set<ParticleBeamData>> activeBeams = new HashMap<>();
    /**
     * Holds only players who hid beams; a missing key means visible, so showing beams again
     * removes the entry.
     */
    private final Map<UUID, Boolean> playerBeamVisibility = new HashMap<>();

    private int tickCounter = 0;

    private static final int BEAM_RENDER_DISTANCE = 128;
    private static final double FOV_CHECK_THRESHOLD = 0.6; // ~53 degrees

    public SignAreaBeamManager(ServerLevel world) {
        this.world = world;
    }

    // Beam visibility controls
    public void setPlayerBeamVisibility(UUID playerId, boolean visible) {
        if (visible) {
            playerBeamVisibility.remove(playerId);
        } else {
            playerBeamVisibility.put(playerId, false);
        }
    }

    public boolean isBeamVisibleForPlayer(UUID playerId) {
        // Players with no entry, including any never seen, default to visible.
        return playerBeamVisibility.getOrDefault(playerId, true);
    }

    // Save/load methods
    public Map<UUID, Boolean> getPlayerBeamVisibilityMap() {
        // Returns a copy, so callers cannot change the live map.
        return new HashMap<>(playerBeamVisibility);
    }

    public void loadPlayerBeamVisibility(Map<UUID, Boolean> visibility) {
        // Replaces all current entries; a loaded true value is stored but reads the same as an
        // absent one.
        playerBeamVisibility.clear();
        playerBeamVisibility.putAll(visibility);
    }

    // Beacon management methods
    public void updateBeaconsForArea(SignAreaAlert area, boolean hasGlowInk) {
        if (!hasGlowInk) {
            activeBeams.remove(area);
            return;
        }

        // Recomputes on every call, so a changed radius or dye replaces the old beams.
        Set<ParticleBeamData> beamData = calculateBeamData(area);
        activeBeams.put(area, beamData);
    }

    private Set<ParticleBeamData> calculateBeamData(SignAreaAlert area) {
        Set<ParticleBeamData> beamData = new HashSet<>();
        BlockPos signPos = area.signPos();
        int radius = area.effectiveRadius();
        int color = this.getColorFromDye(area.dyeColor());

        // Beams sit on the four axis points at the radius, at the sign's height; for a sign at
        // (10,64,20) with radius 5 they are (10,64,15), (10,64,25), (15,64,20) and (5,64,20).
        beamData.add(new ParticleBeamData(signPos.relative(Direction.NORTH, radius), color));
        beamData.add(new ParticleBeamData(signPos.relative(Direction.SOUTH, radius), color));
        beamData.add(new ParticleBeamData(signPos.relative(Direction.EAST, radius), color));
        beamData.add(new ParticleBeamData(signPos.relative(Direction.WEST, radius), color));

        return beamData;
    }

    private int getColorFromDye(DyeColor dyeColor) {
        // A null dye falls back to this value; the switch covers every DyeColor constant, so it
        // needs no default.
        if (dyeColor == null) return 0xFFFFFF;

        return switch (dyeColor) {
            case WHITE -> 0xF0F0F0;
            case ORANGE -> 0xF07800;
            case MAGENTA -> 0xC74EBD;
            case LIGHT_BLUE -> 0x3AB3DA;
            case YELLOW -> 0xFED83D;
            case LIME -> 0x80C71F;
            case PINK -> 0xF38BAA;
            case GRAY -> 0x474F52;
            case LIGHT_GRAY -> 0x9D9D97;
            case CYAN -> 0x169C9C;
            case PURPLE -> 0x8932B8;
            case BLUE -> 0x3C44AA;
            case BROWN -> 0x835432;
            case GREEN -> 0x5E7C16;
            case RED -> 0xB02E26;
            case BLACK -> 0x1D1D21;
        };
    }

    public void tick() {
        // The counter also drives the spiral's rotation in spawnBeamParticles.
        this.tickCounter++;

        // Beam particle rendering
        if (this.tickCounter % 12 != 0) return; // Every 0.6 seconds

        for (Set<ParticleBeamData> beamDataSet : activeBeams.values()) {
            for (ParticleBeamData beamData : beamDataSet) {
                spawnBeamParticles(beamData.pos(), beamData.color());
            }
        }
    }

    // Returns true when the position lies outside the player's view cone
    private boolean isPositionOutsidePlayerFOV(ServerPlayer player, Vec3 particlePos) {
        Vec3 playerPos = player.getEyePosition();
        Vec3 playerLook = player.getLookAngle();
        Vec3 toParticle = particlePos.subtract(playerPos).normalize();

        // Both vectors are unit length, so the dot product is the cosine of the angle between the
        // look direction and the point; only values above the threshold count as inside.
        double dotProduct = playerLook.dot(toParticle);
        return !(dotProduct > FOV_CHECK_THRESHOLD);
    }

    private boolean isPositionBlocked(BlockPos pos) {
        // A position blocks only when it is not air and its state can occlude, so transparent
        // blocks still show particles.
        return !world.getBlockState(pos).isAir() && world.getBlockState(pos).canOcclude();
    }

    private void spawnBeamParticles(BlockPos pos, int color) {
        int minY = world.getMinY();
        int maxY = world.getMaxY();

        double centerX = pos.getX() + 0.5;
        double centerZ = pos.getZ() + 0.5;

        DustParticleOptions dustEffect = new DustParticleOptions(color, 1.0f);

        for (ServerPlayer player : world.players()) {
            UUID playerId = player.getUUID();

            // Check if beam is visible for this player and within range
            if (!isBeamVisibleForPlayer(playerId) || !player.blockPosition().closerThan(pos, BEAM_RENDER_DISTANCE)) continue;

            // Testing the beam at the player's own eye height makes this first check depend on
            // direction across the ground rather than on the beam's height.
            Vec3 beamCenter = new Vec3(centerX, player.getEyeY(), centerZ);
            if (isPositionOutsidePlayerFOV(player, beamCenter)) continue;

            // Center line particles
            for (double y = minY; y <= maxY; y += 0.5) {
                BlockPos checkPos = BlockPos.containing(centerX, y, centerZ);
                if (!isPositionBlocked(checkPos)) {
                    Vec3 particlePos = new Vec3(centerX, y, centerZ);

                    // Particles on every eighth level are only sent while within the player's view
                    if ((int)y % 8 != 0 || !isPositionOutsidePlayerFOV(player, particlePos)) {
                        // Each packet holds one particle with zero spread and speed at the exact
                        // point.
                        player.connection.send(new ClientboundLevelParticlesPacket(dustEffect, true, false, centerX, y, centerZ, 0, 0, 0, 0, 1));
                    }
                }
            }

            // Skip rendering barrier particles that would be behind the player
            for (double y = minY; y <= maxY; y += 2) {
                // Eight particles per two-block step; particleY rises by a quarter block for each
                // one, so the steps join into a continuous spiral.
                for (int i = 0; i < 8; i++) {
                    double particleY = y + (i / 8.0 * 2);
                    // Stops the last step from placing particles above the world's top.
                    if (particleY > maxY) continue;
                    // The y term twists the spiral with height, and since tickCounter advances 12
                    // between renders, each render turns it by 0.6 radians.
                    double spiralRotation = y * 0.3 + (this.tickCounter * 0.05);
                    double angle = (i / 8.0) * Math.PI * 2 + spiralRotation;
                    double radius = 0.25;
                    double offsetX = Math.cos(angle) * radius;
                    double offsetZ = Math.sin(angle) * radius;
                    double particleX = centerX + offsetX;
                    double particleZ = centerZ + offsetZ;

                    BlockPos checkPos = BlockPos.containing(particleX, particleY, particleZ);
                    if (!isPositionBlocked(checkPos)) {
                        Vec3 particlePos = new Vec3(particleX, particleY, particleZ);
                        if (!isPositionOutsidePlayerFOV(player, particlePos)) {
                            // Unlike the center line, every spiral particle is tested against the
                            // view cone.
                            player.connection.send(new ClientboundLevelParticlesPacket(dustEffect, false, false, particleX, particleY, particleZ, 0, 0, 0, 0, 1));
                        }
                    }
                }
            }
        }
    }

    public void clear() {
        // Removes beams only; player visibility choices are kept.
        this.activeBeams.clear();
    }
}
