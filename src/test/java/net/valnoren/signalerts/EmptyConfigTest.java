package net.valnoren.signalerts;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class EmptyConfigTest {
    @Test
    void anEmptyConfigFileStartsTheModWithDefaults() throws IOException {
        Session.reset();
        Files.createDirectories(Path.of("config"));
        // A zero-byte file must not stop the start: defaults are used and saved over it.
        Files.writeString(Path.of("config/signalerts.json"), "");

        List<String> out = Session.run("/areaDisplay maxRadius");

        // Shown as Server because the console, not a player, asked.
        assertTrue(out.contains("Server chat: [gray]Current maximum area radius: [yellow]100[dark_gray] blocks (hard limit: 500)"), out.toString());
        assertTrue(Files.readString(Path.of("config/signalerts.json")).contains("\"maxAreaRadius\": 100"));
    }
}
