/*
 * Stateless 2D helpers for Euclidean distance and direction angles.
 */
package net.mirorel.game.game.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class Utils {
    public static float distance(Vector2 v1, Vector2 v2) {
        return (float) Math.sqrt(Math.pow(v1.x - v2.x, 2f) + Math.pow(v1.y - v2.y, 2f));
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x1 - x2, 2f) + Math.pow(y1 - y2, 2f));
    }

    /**
     * Radians from initial towards final, measured from the +x axis, between -π and π.
     */
    public static float angle(Vector2 final_, Vector2 initial) {
        return MathUtils.atan2(final_.y - initial.y, final_.x - initial.x);
    }
}
