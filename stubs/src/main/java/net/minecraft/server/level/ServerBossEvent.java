// Stand-in for Minecraft: a boss bar shown to some players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) {
        // A list, unlike Minecraft's set, so adding a player twice shows the bar twice.
        players.add(player);
        player.receive("bossbar shown: " + name);
    }

    public void removeAllPlayers() {
        players.forEach(player -> player.receive("bossbar hidden: " + name));
        players.clear();
    }
}
