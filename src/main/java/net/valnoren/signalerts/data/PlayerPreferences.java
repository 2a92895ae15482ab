package net.valnoren.signalerts.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.SavedDataStorage;

/**
 * Persistent storage for player-specific preferences regarding area sign alert visibility and particle beams.
 */
public class PlayerPreferences extends SavedData {
    /**
     * Parsed as the saved-data identifier; renaming it points at a different stored file, so
     * earlier preferences would not load.
     */
    private static final String KEY = "area_player_preferences";
    
    // UUID -> Boolean map for visibility preferences
    // false = hide, absence = show (default)
    private final Map<UUID, Boolean> playerVisibility;
    private final Map<UUID, Boolean> beamVisibility;
    
    // Codec for serializing UUID keys
    private static final Codec<Map<UUID, Boolean>> VISIBILITY_MAP_CODEC = 
        Codec.unboundedMap(
            Codec.STRING.xmap(UUID::fromString, UUID::toString),
            Codec.BOOL
        );
    
    /**
     * Both fields are optional with empty defaults, so stored data that lacks either map still
     * decodes.
     */
    private static final Codec<PlayerPreferences> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        VISIBILITY_MAP_CODEC.optionalFieldOf("playerVisibility", new HashMap<>()).forGetter(data -> data.playerVisibility),
        VISIBILITY_MAP_CODEC.optionalFieldOf("beamVisibility", new HashMap<>()).forGetter(data -> data.beamVisibility)
    ).apply(instance, PlayerPreferences::new));
    
    private static final SavedDataType<PlayerPreferences> TYPE = new SavedDataType<>(
        Identifier.parse(KEY),
        PlayerPreferences::new,
        CODEC,
        null
    );
    
    /**
     * Constructs a new PlayerPreferences instance and initializes visibility maps.
     */
    public PlayerPreferences() {
        this.playerVisibility = new HashMap<>();
        this.beamVisibility = new HashMap<>();
    }
    
    /**
     * Constructs a PlayerPreferences instance with predefined visibility maps.
     */
    private PlayerPreferences(Map<UUID, Boolean> playerVisibility, Map<UUID, Boolean> beamVisibility) {
        // Copies into HashMaps so later put and remove calls work whatever map type the codec
        // decoded.
        this.playerVisibility = new HashMap<>(playerVisibility);
        this.beamVisibility = new HashMap<>(beamVisibility);
    }
    
    /**
     * Get the player visibility map.
     * @return A copy of the player visibility map
     */
    public Map<UUID, Boolean> getPlayerVisibility() {
        // Returns a copy, so callers cannot change preferences without going through the setters
        // and setDirty.
        return new HashMap<>(playerVisibility);
    }
    
    /**
     * Set whether other players are visible to a specific player.
     * @param playerId The player whose preference is being set
     * @param visible Whether other players should be visible
     */
    public void setPlayerVisibility(UUID playerId, boolean visible) {
        // Only false is ever stored; a missing entry means visible, so every stored value is
        // false.
        if (visible) {
            // Remove from map (absence = true by default)
            playerVisibility.remove(playerId);
        } else {
            playerVisibility.put(playerId, false);
        }
        // Marks the data for saving even when the preference did not actually change.
        setDirty();
    }
    
    /**
     * Get the beam visibility map.
     * @return A copy of the beam visibility map
     */
    public Map<UUID, Boolean> getBeamVisibility() {
        return new HashMap<>(beamVisibility);
    }
    
    /**
     * Set whether particle beams are visible to a specific player.
     * @param playerId The player whose preference is being set
     * @param visible Whether particle beams should be visible
     */
    public void setBeamVisibility(UUID playerId, boolean visible) {
        if (visible) {
            // Remove from map (absence = true by default)
            beamVisibility.remove(playerId);
        } else {
            // Same convention as player visibility: only false entries exist, absence means beams
            // are shown.
            beamVisibility.put(playerId, false);
        }
        setDirty();
    }
    
    /**
     * Gets the existing player preferences instance or creates a new one if it doesn't exist.
     */
    public static PlayerPreferences getOrCreate(MinecraftServer server) {
        // Held in the overworld's storage, so one instance is shared by every dimension.
        SavedDataStorage stateManager = server.overworld().getDataStorage();
        return stateManager.computeIfAbsent(TYPE);
    }
}
