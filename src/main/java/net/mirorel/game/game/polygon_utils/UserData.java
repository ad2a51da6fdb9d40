package net.mirorel.game.game.polygon_utils;

/**
 * The tag on every Box2D body. Its type is the body's role: 0 terrain, 1 armed weapon, 2 player or
 * resting object, 3 rope hook, 4 digging or wall-crossing, 5 fake bomb, 6 the rock base.
 */
public class UserData {

    /**
     * Set when the body is to be destroyed; Ground.update destroys it.
     */
    public boolean mustDestroy;
    public boolean destroyed;

    private int _type;

    public UserData(int type) {
        _type = type;
    }

    public int getType() {
        return _type;
    }
}
