// Stand-in for Minecraft: a player's connection; each packet sent is kept as a line of what the player receives.
package net.minecraft.server.network;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements PacketSender {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet packet) {
        player.receive(switch (packet) {
            case ClientboundSetTitleTextPacket title -> "title: " + title.text();
            case ClientboundSetSubtitleTextPacket subtitle -> "subtitle: " + subtitle.text();
            case ClientboundSetTitlesAnimationPacket times -> "title times: " + times.fadeIn() + "/" + times.stay() + "/" + times.fadeOut();
            // Keeps only the colour as six hex digits, dropping position and count, so equal
            // colours can be summed.
            case ClientboundLevelParticlesPacket particles -> "particles: dust " + String.format("%06x", particles.particle().color());
            default -> packet.toString();
        });
    }
}
