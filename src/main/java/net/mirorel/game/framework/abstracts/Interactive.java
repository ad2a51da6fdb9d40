/*
 * Base class for screen elements that are hit-tested as a rectangle positioned at x, y plus a
 * separate, adjustable offset.
 */
package net.mirorel.game.framework.abstracts;

import com.badlogic.gdx.math.Vector2;

public abstract class Interactive implements Touchable {
    public Vector2 offset;

    public float y;
    public float x;
    public float width;
    public float height;

    public Interactive() {
        offset = new Vector2(0, 0);
    }

    /**
     * Edges count as hits. With offset.x 10, x 5 and width 20, any touch x from 15 to 35 inclusive
     * matches.
     */
    public boolean isTouched(float x, float y) {
        return x >= offset.x + this.x && x <= offset.x + this.x + width
                && y >= offset.y + this.y && y <= offset.y + this.y + height;
    }
}
