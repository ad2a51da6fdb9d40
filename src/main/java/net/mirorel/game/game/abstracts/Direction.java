/*
 * The four directions used in the game: down, up, right and left.
 */
package net.mirorel.game.game.abstracts;

public enum Direction {
    DOWN,
    UP,
    RIGHT,
    LEFT
}
