package net.valnoren.signalerts.handlers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.valnoren.signalerts.SignAlerts;
import net.valnoren.signalerts.data.DisplayMode;
import net.valnoren.signalerts.data.PlayerAreaState;
import net.valnoren.signalerts.data.SignAreaAlert;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.item.DyeColor;

import org.jetbrains.annotations.Nullable;

/**
 * Tracks, per player, the area they were last seen in, their boss bar and whether area messages
 * are hidden. Only hidden players have an entry in playerVisibility.
 */
public class PlayerAlertAreaTracker {

    private final Map<UUID, PlayerAreaState> playerCurrentArea = new HashMap<>();
    private final Map<UUID, ServerBossEvent> playerBossBars = new HashMap<>();
    private final Map<UUID, Boolean> playerVisibility = new HashMap<>(); // Store visibility state per player

    /**
     * A null newArea means the player is outside every area. State is still recorded while
     * messages are hidden, so re-enabling them does not replay an enter message for the area the
     * player is already in.
     */
    public void updatePlayerArea(ServerPlayer player, @Nullable SignAreaAlert newArea) {
        UUID playerId = player.getUUID();
        PlayerAreaState currentState = playerCurrentArea.get(playerId);

        // Handle no area case
        String newAreaKey = newArea != null ? newArea.areaKey() : null;

        // If both are null, nothing to do
        if (currentState == null && newAreaKey == null) {
            return;
        }

        // Create new state if there's a new area
        PlayerAreaState newState = newArea != null ?
                new PlayerAreaState(newAreaKey, newArea.displayText(), newArea.dyeColor()) : null;

        // Check if this is just a property change within the same area
        if (currentState != null && newState != null &&
            currentState.areaKey().equals(newState.areaKey()) &&
            !currentState.hasSameProperties(newState)) {

            // This is a color/style change - send an update message
            if (isVisibleForPlayer(playerId)) {
                sendUpdateMessage(player, newArea);
            }

            // Update the stored state even if not visible (for when they re-enable)
            playerCurrentArea.put(playerId, newState);
            return;
        }

        // Same area, same properties - nothing changed
        if (currentState != null && currentState.areaKey().equals(newAreaKey)) {
            return; // No change needed
        }

        // Check visibility state
        if (!isVisibleForPlayer(playerId)) {
            // Player has area messages disabled for this player, just update state
            if (newAreaKey != null) {
                playerCurrentArea.put(playerId, new PlayerAreaState(newAreaKey, newArea.displayText(), newArea.dyeColor()));
            } else {
                playerCurrentArea.remove(playerId);
            }
            return;
        }

        // Send exit message if leaving an area
        if (currentState != null) {
            // Leaving must be sent before entering. In BOSS_BAR mode the leave removes the bar, so
            // reversing the order would delete the new area's bar.
            sendLeavingMessage(player, currentState.displayText(), currentState.dyeColor());
        }

        // Send enter message if entering an area
        if (newAreaKey != null) {
            sendEnteringMessage(player, newArea);
            playerCurrentArea.put(playerId, new PlayerAreaState(newAreaKey, newArea.displayText(), newArea.dyeColor()));
        } else {
            playerCurrentArea.remove(playerId);
        }
    }

    /**
     * Dropping the state makes the next update treat the player as newly entering. Visibility is
     * kept across reconnects.
     */
    public void clearPlayer(UUID playerId) {
        playerCurrentArea.remove(playerId);
        // Don't remove visibility preference - it persists

        ServerBossEvent bossBar = playerBossBars.remove(playerId);
        if (bossBar != null) {
            bossBar.removeAllPlayers();
        }
    }

    // System/admin settings
    public void setDisplayMode(DisplayMode mode) {
        // Global setting, saved at once. It applies to every message sent after the call.
        SignAlerts.CONFIG.setDisplayMode(mode);
        SignAlerts.CONFIG.save();
    }

    public void setTitleDisplay(boolean asMainTitle) {
        SignAlerts.CONFIG.setTitleDisplay(asMainTitle);
        SignAlerts.CONFIG.save();
    }

    // Player-specific visibility
    public void setPlayerVisibility(UUID playerId, boolean visible) {
        if (visible) {
            // The map only ever holds false values, so serialisation stores just the hidden
            // players.
            playerVisibility.remove(playerId); // Remove from map = default visible
        } else {
            playerVisibility.put(playerId, false);
        }

    }

    public boolean isVisibleForPlayer(UUID playerId) {
        return playerVisibility.getOrDefault(playerId, true); // Default to visible
    }

    // Get the visibility map for serialization
    public Map<UUID, Boolean> getPlayerVisibilityMap() {
        // Returns a copy, so callers cannot change the tracker's own map.
        return new HashMap<>(playerVisibility);
    }

    // Load visibility map from storage
    public void loadPlayerVisibility(Map<UUID, Boolean> visibility) {
        // Replaces the whole map. Players missing from the given map become visible.
        playerVisibility.clear();
        playerVisibility.putAll(visibility);
    }

    private void sendEnteringMessage(ServerPlayer player, SignAreaAlert areaSign) {
        Component areaName = areaSign.displayText();
        DyeColor dyeColor = areaSign.dyeColor();

        // Apply the dye color to the area name
        ChatFormatting colorFormatting = dyeColor != null ?
                getFormattingForDyeColor(dyeColor) : ChatFormatting.YELLOW;
        // copy() leaves the shared displayText of the alert and the stored state unstyled.
        Component coloredAreaName = areaName.copy().withStyle(colorFormatting);

        // BOSS_BAR shows only the coloured name, without the "Entering" prefix.
        switch (SignAlerts.CONFIG.getDisplayMode()) {
            case ACTION_BAR -> sendActionBarMessage(player,
                    Component.literal("Entering ").withStyle(ChatFormatting.GOLD)
                            .append(coloredAreaName));
            case TITLE -> sendTitleMessage(player,
                    Component.literal("Entering ").withStyle(ChatFormatting.GOLD)
                            .append(coloredAreaName));
            case BOSS_BAR -> sendBossBarMessage(player, coloredAreaName, true);
        }
    }

    private void sendLeavingMessage(ServerPlayer player, Component areaName, DyeColor dyeColor) {
        // Apply the last area's dye color to the appropriate message
        ChatFormatting colorFormatting = dyeColor != null ?
                getFormattingForDyeColor(dyeColor) : ChatFormatting.DARK_GRAY;
        Component coloredAreaName = areaName.copy().withStyle(colorFormatting);

        // Using "Leaving" in appropriate color with the last area's name
        Component title = Component.literal("Leaving ")
                .withStyle(ChatFormatting.GRAY) // "Leaving" in gray
                .append(coloredAreaName); // Area name in the last area's color

        switch (SignAlerts.CONFIG.getDisplayMode()) {
            case ACTION_BAR -> sendActionBarMessage(player, title);
            case TITLE -> sendTitleMessage(player, title);
            // With entering=false the bar is only removed, so the "Leaving" text is never shown in
            // BOSS_BAR mode.
            case BOSS_BAR -> sendBossBarMessage(player, title, false);
        }
    }

    private void sendUpdateMessage(ServerPlayer player, SignAreaAlert areaSign) {
        Component areaName = areaSign.displayText();
        DyeColor dyeColor = areaSign.dyeColor();

        // Apply the dye color to the area name
        ChatFormatting colorFormatting = dyeColor != null ?
                getFormattingForDyeColor(dyeColor) : ChatFormatting.YELLOW;
        Component coloredAreaName = areaName.copy().withStyle(colorFormatting);

        // Use a different prefix to indicate this is an update
        switch (SignAlerts.CONFIG.getDisplayMode()) {
            case ACTION_BAR -> sendActionBarMessage(player,
                    Component.literal("Now in ").withStyle(ChatFormatting.AQUA)
                            .append(coloredAreaName));
            case TITLE -> sendTitleMessage(player,
                    Component.literal("Now in ").withStyle(ChatFormatting.AQUA)
                            .append(coloredAreaName));
            case BOSS_BAR -> sendBossBarMessage(player, coloredAreaName, true);
        }
    }

    private void sendActionBarMessage(ServerPlayer player, Component message) {
        player.sendOverlayMessage(message);
    }

    /**
     * The slot not in use is sent empty, so text left from an earlier message does not linger
     * beside the new one.
     */
    private void sendTitleMessage(ServerPlayer player, Component message) {
        // Send title and subtitle packets
        if (SignAlerts.CONFIG.isTitleDisplay()) {
            player.connection.send(new ClientboundSetTitleTextPacket(message));
            player.connection.send(new ClientboundSetSubtitleTextPacket(Component.empty())); // Clear subtitle
        } else {
            player.connection.send(new ClientboundSetTitleTextPacket(Component.empty())); // Clear title
            player.connection.send(new ClientboundSetSubtitleTextPacket(message));
        }

        // Set display times (10 ticks fade in, 40 ticks stay, 10 ticks fade out)
        player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 40, 10));
    }

    /**
     * Each player has at most one bar, keyed by their UUID. Any old bar is always removed before a
     * new one is made.
     */
    private void sendBossBarMessage(ServerPlayer player, Component message, boolean entering) {
        UUID playerId = player.getUUID();
        ServerBossEvent existingBar = playerBossBars.get(playerId);
        if (existingBar != null) {
            existingBar.removeAllPlayers();
            playerBossBars.remove(playerId);
        }

        if (entering) {
            // Boss bars only support their own predefined colors
            BossEvent.BossBarColor color = BossEvent.BossBarColor.GREEN;

            ServerBossEvent bossBar = new ServerBossEvent(playerId, message, color,
                    BossEvent.BossBarOverlay.PROGRESS);
            bossBar.addPlayer(player);
            bossBar.setProgress(1.0f);
            playerBossBars.put(playerId, bossBar);
        }
    }

    /**
     * Visibility preferences survive this reset.
     */
    public void clear() {
        playerCurrentArea.clear();
        for (ServerBossEvent bossBar : playerBossBars.values()) {
            bossBar.removeAllPlayers();
        }
        playerBossBars.clear();
    }

    /**
     * The switch covers every DyeColor, so a new constant would stop compilation. GRAY and BLACK
     * fall back to WHITE unless dark text is allowed.
     */
    private ChatFormatting getFormattingForDyeColor(DyeColor dyeColor) {
        return switch (dyeColor) {
            case WHITE -> ChatFormatting.WHITE;
            case ORANGE, BROWN -> ChatFormatting.GOLD;
            case MAGENTA, PINK -> ChatFormatting.LIGHT_PURPLE;
            case LIGHT_BLUE -> ChatFormatting.BLUE;
            case YELLOW -> ChatFormatting.YELLOW;
            case LIME -> ChatFormatting.GREEN;
            case LIGHT_GRAY -> ChatFormatting.GRAY;
            case CYAN -> ChatFormatting.DARK_AQUA;
            case PURPLE -> ChatFormatting.DARK_PURPLE;
            case BLUE -> ChatFormatting.DARK_BLUE;
            case GREEN -> ChatFormatting.DARK_GREEN;
            case RED -> ChatFormatting.RED;
            case GRAY -> SignAlerts.CONFIG.shouldAllowDarkText() ?
                    ChatFormatting.DARK_GRAY : ChatFormatting.WHITE;
            case BLACK -> SignAlerts.CONFIG.shouldAllowDarkText() ?
                    ChatFormatting.BLACK : ChatFormatting.WHITE;
        };
    }
}
