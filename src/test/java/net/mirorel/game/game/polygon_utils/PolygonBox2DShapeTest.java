package net.mirorel.game.game.polygon_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ChainShape;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cut an explosion makes in the ground, on a 100 x 20 block whose top edge has an extra vertex
 * 0.002 past where the circle's first point lands (so the cut makes two points closer than the slop).
 */
public class PolygonBox2DShapeTest {

    private static final float[] GROUND = {0, 0, 100, 0, 100, 20, 56.002f, 20, 0, 20};

    @BeforeClass
    public static void natives() {
        Box2D.init();
    }

    private static PolygonBox2DShape loop(float[] verts) {
        ChainShape shape = new ChainShape();
        shape.createLoop(verts);
        PolygonBox2DShape polygon = new PolygonBox2DShape(shape);
        shape.dispose();
        return polygon;
    }

    /** The cut as WorldCollisions makes it. */
    private static List<PolygonBox2DShape> cut(float[] ground, float x, float y, float r) {
        return loop(ground).differenceCS(loop(CollisionGeometry.approxCircle(x, y, r, (int) (2.5f * r))));
    }

    private static float area(float[] v) {
        float a = 0;
        for (int i = 0; i < v.length; i += 2)
            a += v[i] * v[(i + 3) % v.length] - v[(i + 2) % v.length] * v[i + 1];
        return Math.abs(a / 2);
    }

    /** Total area of the pieces, each of whose loops Box2D accepts (it aborts the JVM otherwise). */
    private static float checkedArea(List<PolygonBox2DShape> pieces) {
        float total = 0;
        for (PolygonBox2DShape piece : pieces) {
            float[] v = piece.verticesToLoop();
            assertTrue(v.length >= 6);
            for (int i = 0; i < v.length; i += 2)
                assertTrue(Vector2.dst(v[i], v[i + 1], v[(i + 2) % v.length], v[(i + 3) % v.length]) > 0.005f);
            total += area(v);
        }
        return total;
    }

    @Test
    public void cutAcrossTheEdgeLeavesOneSmallerLoopAgainAndAgain() {
        float circle = area(CollisionGeometry.approxCircle(50, 20, 6, 15));
        List<PolygonBox2DShape> pieces = cut(GROUND, 50, 20, 6);
        assertEquals(1, pieces.size());
        assertEquals(2000 - circle / 2, checkedArea(pieces), 0.1f);

        // A second blast on the same spot, from the loop Ground builds its chain from
        pieces = cut(pieces.get(0).verticesToLoop(), 50, 20, 6);
        assertEquals(1, pieces.size());
        assertEquals(2000 - circle / 2, checkedArea(pieces), 0.1f);
    }

    @Test
    public void cutWhollyInsideGivesHoleFreePiecesAndSmallPiecesVanish() {
        float circle = area(CollisionGeometry.approxCircle(50, 10, 5, 12));
        List<PolygonBox2DShape> pieces = cut(GROUND, 50, 10, 5);
        // A loop holds no hole: the area cut out is kept only if the block is split around it
        assertTrue(pieces.size() >= 2);
        assertEquals(2000 - circle, checkedArea(pieces), 0.1f);

        assertEquals(0, cut(new float[] {49, 49, 51, 49, 51, 51, 49, 51}, 50, 50, 6).size());
    }
}
