/*
 * Drives the /areaDisplay settings through console scripts and checks the replies players see and
 * the values saved to config/signalerts.json. Each test starts from a fresh world and no config,
 * because the @BeforeEach hook clears both folders, and savedConfig reads what the run wrote. The
 * tests cover a lower maximum radius shrinking a sign's area, display modes with tab completion,
 * and the paged, distance-sorted list.
 */
package net.valnoren.signalerts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandTest {
    @BeforeEach
    void newWorld() {
        Session.reset();
    }

    private static JsonObject savedConfig() throws IOException {
        return JsonParser.parseString(Files.readString(Path.of("config/signalerts.json"))).getAsJsonObject();
    }

    @Test
    void opsShowAndSaveSettingsAndALowerMaxRadiusShrinksAreas() throws IOException {
        // Only Alex is op. Bob stands at 500 64 0, far outside the 50-block area, so he gets no
        // notices. The /areaDisplay node's requirement fails for him, and a skipped node makes his
        // command report as unknown. The filter keeps Alex's and Bob's lines with no '═', then
        // plain strips the style tags.
        List<String> out = Session.run("""
                /areaDisplay mode actionbar
                join Alex op
                join Bob
                move Bob 500 64 0
                sign 0 64 30
                text 0 64 30 front [Area 50]|Wide
                wax 0 64 30
                tick 20
                Alex: /areaDisplay allowDarkText true
                Alex: /areaDisplay allowDarkText
                Alex: /areaDisplay glowBeams true
                Alex: /areaDisplay glowBeams
                Alex: /areaDisplay waxedRequired false
                Alex: /areaDisplay waxedRequired
                Alex: /areaDisplay maxRadius 20
                Alex: /areaDisplay maxRadius
                Bob: /areaDisplay maxRadius 5
                tick 20
                Alex: /areaDisplay list all
                """).stream().filter(line -> line.matches("(Alex|Bob) \\w+: [^═]*")).map(Session::plain).toList();

        // Alex at 0 64 0 is 30 blocks from the sign, inside its asked 50 at first but outside once
        // maxRadius is 20, so he is told Leaving. The list then shows R: 20 with the asked 50 in
        // brackets.
        assertEquals(List.of("Alex actionbar: Entering Wide",
                "Alex chat: Display dark text on area message set to: true", "Alex chat: Dark Text Rendering: true",
                "Alex chat: Particles Beams when the Sign is glowing set to: true", "Alex chat: Particle Beams with Glowing: true",
                "Alex chat: Signs requiring wax is set to: false", "Alex chat: Waxed Required: false",
                "Alex chat: Maximum area radius set to: 20 blocks", "Alex chat: Current maximum area radius: 20 blocks (hard limit: 500)",
                "Bob error: Unknown or incomplete command at 'areaDisplay'",
                "Alex actionbar: Leaving Wide", "Alex chat: [0, 64, 30] - Wide - R: 20 (50) - 30.0 blocks away"), out);
        JsonObject config = savedConfig();
        // Command words map onto other keys: glowBeams is saved as glowingBeams and maxRadius as
        // maxAreaRadius.
        assertEquals(List.of(true, true, false, 20), List.of(config.get("allowDarkText").getAsBoolean(),
                config.get("glowingBeams").getAsBoolean(), config.get("waxedRequired").getAsBoolean(), config.get("maxAreaRadius").getAsInt()));
    }

    @Test
    void displayModeIsShownSetAndSavedAndWrongWordsAreRefused() throws IOException {
        // The \s escape keeps a trailing space that the text block would otherwise strip, so the
        // first complete line asks for the word after mode.
        List<String> out = Session.run("""
                join Alex op
                Alex: /areaDisplay mode bossbar
                Alex: /areaDisplay
                Alex: /areaDisplay mode sideways
                Alex: /areaDisplay mode title banner
                Alex: /areaDisplay mode bossbar subtitle
                Alex: /areaDisplay mode title subtitle
                Alex: /areaDisplay mode
                complete Alex: /areaDisplay mode\s
                complete Alex: /areaDisplay mode title s
                """);

        // Completion after 'mode ' offers all three modes in camel case; after 'title s' only the
        // title type starting with s is offered.
        assertEquals(List.of(
                "Alex chat: [green]Area display mode set to: [yellow]BOSS_BAR",
                "Alex chat: [gray]Current area display mode: [yellow]BOSS_BAR",
                "Alex error: [red]Invalid display mode! Use: actionbar, title, or bossbar",
                "Alex error: [red]Invalid title type! Use: title or subtitle",
                "Alex error: [red]Title type can only be set when using title mode!",
                "Alex chat: [green]Area display set to title mode ([yellow]subtitle[green])",
                "Alex chat: [gray]Current area display mode: [yellow]TITLE[gray] ([yellow]subtitle[gray])",
                "Alex completions: [actionBar, title, bossBar]",
                "Alex completions: [subtitle]"), out);
        // The last valid command, mode title subtitle, is what stays saved: TITLE with
        // titleDisplay false, where true is shown as main title.
        assertEquals("TITLE", savedConfig().get("displayMode").getAsString());
        assertEquals(false, savedConfig().get("titleDisplay").getAsBoolean());
    }

    @Test
    void listPagesAreasByDistanceTenAPage() {
        // waxedRequired false lets the unwaxed signs below count, and the first list runs before
        // any sign exists.
        StringBuilder session = new StringBuilder("/areaDisplay waxedRequired false\njoin Alex op\nAlex: /areaDisplay list all\n");
        // Signs go in from z 120 down to z 10, the reverse of their distance from Alex at 0 64 0,
        // so the sorted list must reorder them.
        for (int sign = 12; sign >= 1; sign--) {
            session.append("sign 0 64 ").append(sign * 10).append("\ntext 0 64 ").append(sign * 10)
                    .append(" front [Area 1]|Sign ").append(sign).append('\n');
        }
        List<String> out = Session.run(session + """
                Alex: /areaDisplay list all
                Alex: /areaDisplay list page 2
                Alex: /areaDisplay list within 35
                Alex: /areaDisplay list within 5
                /areaDisplay waxedRequired true
                """);
        List<String> shown = out.stream().map(Session::plain).toList();

        assertEquals("Alex error: No area signs found in this world.", shown.get(1));
        // Cuts the name between the first ' - ' and ' - R', e.g. Sign 1 from '[0, 64, 10] - Sign 1
        // - R: 1 - 10.0 blocks away'.
        List<String> entries = shown.stream().filter(line -> line.endsWith("blocks away"))
                .map(line -> line.substring(line.indexOf(" - ") + 3, line.indexOf(" - R"))).toList();
        // Page one holds Signs 1 to 10 and page two Signs 11 and 12. Within 35 only Signs 1 to 3
        // appear, at 10, 20 and 30 blocks.
        assertEquals(List.of("Sign 1", "Sign 2", "Sign 3", "Sign 4", "Sign 5", "Sign 6", "Sign 7", "Sign 8", "Sign 9", "Sign 10",
                "Sign 11", "Sign 12", "Sign 1", "Sign 2", "Sign 3"), entries);
        assertTrue(shown.contains("Area Signs (Page 2/2)") && shown.contains("Area Signs within 35 blocks (Page 1/1)"), shown.toString());
        // The raw lines keep click tags: the coordinates teleport to the sign and Next ► runs the
        // page 2 command.
        assertTrue(out.stream().anyMatch(line -> line.contains("[aqua underline click /tp @s 0 64 10][0, 64, 10]")));
        assertTrue(out.stream().anyMatch(line -> line.contains("[yellow bold click /areaDisplay list page 2][Next ►]")));
        // Second to last, because the reply to the closing waxedRequired true comes after it.
        assertEquals("Alex error: No area signs found within 5 blocks.", shown.get(shown.size() - 2));
    }
}
