package net.mirorel.game.game.constants;

/**
 * Ordinals follow declaration order. Add new weapons at the end so existing ordinals keep their
 * values.
 */
public enum Weapons {
    DIG,
    LONG_JUMP,
    SELF_ATTACK,
    WALL_INSENSITIVE,
    GRANADE,
    BOMB,
    SHOTGUN,
    PULGA,
    BANANA,
    AIRSTRIKE,
    SMOKE,
    ROPE
}
