// Stand-in for Minecraft: a player on the server. What it receives is kept in order as lines ("actionbar: …").
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer {
    private static final double EYE_HEIGHT = 1.62;

    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private final MinecraftServer server;
    private final String name;
    private final UUID uuid;
    private final int permissionLevel;
    private final List<String> received = new ArrayList<>();
    private ServerLevel level;
    private Vec3 position;
    private float yRot;
    private float xRot;

    public ServerPlayer(MinecraftServer server, String name, int permissionLevel) {
        this.server = server;
        this.name = name;
        // An offline server's UUID, the same for the name on every run
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.permissionLevel = permissionLevel;
        this.level = server.overworld();
        BlockPos spawn = level.getRespawnData().pos();
        this.position = new Vec3(spawn.getX(), spawn.getY(), spawn.getZ());
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public ServerLevel level() {
        return level;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x(), position.y(), position.z());
    }

    public ChunkPos chunkPosition() {
        return ChunkPos.containing(blockPosition());
    }

    public double getEyeY() {
        return position.y() + EYE_HEIGHT;
    }

    public Vec3 getEyePosition() {
        return new Vec3(position.x(), getEyeY(), position.z());
    }

    /** The unit vector the player looks along; yaw 0 faces south (+z), pitch 90 faces down. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public void moveTo(Vec3 position) {
        this.position = position;
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public ServerPlayer teleport(TeleportTransition transition) {
        level = transition.newLevel();
        // Only the level and position change; the rotation stays as it was, whereas Minecraft's
        // teleport also applies the transition's rotation.
        position = transition.position();
        return this;
    }

    public void disconnect() {
        // Only drops the player from the list; no Fabric disconnect event fires, unlike a real
        // leave.
        server.getPlayerList().getPlayers().remove(this);
    }

    public void sendOverlayMessage(Component message) {
        receive("actionbar: " + message);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(level, this, permissionLevel, this::receive);
    }

    public void receive(String line) {
        received.add(line);
    }

    /** What the player has received since this was last called. */
    public List<String> takeReceived() {
        List<String> lines = new ArrayList<>(received);
        received.clear();
        return lines;
    }
}
