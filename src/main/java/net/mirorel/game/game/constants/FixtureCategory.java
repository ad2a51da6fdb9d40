package net.mirorel.game.game.constants;

public class FixtureCategory {
    /**
     * Each category is a single bit so they can be ORed into collision masks; ALL is 15.
     */
    public static final short GROUND = 1;
    public static final short PLAYER = 2;
    public static final short WEAPON = 4;
    public static final short IN_USE = 8;
    public static final short ALL = PLAYER | GROUND | WEAPON | IN_USE;
}
