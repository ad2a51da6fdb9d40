/*
 * Draws a night backdrop of sky, distant water and moon through its own small fixed camera, so it
 * stays screen-sized whatever the game camera does. update turns the game camera's position into a
 * parallax offset, and render uses that offset to slide the water line and moon. update should run
 * before render each frame so the offset matches the current camera. dispose releases the batch
 * and the three textures kept in fields.
 */
package net.mirorel.game.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import net.mirorel.game.Game;

public class NightBackground extends Background {
    public NightBackground(OrthographicCamera camera, Vector2 wind){
        _gameCamera = camera;

        // The backdrop camera is a tenth of the logical size and centred on the origin, so drawing
        // from minus half the viewport covers the screen from its bottom-left corner.
        _backdropCamera = new OrthographicCamera(Game.WIDTH * 0.1f, Game.HEIGHT * 0.1f);

        _batch = new SpriteBatch();

        _bg = new Texture("bg_night.png");
        _bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        _bg.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

        _waterLayer = new Texture("distant_water_night.png");
        _waterLayer.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        _waterLayer.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.MirroredRepeat);

        _island = new Texture("moon.png");
        _island.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        _paralaxMove = new Vector2();

        Texture cloud = new Texture("cloud.png");
        Texture cloud2 = new Texture("cloud2.png");
        cloud.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        cloud2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Logical width at the device's aspect ratio: the logical height times width over height,
        // e.g. a height of 720 on a 1920x1080 screen gives 1280.
        _screenWidth = Game.HEIGHT * Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
    }

    @Override
    public void setWind(Vector2 wind){
    }

    @Override
    public void update(float delta){
        // Dividing the camera position by the visible world extent (viewport times zoom) gives the
        // distance moved in screen-widths, e.g. position.x 40 with viewportWidth 10 and zoom 2
        // gives 2, so the far layers move far less than the world.
        _paralaxMove.set(_gameCamera.position.x / (_gameCamera.viewportWidth * _gameCamera.zoom), _gameCamera.position.y / (_gameCamera.viewportHeight * _gameCamera.zoom));
    }

    @Override
    public void render(){
        _batch.setProjectionMatrix(_backdropCamera.combined);
        _batch.begin();

        // The sky is 0.1 * Game.HEIGHT tall, which equals the backdrop viewport height, so it
        // fills the whole screen.
        _batch.draw(_bg, _backdropCamera.viewportWidth * -0.5f, _backdropCamera.viewportHeight * -0.5f, _backdropCamera.viewportWidth, 0.1f * Game.HEIGHT);
        // The water reaches from the bottom edge to the centre, lowered by the vertical parallax
        // and by twice the zoom, so zooming out lowers the horizon.
        _batch.draw(_waterLayer, _backdropCamera.viewportWidth * -0.5f, _backdropCamera.viewportHeight * -0.5f, _backdropCamera.viewportWidth, -_paralaxMove.y + _backdropCamera.viewportHeight * 0.5f - _gameCamera.zoom * 2);
        // The moon's size is its pixel size over 20, scaled by 1/zoom so it shrinks as the game
        // zooms out. At zoom 1 its centre sits half its width in from the left edge, minus the
        // horizontal parallax. Its y, -parallax.y - 2 * zoom, equals the top of the water drawn
        // above, so it always rests on the horizon.
        _batch.draw(_island, (1 / _gameCamera.zoom * 0.5f * (-_backdropCamera.viewportWidth + _island.getWidth() / 20)) - _paralaxMove.x, -_paralaxMove.y - _gameCamera.zoom * 2, 1 / _gameCamera.zoom * _island.getWidth() / 20, 1/_gameCamera.zoom * _island.getHeight() / 20);

        _batch.end();
    }

    @Override
    public void dispose(){
        _batch.dispose();
        _bg.dispose();
        _waterLayer.dispose();
        _island.dispose();
    }
}
