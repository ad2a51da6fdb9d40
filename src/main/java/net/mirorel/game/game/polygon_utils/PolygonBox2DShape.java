package net.mirorel.game.game.polygon_utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.util.GeometryFixer;
import org.locationtech.jts.operation.overlayng.OverlayNG;
import org.locationtech.jts.operation.overlayng.OverlayNGRobust;

/**
 * A ground fixture's outline as a JTS polygon, from which an explosion is cut. Its vertices are
 * read from the Box2D shape, so they are in world units.
 */
public class PolygonBox2DShape {

    /**
     * Box2D's native code aborts on a chain loop with two consecutive points closer than its linear
     * slop (0.005): the loops given back keep twice that apart.
     */
    private static final float MIN_DISTANCE = 0.01f;
    private static final GeometryFactory FACTORY = new GeometryFactory();

    private Geometry _geometry;

    public PolygonBox2DShape(ChainShape shape) {
        Vector2[] verts = new Vector2[shape.getVertexCount()];
        for (int i = 0; i < verts.length; i++) {
            verts[i] = new Vector2();
            shape.getVertex(i, verts[i]);
        }
        _geometry = toPolygon(verts);
    }

    public PolygonBox2DShape(PolygonShape shape) {
        Vector2[] verts = new Vector2[shape.getVertexCount()];
        for (int i = 0; i < verts.length; i++) {
            verts[i] = new Vector2();
            shape.getVertex(i, verts[i]);
        }
        _geometry = toPolygon(verts);
    }

    private PolygonBox2DShape(Polygon polygon) {
        _geometry = polygon;
    }

    private static Geometry toPolygon(Vector2[] verts) {
        // A Box2D loop repeats its first vertex at the end; the ring is closed here anyway.
        List<Coordinate> coords = new ArrayList<Coordinate>();
        for (Vector2 v : verts) {
            Coordinate c = new Coordinate(v.x, v.y);
            if (coords.isEmpty() || !c.equals2D(coords.get(coords.size() - 1)))
                coords.add(c);
        }
        if (coords.size() > 1 && coords.get(0).equals2D(coords.get(coords.size() - 1)))
            coords.remove(coords.size() - 1);
        if (coords.size() < 3)
            return FACTORY.createPolygon();
        coords.add(coords.get(0));
        Polygon polygon = FACTORY.createPolygon(coords.toArray(new Coordinate[0]));
        return polygon.isValid() ? polygon : GeometryFixer.fix(polygon);
    }

    /**
     * The pieces of this shape left once other is cut away, none with a hole, each with a loop
     * Box2D accepts.
     */
    public List<PolygonBox2DShape> differenceCS(PolygonBox2DShape other) {
        List<PolygonBox2DShape> pieces = new ArrayList<PolygonBox2DShape>();
        addHoleFree(OverlayNGRobust.overlay(_geometry, other._geometry, OverlayNG.DIFFERENCE), pieces);
        return pieces;
    }

    /**
     * A chain loop cannot hold a hole: a polygon with one is split by a vertical line through its
     * first hole, which opens that hole into both halves.
     */
    private static void addHoleFree(Geometry geometry, List<PolygonBox2DShape> pieces) {
        for (int i = 0; i < geometry.getNumGeometries(); i++) {
            if (!(geometry.getGeometryN(i) instanceof Polygon))
                continue;
            Polygon polygon = (Polygon) geometry.getGeometryN(i);
            if (polygon.getNumInteriorRing() > 0) {
                Envelope env = polygon.getEnvelopeInternal();
                double x = polygon.getInteriorRingN(0).getEnvelopeInternal().centre().x;
                Envelope left = new Envelope(env.getMinX(), x, env.getMinY(), env.getMaxY());
                Envelope right = new Envelope(x, env.getMaxX(), env.getMinY(), env.getMaxY());
                addHoleFree(OverlayNGRobust.overlay(polygon, FACTORY.toGeometry(left), OverlayNG.INTERSECTION), pieces);
                addHoleFree(OverlayNGRobust.overlay(polygon, FACTORY.toGeometry(right), OverlayNG.INTERSECTION), pieces);
            } else {
                PolygonBox2DShape piece = new PolygonBox2DShape(polygon);
                if (piece.verticesToLoop().length >= 6)
                    pieces.add(piece);
            }
        }
    }

    /**
     * The outline as x,y pairs for ChainShape.createLoop, without the closing point; consecutive
     * points (last to first too) at least MIN_DISTANCE apart. Empty when fewer than 3 points are
     * left. A new array on each call: Ground scales it in place.
     */
    public float[] verticesToLoop() {
        Coordinate[] coords = ((Polygon) _geometry.getGeometryN(0)).getExteriorRing().getCoordinates();
        float[] loop = new float[2 * coords.length];
        int n = 0;
        for (int i = 0; i < coords.length - 1; i++) {
            float x = (float) coords[i].x;
            float y = (float) coords[i].y;
            if (n == 0 || Vector2.dst(loop[n - 2], loop[n - 1], x, y) >= MIN_DISTANCE) {
                loop[n++] = x;
                loop[n++] = y;
            }
        }
        while (n > 2 && Vector2.dst(loop[n - 2], loop[n - 1], loop[0], loop[1]) < MIN_DISTANCE)
            n -= 2;
        return Arrays.copyOf(loop, n < 6 ? 0 : n);
    }

    /**
     * Whether this shape comes within radius of point.
     */
    public boolean circleContact(Vector2 point, float radius) {
        return _geometry.isWithinDistance(FACTORY.createPoint(new Coordinate(point.x, point.y)), radius);
    }
}
