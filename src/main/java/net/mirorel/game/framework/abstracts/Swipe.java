/*
 * Callback for a swipe gesture in one Direction; it returns whether the swipe was handled.
 */
package net.mirorel.game.framework.abstracts;

import net.mirorel.game.game.abstracts.Direction;

public interface Swipe {
    boolean swipe(Direction direction);
}
