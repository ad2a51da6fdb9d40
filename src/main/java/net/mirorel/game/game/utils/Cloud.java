/*
 * Moves one cloud sideways with the wind and draws it with a parallax offset taken from the
 * camera. update wraps x between two limits derived from _screenWidth, then drifts it by the wind.
 * render turns x into a zoom-scaled draw position and draws only while that position lies in the
 * visible band.
 */
package net.mirorel.game.game.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

import net.mirorel.game.Game;
import net.mirorel.game.framework.abstracts.Responsive;

public class Cloud implements Responsive {

    private OrthographicCamera _camera;
    
    public float x;
    public float y;
    
    public Vector2 offset;
    
    private Vector2 _wind;
    
    private Vector2 _paralaxMove;
    
    public float width;
    public float height;

    private Texture _texture;

    private float _screenWidth;
    
    public Cloud(OrthographicCamera camera, Vector2 wind, Texture texture, float x, float y, float width, float height){
        _camera = camera;
        _texture = texture;
        _wind = wind;
        _paralaxMove = new Vector2();
        offset = new Vector2(0, 0);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // This is the window width scaled so that the height equals Game.HEIGHT, which keeps the
        // window's aspect ratio.
        _screenWidth = Game.HEIGHT * Gdx.graphics.getWidth()/Gdx.graphics.getHeight();
    }

    public void update(float dt) {
        // The parallax offset is the camera position divided by the zoomed viewport size, so the
        // cloud shifts far less than the camera does.
        _paralaxMove.set(_camera.position.x/(_camera.viewportWidth*_camera.zoom), _camera.position.y/(_camera.viewportHeight*_camera.zoom));

        // wrap the cloud around once it leaves the visible band
        if (x >= (_screenWidth*0.1f + 20)*2.7f) {
            x = (_screenWidth*-0.5f*0.1f - 20)*2.7f;
        }
        else if (x < (-0.5f*_screenWidth*0.1f - 20)*2.7f) {
            x = (_screenWidth*0.1f + 20)*2.7f;
        }

        x += _wind.x*dt;
    }


    public void render(Batch batch) {
        float xd = x - _screenWidth*0.1f + width;
        xd *= 1/_camera.zoom*0.5f;
        xd -= _paralaxMove.x;
        // The cloud is drawn only when xd lies between the left limit, widened by the cloud's
        // scaled width, and the right limit.
        if (_screenWidth*-0.5f*0.1f*_camera.zoom - 1/_camera.zoom*width <= xd && xd <= _screenWidth*0.5f*0.1f*_camera.zoom) {
            batch.draw(_texture, xd, y*1/_camera.zoom + offset.y - _paralaxMove.y, 1/_camera.zoom*width, 1/_camera.zoom*height);
        }
    }


    public void resize(int width, int height) {}


    public void dispose() {
        _texture.dispose();
    }
}
