/*
 * Checks that /areaToggle switches one player's notices and beams, and that the choice is stored
 * across runs, since Session.run is called again without a reset.
 */
package net.valnoren.signalerts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PreferencesTest {
    private static final String TOGGLE_BOTH = "join Alex\nAlex: /areaToggle areaNotice\nAlex: /areaToggle particleDisplay\n";

    @BeforeEach
    void newWorld() {
        Session.reset();
    }

    /**
     * Keeps the word after the last style tag, e.g. disabled or enabled.
     */
    private static List<String> toggles(List<String> out) {
        return out.stream().filter(line -> line.contains(" are now ")).map(line -> line.substring(line.lastIndexOf(']') + 1)).toList();
    }

    @Test
    void eachPlayerTurnsTheirOwnNoticesOffAndTheChoiceOutlastsARestart() {
        List<String> first = Session.run(TOGGLE_BOTH + """
                /areaToggle areaNotice
                join Bea
                sign 0 64 3
                text 0 64 3 front [Area 5]|Home
                wax 0 64 3
                tick 20
                """);
        List<String> afterRestart = Session.run(TOGGLE_BOTH);

        assertEquals(List.of("disabled", "disabled"), toggles(first));
        assertEquals(List.of("Server error: [red]This command can only be used by a player", "Bea actionbar: [gold]Entering [white]Home"),
                first.subList(2, first.size()));
        assertEquals(List.of("enabled", "enabled"), toggles(afterRestart));
    }

    @Test
    void noticesAndBeamsTurnedBackOnStayOnAfterARestart() {
        Session.run(TOGGLE_BOTH + "Alex: /areaToggle areaNotice\nAlex: /areaToggle particleDisplay\n");

        // Off, on, then one more toggle after the restart gives disabled, so the turned-back-on
        // state was kept.
        assertEquals(List.of("disabled", "disabled"), toggles(Session.run(TOGGLE_BOTH)));
    }
}
