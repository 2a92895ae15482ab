/*
 * Checks which signs /areaDisplay list reports as areas, with and without the wax requirement, and
 * how it reads their name and radius.
 */
package net.valnoren.signalerts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class SignAreaTest {
    private static List<String> listed(List<String> out) {
        return out.stream().filter(line -> line.endsWith("blocks away")).map(Session::plain).toList();
    }

    @Test
    void waxedAreaSignsAreFoundByTheirFirstLineOnEitherSide() {
        Session.reset();
        List<String> out = Session.run("""
                join Alex op
                sign 0 64 3
                text 0 64 3 front [area 7]|North||Gate
                wax 0 64 3
                sign 0 64 6
                text 0 64 6 back [Area 900]
                wax 0 64 6
                sign 0 64 9
                text 0 64 9 front [Area 5] gate
                wax 0 64 9
                sign 0 64 12
                text 0 64 12 front [Area 4]|Open
                tick 20
                sign 200 64 0
                text 200 64 0 front [Area 2]|Far
                wax 200 64 0
                tick 20
                Alex: /areaDisplay list all
                /areaDisplay waxedRequired false
                tick 20
                Alex: /areaDisplay list within 50
                """);

        // A lower-case tag works and the empty line in North||Gate is dropped. A back side with no
        // name lists as Area, its radius 900 held to 100. '[Area 5] gate' on one line is never
        // listed.
        List<String> found = List.of(
                "Alex chat: [0, 64, 3] - North Gate - R: 7 - 3.0 blocks away",
                "Alex chat: [0, 64, 6] - Area - R: 100 (900) - 6.0 blocks away");
        // Unwaxed Open appears only after waxedRequired false, and Far at 200 blocks only in list
        // all, not within 50.
        assertEquals(List.of(found.get(0), found.get(1), "Alex chat: [200, 64, 0] - Far - R: 2 - 200.0 blocks away",
                found.get(0), found.get(1), "Alex chat: [0, 64, 12] - Open - R: 4 - 12.0 blocks away"), listed(out));
    }
}
