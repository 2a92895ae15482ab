/*
 * Checks that starting the host on a fresh world with an empty script writes
 * config/signalerts.json holding the version 3 defaults.
 */
package net.valnoren.signalerts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ConfigDefaultsTest {
    @Test
    void missingConfigIsWrittenWithDefaults() throws IOException {
        Session.reset();

        Session.run("");

        // Both sides are parsed first, so key order and spacing in the file don't affect the
        // comparison.
        assertEquals(JsonParser.parseString("{\"version\": 3, \"displayMode\": \"ACTION_BAR\", \"titleDisplay\": true, \"maxAreaRadius\": 100,"
                        + " \"allowDarkText\": false, \"waxedRequired\": true, \"glowingBeams\": false}"),
                JsonParser.parseString(Files.readString(Path.of("config/signalerts.json"))));
    }
}
