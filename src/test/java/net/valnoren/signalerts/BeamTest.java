/*
 * Runs one console script and checks which players get the red dust beams of a glowing, waxed,
 * red-dyed area sign over three rounds of 20 ticks.
 */
package net.valnoren.signalerts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class BeamTest {
    @Test
    void glowingSignSendsBeamsOnlyToNearPlayersFacingThemWhoHaveNotTurnedThemOff() {
        Session.reset();
        List<String> out = Session.run("""
                /areaDisplay glowBeams true
                join Alex
                join Bea
                move Bea 0 64 0 180 0
                join Cai
                join Dee
                move Dee 0 64 500 180 0
                sign 0 64 20
                text 0 64 20 front [Area 5]|Beam
                dye 0 64 20 front red
                glow 0 64 20 front
                wax 0 64 20
                tick 20
                Cai: /areaToggle particleDisplay
                tick 20
                /areaDisplay glowBeams false
                tick 20
                """);

        // Round one reaches Alex and Cai. Round two reaches only Alex, after Cai's /areaToggle
        // particleDisplay. Round three reaches nobody once glowBeams is false. Bea, moved with 180
        // 0, and Dee at z 500 get none.
        assertEquals(List.of("Alex", "Cai", "Alex"), out.stream().filter(line -> line.matches("\\w+ particles: \\d+ dust b02e26"))
                .map(line -> line.substring(0, line.indexOf(' '))).toList());
        // No other particle line appears.
        assertEquals(3, out.stream().filter(line -> line.contains(" particles: ")).count());
    }
}
