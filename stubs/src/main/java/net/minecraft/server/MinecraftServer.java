// Stand-in for Minecraft: the game server, over a world folder with an overworld and a nether. It starts the mods,
// fires Fabric's events, runs queued tasks and commands, and writes the saved data when it stops.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.SavedDataStorage;

public class MinecraftServer {
    private final List<ServerLevel> levels;
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final List<String> consoleMessages = new ArrayList<>();

    public MinecraftServer(Path worldFolder) {
        FabricLoader.initialize(); // as Fabric's hook at the game's start does
        levels = List.of(
                new ServerLevel(this, Identifier.parse("overworld"), new SavedDataStorage(worldFolder.resolve("data"))),
                new ServerLevel(this, Identifier.parse("the_nether"), new SavedDataStorage(worldFolder.resolve("DIM-1/data"))));
    }

    public void start() {
        // Passes null where Minecraft passes a command build context, so a callback that reads it
        // gets null.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, Commands.CommandSelection.DEDICATED);
        // Only the started event fires; Fabric API also fires a starting event before it.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public void tick() {
        for (ServerLevel level : levels) {
            // Only this and the end-of-server tick event fire; Fabric's start-of-server and
            // end-of-level tick events never do here.
            ServerTickEvents.START_LEVEL_TICK.invoker().onStartTick(level);
            level.tickTime();
        }
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        // No stopped event follows the save, unlike Fabric API.
        levels.forEach(level -> level.getDataStorage().save());
    }

    public ServerPlayer addPlayer(String name, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(this, name, permissionLevel);
        playerList.getPlayers().add(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, player.connection, this);
        return player;
    }

    public void runCommand(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    public List<String> complete(CommandSourceStack source, String partialCommand) {
        return dispatcher.complete(partialCommand.startsWith("/") ? partialCommand.substring(1) : partialCommand, source);
    }

    /** The server console as a command source, with full permission; its feedback goes to consoleMessages. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(overworld(), null, 4, consoleMessages::add);
    }

    public List<String> consoleMessages() {
        return consoleMessages;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels;
    }

    public ServerLevel overworld() {
        return levels.getFirst();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }
}
