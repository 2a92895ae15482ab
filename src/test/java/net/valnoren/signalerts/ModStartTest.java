/*
 * Checks that the host starts the mod on an older config: a version 1 file is rewritten as version
 * 3, and /areaDisplay answers on the console.
 */
package net.valnoren.signalerts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class ModStartTest {
    @Test
    void hostStartsTheModWhichMigratesAnOlderConfigAndRegistersItsCommands() throws IOException {
        Session.reset();
        Files.createDirectories(Path.of("config"));
        Files.writeString(Path.of("config/signalerts.json"),
                "{\"version\": 1, \"displayMode\": \"TITLE\", \"allowDarkText\": true, \"waxedRequired\": false, \"glowingBeams\": true}");

        List<String> out = Session.run("/areaDisplay");

        // Only displayMode TITLE survives. The version 1 values for allowDarkText, waxedRequired
        // and glowingBeams are replaced by defaults, and titleDisplay and maxAreaRadius are added.
        assertEquals(JsonParser.parseString("{\"version\": 3, \"displayMode\": \"TITLE\", \"titleDisplay\": true, \"maxAreaRadius\": 100,"
                        + " \"allowDarkText\": false, \"waxedRequired\": true, \"glowingBeams\": false}"),
                JsonParser.parseString(Files.readString(Path.of("config/signalerts.json"))));
        // titleDisplay true is reported as main title.
        assertTrue(out.contains("Server chat: [gray]Current area display mode: [yellow]TITLE[gray] ([yellow]main title[gray])"), out.toString());
    }
}
