// Stand-in for Fabric Loader: reads every fabric.mod.json on the class path and starts each mod's "main" entrypoints.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ModInitializer;

public final class FabricLoader {
    private static boolean initialized;

    static List<JsonObject> mods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    /** Calls onInitialize on each mod's main entrypoints, once for the whole run. */
    public static synchronized void initialize() {
        if (initialized) return;
        initialized = true;
        for (JsonObject mod : mods()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has("main")) continue;
            // Each entry is read as a plain class name, whereas Fabric Loader also accepts objects
            // with an adapter and value and Class::member references.
            for (JsonElement entrypoint : entrypoints.getAsJsonArray("main")) {
                try {
                    ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot start entrypoint " + entrypoint, e);
                }
            }
        }
    }
}
