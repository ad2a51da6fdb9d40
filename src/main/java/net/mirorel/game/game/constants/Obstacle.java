package net.mirorel.game.game.constants;

/**
 * Declaration order fixes each ordinal, so reordering changes ordinal() results.
 */
public enum Obstacle {
    GROUND,
    FRIEND,
    ENEMY
}
