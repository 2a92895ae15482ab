package net.valnoren.signalerts;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.valnoren.signalerts.commands.SignAlertCommandRegistry;
import net.valnoren.signalerts.config.SignAlertConfig;
import net.valnoren.signalerts.data.PlayerPreferences;
import net.valnoren.signalerts.events.AreaSignAlertWorldEvents;
import net.valnoren.signalerts.handlers.SignAlertAreaManager;
import net.valnoren.signalerts.handlers.SignAlertAreaTickHandler;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignAlerts implements ModInitializer {
    public static final String MOD_ID = "signalerts";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * Built while the class loads, so before onInitialize runs. loadGeneralConfig catches its own
     * errors, so a bad or missing file falls back to defaults instead of aborting the class load.
     */
    public static final SignAlertConfig CONFIG = loadGeneralConfig();

    private static SignAlertAreaTickHandler tickHandler;
    private static AreaSignAlertWorldEvents signEvents;

    private static MinecraftServer currentServer;

    public void onInitialize() {
        try {
            // validate can throw a checked IOException. Rethrowing it unchecked makes mod
            // initialisation fail rather than run with a config that did not validate.
            CONFIG.validate();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        tickHandler = new SignAlertAreaTickHandler();
        // signEvents takes the tick handler, so the handler must be created first.
        signEvents = new AreaSignAlertWorldEvents(tickHandler);

        // Register commands
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            SignAlertCommandRegistry.register(dispatcher);
        });

        ServerTickEvents.END_SERVER_TICK.register(tickHandler);
        ServerTickEvents.START_LEVEL_TICK.register(world -> {
            // Game time counts ticks at 20 per second, so this runs every 20th tick of each level.
            // Each level is checked on its own clock.
            if(world.getGameTime() % 20 == 0) { // only run every second
                signEvents.processPendingSigns(world);
                signEvents.scanAroundPlayers(world);
            }
        });

        // Initial scan of spawn chunks
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Must be set before loadPlayerPreferences, because both preference methods do nothing
            // while currentServer is null.
            currentServer = server;

            LOGGER.info("Scanning world spawn areas for waxed signs...");
            server.getAllLevels().forEach(signEvents::scanWorldSpawn);

            // Load player preferences
            loadPlayerPreferences();
        });
        // Scan the chunks around a player when they join
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Run the scan as a queued server task
            server.execute(() -> {
                LOGGER.info("Player {} joined, scanning their loaded chunks...", handler.player.getName().getString());
                signEvents.scanPlayerLoadedChunks(handler.player);
            });
        });
        // Preferences are saved before cleanup and before currentServer is cleared. Saving reads
        // tick handler state and returns early on a null server.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Save player preferences
            savePlayerPreferences();

            tickHandler.cleanup();
            currentServer = null;
        });
    }
    public static SignAlertAreaTickHandler getTickHandler() {
        return tickHandler;
    }
    public static AreaSignAlertWorldEvents getSignEvents() {
        return signEvents;
    }
    /**
     * Save all player preferences to world data. Called on server stop.
     */
    public static void savePlayerPreferences() {
        if(currentServer != null) {
            PlayerPreferences preferences = PlayerPreferences.getOrCreate(currentServer);

            // Save player visibility preferences
            preferences.getPlayerVisibility().keySet().forEach(id -> preferences.setPlayerVisibility(id, true));
            // Every stored entry was first reset to true. A player missing from the tracker map is
            // therefore saved as true, not with their old value.
            for(Map.Entry<UUID, Boolean> entry : tickHandler.getPlayerTracker().getPlayerVisibilityMap().entrySet()) {
                preferences.setPlayerVisibility(entry.getKey(), entry.getValue());
            }

            // Save beam visibility preferences for all worlds
            preferences.getBeamVisibility().keySet().forEach(id -> preferences.setBeamVisibility(id, true));
            // Beam maps from all levels merge into one preference map, so for the same UUID the
            // last level iterated wins. getOrCreateManager may create a manager for a level that
            // had none.
            for(ServerLevel world : currentServer.getAllLevels()) {
                SignAlertAreaManager manager = tickHandler.getOrCreateManager(world);
                for(Map.Entry<UUID, Boolean> entry : manager.getBeamManager().getPlayerBeamVisibilityMap().entrySet()) {
                    preferences.setBeamVisibility(entry.getKey(), entry.getValue());
                }
            }
            LOGGER.info("Saved player area preferences");
        }
    }
    /**
     * Load all player preferences from world data.
     */
    private static void loadPlayerPreferences() {
        if(currentServer != null) {
            PlayerPreferences preferences = PlayerPreferences.getOrCreate(currentServer);

            // Load player visibility preferences
            tickHandler.getPlayerTracker().loadPlayerVisibility(preferences.getPlayerVisibility());

            // Load beam visibility preferences for all worlds
            for(ServerLevel world : currentServer.getAllLevels()) {
                SignAlertAreaManager manager = tickHandler.getOrCreateManager(world);
                // The single stored beam map is loaded into every level's manager.
                manager.getBeamManager().loadPlayerBeamVisibility(preferences.getBeamVisibility());
            }

            LOGGER.info("Loaded player area preferences");
        }
    }
    @NotNull
    private static SignAlertConfig loadGeneralConfig() {
        SignAlertConfig config = new SignAlertConfig();
        try {
            File configFile = new File("config/signalerts.json");
            if (configFile.exists()) {
                Gson gson = new Gson();
                Reader reader = new FileReader(configFile);
                // Gson returns null for an empty file. Keeping the defaults in that case avoids a
                // null config.
                config = Objects.requireNonNullElse(gson.fromJson(reader, SignAlertConfig.class), config);
                reader.close();
            } else {
                // On first run, creates the config directory and writes the defaults
                // pretty-printed so the file can be edited by hand.
                configFile.getParentFile().mkdirs();
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                Writer writer = new FileWriter(configFile);
                gson.toJson(config, writer);
                writer.close();
            }
        } catch (Exception e) {
            // Any failure, whether reading, parsing or writing, is only logged. The defaults are
            // then used.
            LOGGER.info("Failed to load general config: {}", e.toString());
        }
        // Runs on every path, including after a failed load.
        config.checkVersion();
        return config;
    }
}
