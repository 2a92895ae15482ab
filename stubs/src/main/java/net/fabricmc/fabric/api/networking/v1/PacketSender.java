// Stand-in for Fabric API: sends packets to one player (the host's connection is its own sender).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
