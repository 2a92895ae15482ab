// Stand-in for Fabric API: server and level tick events.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Only two of Fabric's four server tick events exist in this stub.
 */
public final class ServerTickEvents {
    public static final Event<EndTick> END_SERVER_TICK = new Event<>(listeners -> server ->
            listeners.forEach(listener -> listener.onEndTick(server)));
    public static final Event<StartLevelTick> START_LEVEL_TICK = new Event<>(listeners -> level ->
            listeners.forEach(listener -> listener.onStartTick(level)));

    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }

    public interface StartLevelTick {
        void onStartTick(ServerLevel level);
    }
}
