/*
 * Checks that no two of the seven map ids give deeply equal loops, over all 21 pairs a < b; the
 * test shares the package to reach the package-private loops.
 */
package net.mirorel.game.game.maps;

import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class TemplateMapTest {
    @Test
    public void everyMapHasItsOwnGround() {
        for (int a = 0; a < 7; a++) {
            for (int b = a + 1; b < 7; b++) {
                assertFalse(a + " and " + b, Arrays.deepEquals(TemplateMap.loops(a), TemplateMap.loops(b)));
            }
        }
    }
}
