/*
 * Holds one level's background, ground and water and drives them together: update advances all
 * three in order, and dispose frees all three. Drawing is split into separate background, ground
 * and water calls so the caller picks the layering, while the inherited render draws nothing.
 * Subclasses shape the ground in generateTerrain and return a list of positions.
 */
package net.mirorel.game.game.maps;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

import net.mirorel.game.Game;
import net.mirorel.game.framework.abstracts.Responsive;
import net.mirorel.game.game.Background;
import net.mirorel.game.game.Ground;
import net.mirorel.game.game.Water;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.polygon_utils.PolygonBox2DShape;

public abstract class Map implements Responsive {
    protected Ground _ground;
    protected Background _bg;
    protected Water _wave;
    protected Arena _arena;


    public Map(Arena arena, Background background, Water water) {
        _arena = arena;
        _bg = background;
        // Ground is built here from the arena, unlike the background and water, which are passed
        // in.
        _ground = new Ground(arena);
        _wave = water;
    }

    public void setWind(Vector2 wind) {
        _bg.setWind(wind);
    }

    public void switchGround(List<PolygonBox2DShape> polygons) {
        _ground.switchGround(polygons);
    }

    @Override
    public void update(float deltaTime) {
        _bg.update(deltaTime);
        _ground.update(deltaTime);
        _wave.update(deltaTime);
    }

    @Override
    public void resize(int x, int y) {
    }

    @Override
    public void render(Batch batch) {
    }

    public void renderBackground(){
        _bg.render();
    }

    public void renderGround(Batch batch) {
        _ground.render(batch);
    }

    public void renderWaves(Batch batch){
        // Skips the water when its top is below the camera's visible bottom, which lies half the
        // screen height times zoom under the camera's y.
        if(_wave.getTop() > _arena.getCamera().getCamera().position.y - Game.HEIGHT * 0.5f * _arena.getCamera().getCamera().zoom) {
            _wave.render(batch);
        }
    }

    @Override
    public void dispose() {
        _bg.dispose();
        _wave.dispose();
        _ground.dispose();
    }

    public abstract List<Vector2> generateTerrain();
}
