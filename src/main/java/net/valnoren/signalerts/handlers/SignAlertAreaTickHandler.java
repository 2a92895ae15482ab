/*
 * Runs at the end of every server tick. Every 20 ticks it looks up, for each online player, the
 * area containing their block position in their level's manager and passes it to the one shared
 * tracker. On every tick it advances each manager's beams when the config allows glowing beams.
 * Managers are created per level the first time a level is needed and are kept until cleanup.
 */
package net.valnoren.signalerts.handlers;

import java.util.HashMap;
import java.util.Map;

import net.valnoren.signalerts.SignAlerts;
import net.valnoren.signalerts.data.SignAreaAlert;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.NonNull;

public class SignAlertAreaTickHandler implements ServerTickEvents.EndTick {
    private static final int CHECK_INTERVAL = 20; // Check players every second
    private int tickCounter = 0;

    private final Map<ServerLevel, SignAlertAreaManager> areaManagers = new HashMap<>();
    private final PlayerAlertAreaTracker playerTracker = new PlayerAlertAreaTracker();

    @Override
    public void onEndTick(@NonNull MinecraftServer server) {
        tickCounter++;

        // The counter resets to 0, so players are checked on ticks 20, 40 and so on, and an area
        // change can go unnoticed for up to 19 ticks.
        if (tickCounter >= CHECK_INTERVAL) {
            tickCounter = 0;
            checkAllPlayers(server);
        }

        if (SignAlerts.CONFIG.isGlowingBeamsAllowed()) {
            for (SignAlertAreaManager manager : areaManagers.values()) {
                manager.tick();
            }
        }
    }

    private void checkAllPlayers(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerLevel world = player.level();
            // Checking a player creates a manager for their level if there is none yet, even when
            // that level has no area signs.
            SignAlertAreaManager manager = getOrCreateManager(world);
            BlockPos playerPos = player.blockPosition();
            SignAreaAlert currentArea = manager.getAreaAtPosition(playerPos);
            // A null area means no registered area contains the player, and the tracker handles
            // that as leaving.
            playerTracker.updatePlayerArea(player, currentArea);
        }
    }

    public SignAlertAreaManager getOrCreateManager(ServerLevel world) {
        return areaManagers.computeIfAbsent(world, SignAlertAreaManager::new);
    }

    public PlayerAlertAreaTracker getPlayerTracker() {
        return playerTracker;
    }

    public void refreshAllAreaSigns() {
        for (SignAlertAreaManager manager : areaManagers.values()) {
            manager.recalculateRadius();
        }
    }

    public void cleanup() {
        // Each manager clears its beams and areas before the map is emptied; the tracker then
        // drops area states and boss bars but keeps visibility preferences.
        areaManagers.values().forEach(SignAlertAreaManager::clear);
        areaManagers.clear();
        playerTracker.clear();
    }
}
