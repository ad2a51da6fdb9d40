package net.mirorel.game.game.polygon_utils;

import com.badlogic.gdx.math.MathUtils;

public class CollisionGeometry {

    /**
     * A circle of n points around (x, y) as x,y pairs, the form ChainShape.createLoop takes.
     */
    public static float[] approxCircle(float x, float y, float radius, int n) {
        float[] verts = new float[2 * n];
        for (int i = 0; i < n; i++) {
            float angle = MathUtils.PI2 * i / n;
            verts[2 * i] = x + radius * MathUtils.cos(angle);
            verts[2 * i + 1] = y + radius * MathUtils.sin(angle);
        }
        return verts;
    }
}
