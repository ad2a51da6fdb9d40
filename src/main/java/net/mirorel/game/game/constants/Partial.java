package net.mirorel.game.game.constants;

import net.mirorel.game.game.modes.Arena;

/**
 * The arena is passed in when a partial explodes.
 */
public interface Partial {
    void partialExploded(Arena arena);
}
