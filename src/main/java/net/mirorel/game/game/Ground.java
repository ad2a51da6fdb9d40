/*
 * Builds and draws the terrain. Terrain outlines arrive as vertex loops; on the next update, each
 * loop with at least three points becomes a Box2D chain fixture on one static body, plus a
 * sand-textured polygon sprite. Every method that supplies new outlines only sets a flag, so the
 * physics world is changed inside update rather than at the caller's moment. A separate rock base
 * follows a sine-shaped curve across the terrain's x extremes, so getTerrainExtremes is read first
 * to size it. render culls sprites horizontally against the arena camera and needs a
 * PolygonSpriteBatch.
 */
package net.mirorel.game.game;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ShortArray;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.Game;
import net.mirorel.game.framework.abstracts.Responsive;
import net.mirorel.game.game.constants.FixtureCategory;
import net.mirorel.game.game.maps.SinusTerrainMap;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.polygon_utils.GroundFixture;
import net.mirorel.game.game.polygon_utils.PolygonBox2DShape;
import net.mirorel.game.game.polygon_utils.UserData;

public class Ground implements Responsive {

    /**
     * Set by generateBottomBase; null until then.
     */
    Rectangle bottomBase;

    private List<PolygonSprite> _polygons, _basePolygons;
    private TextureRegion _sand, _rock;
    /**
     * The template arrays are kept only to measure x extremes; generateTerrain and switchGround
     * leave this field unchanged.
     */
    private float[][] _terrain_elements;
    private EarClippingTriangulator _triangulator;
    private Array<Body> _bodies;
    private GroundFixture _terrainParts;

    private Arena _arena;

    /**
     * Set by every method that supplies terrain, and cleared once update has rebuilt the terrain
     * body.
     */
    private boolean _recreate;

    public Ground (Arena arena){
        _arena = arena;

        Texture sand = new Texture("ground.png");
        sand.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        sand.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        _sand = new TextureRegion(sand);

        _polygons = new ArrayList<PolygonSprite>();
        _basePolygons = new ArrayList<PolygonSprite>();
        _triangulator = new EarClippingTriangulator();
        _bodies = new Array<Body>();
    }

    public float generateBottomBase(Vector2 extremes)
    {
        // The base extends 15 units past each terrain extreme and is 4 high. For example, extremes
        // (0, 100) give x -15 and width 130.
        bottomBase = new Rectangle(extremes.x - 15, 0, extremes.y + 30 - extremes.x, 4);

        // The sampling step is 1% of the width, so the curve gets about 100 points (1.3 apart in
        // the example above).
        float precision = bottomBase.width * 0.01f;
        List<Float> verts = new LinkedList<Float>();
        for (float i = bottomBase.x; i <= bottomBase.x + bottomBase.width; i += precision) {
            float y = SinusTerrainMap.curve(i, 6);
            verts.add(i);
            verts.add(y);
        }
        // Closing the outline with the bottom-right and bottom-left corners at y 0 makes a solid
        // region below the curve.
        verts.add(bottomBase.x + bottomBase.width);
        verts.add(bottomBase.y);
        verts.add(bottomBase.x);
        verts.add(bottomBase.y);


        float[] verticies = new float[verts.size()];

        for (int i = 0; i < verticies.length; i++) {
            verticies[i] = verts.get(i);
        }

        Texture rock = new Texture("rock.png");
        rock.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        rock.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        TextureRegion tRegion = new TextureRegion(rock);
        _rock = tRegion;

        // A clone is passed because addTexture scales its array in place, and the unscaled
        // original is still needed for the chain loop.
        _basePolygons.add(addTexture(tRegion, verticies.clone()));

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(0, 0);

        Body body = _arena.getWorld().createBody(bodyDef);
        // Tagged type 6 rather than 0, so update's rebuild pass never destroys this body; only
        // mustDestroy removes it.
        body.setUserData(new UserData(6));

        // Default FixtureDef values: the terrain's friction, restitution and GROUND category are
        // not applied to the base.
        FixtureDef fixtureDef = new FixtureDef();

        ChainShape shape = new ChainShape();
        shape.createLoop(verticies);

        fixtureDef.shape = shape;
        body.createFixture(fixtureDef);
        shape.dispose();

        // Always 4, the fixed base height.
        return bottomBase.height;
    }

    public Vector2 getTerrainExtremes()
    {
        if (_terrain_elements != null)
        {
            // Only the first template element is scanned, reading x at even indices of its x, y
            // pairs.
            float max = Float.MIN_VALUE;
            float min = Float.MAX_VALUE;
            for (int i = 0; i < _terrain_elements[0].length * 0.5f; i++) {
                float x = _terrain_elements[0][i * 2];
                if (max < x){
                    max = x;
                }
                if (min > x){
                    min = x;
                }
            }
            return new Vector2(min, max);
        }

        // Without a template, the default span runs from 0 to 2.5 * Game.WIDTH.
        return new Vector2(-Game.WIDTH * 0f, Game.WIDTH * 2.5f);
    }

    public void generateTerrainFromTemplate(float[][] terrains)
    {
        // The list holds the template's own arrays, not copies.
        List<float[]> vertices = new LinkedList<float[]>();
        for (float[] v: terrains
                ) {
            vertices.add(v);
        }

        _terrain_elements = terrains;
        _terrainParts = new GroundFixture(vertices);
        _recreate = true;
    }

    public void generateTerrain(List<float[]> terrains)
    {
        _terrainParts = new GroundFixture(terrains);
        _recreate = true;
    }

    public void switchGround(List<PolygonBox2DShape> shapes){

        _recreate = true;

        // Convert polygon shape to loops
        List<float[]> loops = new ArrayList<float[]>();
        for (PolygonBox2DShape shape: shapes) {
            // Each shape becomes a flat x, y array that update later passes to
            // ChainShape.createLoop.
            float[] verts = shape.verticesToLoop();
            loops.add(verts);
        }

        _terrainParts = new GroundFixture(loops);
    }

    /**
     * Turns a world-space outline into a textured sprite, modifying the caller's array. Vertices
     * are multiplied by 10, so PolygonRegion derives texture coordinates as if the texture repeats
     * once per tenth of its pixel size in world units. setBounds at scale 0.1 then draws the
     * sprite back at world size.
     */
    private PolygonSprite addTexture(TextureRegion textureRegion, float[] vertices) {
        ShortArray triangles;

        // Scale of texture, for repeating for terrain
        float scale = 0.1f;

        for (int i=0; i<vertices.length; i+=1) {
            vertices[i] *= 10f;
        }

        // The triangles index into the scaled vertex pairs.
        triangles = _triangulator.computeTriangles(vertices);

        PolygonRegion polygonRegion = new PolygonRegion(textureRegion, vertices, triangles.toArray());
        PolygonSprite sprite = new PolygonSprite(polygonRegion);

        sprite.setBounds(0, 0, textureRegion.getTexture().getWidth() * scale, textureRegion.getTexture().getHeight() * scale);

        return sprite;
    }

    @Override
    public void update(float dt) {

        // Fills the reused _bodies array with every body in the world before the destruction pass.
        _arena.getWorld().getBodies(_bodies);
        for (Body body: _bodies
        ) {
            UserData userData = ((UserData)body.getUserData());
            if (userData != null) {
                // If object is not Terrain, just Destroy if Not Destroyed
                if (userData.getType() != 0){
                    if (userData.mustDestroy && !userData.destroyed)
                        _arena.getWorld().destroyBody(body);
                }
                else if ((userData.mustDestroy || _recreate) && !userData.destroyed){
                    _arena.getWorld().destroyBody(body);
                }
            }
        }

        // The rebuild creates one static body at the origin that carries every terrain loop as a
        // separate fixture.
        if (_recreate) {
            _polygons.clear();
            BodyDef bodyDef = bodyDefinition(0, 0);

            Body body = _arena.getWorld().createBody(bodyDef);
            body.setUserData(new UserData(0));

            List<Fixture> fixtures = new ArrayList<Fixture>();

            FixtureDef fixtureDef = new FixtureDef();
            // The same FixtureDef is reused for every loop; only its shape changes.
            fixtureDef.friction = 0.6f;
            fixtureDef.restitution = 0.1f;
            fixtureDef.filter.categoryBits = FixtureCategory.GROUND;

            for (int e = 0; e < _terrainParts.getVerts().size(); e++){
                float[] verticies = _terrainParts.getVerts().get(e);

                // Fewer than 6 floats means fewer than three points, too few for a closed loop, so
                // that part gets neither a fixture nor a sprite.
                if (verticies.length >= 6) {
                    ChainShape shape = new ChainShape();
                    shape.createLoop(verticies);

                    fixtureDef.shape = shape;
                    fixtures.add(body.createFixture(fixtureDef));
                    // Disposing right away is allowed because Box2D copies the shape into the
                    // fixture.
                    shape.dispose();
                    // Runs after the fixture is built because addTexture scales this same array in
                    // place.
                    _polygons.add(addTexture(_sand, verticies));
                }
            }
            // Fixtures are handed back in loop order, without the parts that were too small.
            _terrainParts.setFixtures(fixtures);

            _recreate = false;
        }
    }

    private BodyDef bodyDefinition(float x, float y)
    {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x, y);
        return bodyDef;
    }

    @Override
    public void render(Batch batch) {
        // Throws ClassCastException unless the batch is a PolygonSpriteBatch.
        render((PolygonSpriteBatch)batch);
    }

    private void render(PolygonSpriteBatch batch){
        OrthographicCamera cam = _arena.getCamera().getCamera();
        for (PolygonSprite sprite: _polygons) {
            Rectangle bounds = sprite.getBoundingRectangle();
            // Culling is horizontal only. A sprite is drawn when its bounds overlap the camera's
            // visible x range, which extends half the view width times zoom on each side of the
            // camera position.
            if (bounds.x < cam.position.x + 0.5f * _arena.getCamera().getWidth() * cam.zoom &&
                    (cam.position.x - 0.5f * _arena.getCamera().getWidth() * cam.zoom) < bounds.x + bounds.width)
                sprite.draw(batch);
        }
        // The base is drawn after the terrain, so it appears on top where they overlap.
        for (PolygonSprite sprite: _basePolygons) {
            Rectangle bounds = sprite.getBoundingRectangle();
            if (bounds.x < cam.position.x + 0.5f * _arena.getCamera().getWidth() * cam.zoom &&
                    (cam.position.x - 0.5f * _arena.getCamera().getWidth() * cam.zoom) < bounds.x + bounds.width)
                sprite.draw(batch);
        }
    }

    @Override
    public void dispose() {

        _sand.getTexture().dispose();
        // _rock exists only after generateBottomBase has run.
        if (_rock != null)
            _rock.getTexture().dispose();
    }

    @Override
    public void resize(int width, int height) {

    }
}
