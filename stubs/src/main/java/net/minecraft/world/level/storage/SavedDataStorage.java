// Stand-in for Minecraft: a level's saved data, read from and written to <folder>/<id>.json.
package net.minecraft.world.level.storage;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Failures to read or write a file throw UncheckedIOException in this stub, whereas Minecraft logs
 * such errors instead of throwing.
 */
public class SavedDataStorage {
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> loaded = new HashMap<>();

    public SavedDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) loaded.computeIfAbsent(type, t -> read(type));
    }

    private <T extends SavedData> T read(SavedDataType<T> type) {
        Path file = file(type);
        if (!Files.exists(file)) return type.constructor().get();
        try {
            return type.codec().decode(JsonParser.parseString(Files.readString(file)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes each loaded data that is dirty. */
    public void save() {
        loaded.forEach((type, data) -> {
            if (data.isDirty()) {
                write(type, data);
                data.setDirty(false);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends SavedData> void write(SavedDataType<T> type, SavedData data) {
        try {
            Files.createDirectories(folder);
            Files.writeString(file(type), type.codec().encode((T) data).toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path file(SavedDataType<?> type) {
        return folder.resolve(type.id().path() + ".json");
    }
}
