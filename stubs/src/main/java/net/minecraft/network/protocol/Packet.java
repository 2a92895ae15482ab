// Stand-in for Minecraft: a packet sent to a player's client.
package net.minecraft.network.protocol;

public interface Packet {
}
