/*
 * Checks, through console scripts, the entering, leaving and changed-area notices players get and
 * how each display mode shows them. Every test starts from a fresh world, and received keeps only
 * the lines addressed to one player. MARKET is a waxed sign at 10 64 0 with a 5-block area, 10
 * blocks from unmoved players at 0 64 0.
 */
package net.valnoren.signalerts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NoticeTest {
    private static final String MARKET = """
            sign 10 64 0
            text 10 64 0 front [Area 5]|Market
            wax 10 64 0
            """;

    @BeforeEach
    void newWorld() {
        Session.reset();
    }

    private static List<String> received(List<String> out, String player) {
        return out.stream().filter(line -> line.startsWith(player + " ")).toList();
    }

    @Test
    void playerWalkingInAndOutIsToldInTheSignsColour() {
        List<String> out = Session.run("/areaDisplay mode actionbar\njoin Alex\n" + MARKET + """
                dye 10 64 0 front red
                tick 20
                move Alex 10 64 3
                tick 20
                move Alex 30 64 0
                tick 20
                """);

        // At 10 64 3 Alex is 3 blocks from the sign, inside its 5; at 30 64 0 he is 20 away.
        // Entering is gold, Leaving gray, and the name takes the sign's red dye.
        assertEquals(List.of("Alex actionbar: [gold]Entering [red]Market", "Alex actionbar: [gray]Leaving [red]Market"), received(out, "Alex"));
    }

    @Test
    void eachDisplayModeShowsTheNoticeWithDarkTextOnlyWhenAllowed() {
        List<String> out = Session.run("/areaDisplay mode title title\njoin Alex\n" + MARKET + """
                tick 20
                move Alex 10 64 3
                tick 20
                /areaDisplay mode title subtitle
                move Alex 30 64 0
                tick 20
                /areaDisplay mode bossbar
                /areaDisplay allowDarkText true
                move Alex 10 64 3
                tick 20
                move Alex 30 64 0
                tick 20
                /areaDisplay allowDarkText false
                """);

        // Title mode puts the notice in the chosen line and sends the other empty, with times
        // 10/40/10. An undyed name shows white, and shows black in the boss bar once allowDarkText
        // is true.
        assertEquals(List.of(
                "Alex title: [gold]Entering [white]Market", "Alex subtitle: ", "Alex title times: 10/40/10",
                "Alex title: ", "Alex subtitle: [gray]Leaving [white]Market", "Alex title times: 10/40/10",
                "Alex bossbar shown: [black]Market", "Alex bossbar hidden: [black]Market"), received(out, "Alex"));
    }

    @Test
    void editedSignTellsPlayersAtOnceNearestAreaWinsAndChangesSayNowIn() {
        // Both areas reach 20 blocks. From 0 64 0 Alex is 10 from Big and 4 from Small; at 0 64 12
        // he is 2 from Big and 8 from Small, so the nearest sign sets his area.
        List<String> out = Session.run("""
                /areaDisplay mode actionbar
                /areaDisplay waxedRequired false
                join Alex
                sign 0 64 10
                text 0 64 10 front [Area 20]|Big
                sign 0 64 4
                text 0 64 4 front [Area 20]|Small
                move Alex 0 64 12
                tick 20
                text 0 64 10 front [Area 20]|Bigger
                /areaDisplay waxedRequired true
                """);

        // Renaming the sign he is in gives Now in, not Leaving and Entering, and it arrives with
        // no tick after the edit.
        assertEquals(List.of(
                "Alex actionbar: [gold]Entering [white]Big",
                "Alex actionbar: [gray]Leaving [white]Big", "Alex actionbar: [gold]Entering [white]Small",
                "Alex actionbar: [gray]Leaving [white]Small", "Alex actionbar: [gold]Entering [white]Big",
                "Alex actionbar: [aqua]Now in [white]Bigger"), received(out, "Alex"));
    }

    @Test
    void brokenSignLosesBothSidesAndPlayersInsideAreTold() {
        List<String> out = Session.run("/areaDisplay mode actionbar\njoin Alex op\n" + MARKET + """
                text 10 64 0 back [Area 3]|Back
                move Alex 10 64 3
                tick 20
                break 10 64 0
                tick 20
                Alex: /areaDisplay list all
                """);

        // Breaking the sign sends Leaving, and the list then finds no sign at all, so the
        // back-side area went with it.
        assertEquals(List.of("Alex actionbar: [gold]Entering [white]Market", "Alex actionbar: [gray]Leaving [white]Market",
                "Alex error: [red]No area signs found in this world."), received(out, "Alex"));
    }

    @Test
    void leavingTheServerOrTheDimensionClearsAreaAndBossBar() {
        List<String> out = Session.run("/areaDisplay mode bossbar\njoin Alex\njoin Bea\n" + MARKET + """
                move Alex 10 64 3
                move Bea 10 64 3
                tick 20
                leave Alex
                dimension Bea the_nether
                /areaDisplay mode
                dimension Bea overworld
                tick 20
                """);

        // The whole output is compared. The hidden lines come before the console's reply to
        // /areaDisplay mode, so leaving and changing dimension clear the boss bar at once. With
        // allowDarkText off, the boss bar name has no colour tag.
        assertEquals(List.of("Server chat: [green]Area display mode set to: [yellow]BOSS_BAR",
                "Alex bossbar shown: Market", "Bea bossbar shown: Market", "Alex bossbar hidden: Market",
                "Bea bossbar hidden: Market", "Server chat: [gray]Current area display mode: [yellow]BOSS_BAR",
                "Bea bossbar shown: Market", "Bea bossbar hidden: Market"), out);
    }
}
