/*
 * Draws the backdrop behind the game world. A sky image and a water strip fill a fixed camera, an
 * island shifts and scales with the game camera, and a row of clouds drifts across. update must
 * run before render each frame, because it turns the game camera's position into the parallax
 * offset that render and the clouds use. The wind vector is shared with every cloud and changed in
 * place.
 */
package net.mirorel.game.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import net.mirorel.game.Game;
import net.mirorel.game.framework.abstracts.Responsive;
import net.mirorel.game.game.utils.Cloud;

public class Background implements Responsive {

    protected SpriteBatch _batch;
    protected Texture _bg, _waterLayer, _island;
    protected float _screenWidth;

    protected Vector2 _paralaxMove;
    protected OrthographicCamera _gameCamera, _backdropCamera;

    protected Cloud[] _clouds;
    protected Vector2 _wind;

    public Background(){ }

    public Background(OrthographicCamera cam, Vector2 wind) {

        _gameCamera = cam;
        // Fixed camera 1.5 times the game size in world units (pixels times 0.1), so the backdrop
        // ignores the game camera's zoom and movement.
        _backdropCamera = new OrthographicCamera(Game.WIDTH * 1.5f * 0.1f, Game.HEIGHT * 1.5f * 0.1f);
        _batch = new SpriteBatch();

        _bg = new Texture("bg.png");
        _bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        _bg.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

        _waterLayer = new Texture("distant_water.png");
        _waterLayer.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        _waterLayer.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.MirroredRepeat);

        _island = new Texture("island.png");
        _island.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        _paralaxMove = new Vector2();

        Texture cloudTexture = new Texture("cloud.png");
        Texture cloud2Texture = new Texture("cloud2.png");
        cloudTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        cloud2Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        _wind = new Vector2(wind);

        _clouds = new Cloud[8];

        // Screen width expressed in the same units as Game.HEIGHT, for the current aspect ratio.
        _screenWidth = Game.HEIGHT * Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
        // Cloud height is a fifth of the screen width in world units, times the island's
        // height-to-width ratio. cloudWidth keeps the cloud texture's own aspect ratio.
        float cloudScale = _screenWidth * 0.2f * 0.1f * _island.getHeight() / _island.getWidth();
        float cloudWidth = cloudScale * cloudTexture.getWidth() / cloudTexture.getHeight();

        float offset = (-0.5f * _screenWidth * 0.1f - 20) * 2.7f;
        // The clouds are spread over a span (screen width * 0.1 + 40) * 2.7 wide. With 8 clouds
        // the leftover room is split into 9 equal gaps: one before each cloud and one after the
        // last.
        float distance = ((_screenWidth * 0.1f + 40) * 2.7f - _clouds.length * cloudWidth * 1f / 2.7f)
                / (_clouds.length + 1);
        offset += distance;
        Random rnd = new Random();
        for (int i = 0; i < _clouds.length; i++) {
            // Gives values from -4 to 3. The four non-negative values pick cloud.png; the four
            // negative ones pick cloud2.png, with a width taken from that texture's aspect ratio.
            float levelSize = rnd.nextInt(8) - 4;
            if (levelSize >= 0)
            {
                _clouds[i] = new Cloud(cam, _wind, cloudTexture, offset, levelSize, cloudWidth, cloudScale);
            }
            else
            {
                _clouds[i] = new Cloud(cam, _wind, cloud2Texture, offset, levelSize, cloudScale * cloud2Texture.getWidth() / cloud2Texture.getHeight(), cloudScale);
            }
            // Each next cloud starts one gap after the previous cloud's actual width, which
            // differs between the two textures.
            offset += _clouds[i].width + distance;
        }
    }

    public void setWind(Vector2 wind)
    {
        // Set in place rather than replaced, since every Cloud was constructed with this same
        // Vector2.
        _wind.set(wind);
    }

    @Override
    public void update(float dt) {
        // Camera position divided by the visible world size. For example, x 50 with viewport width
        // 100 at zoom 0.5 gives 1.
        _paralaxMove.set(_gameCamera.position.x / (_gameCamera.viewportWidth * _gameCamera.zoom),
                _gameCamera.position.y / (_gameCamera.viewportHeight * _gameCamera.zoom));

        for (Cloud cloud: _clouds) {
            cloud.update(dt);
            // Cloud height follows zoom: clouds sit higher when zoomed in and lower as zoom grows.
            cloud.offset.y = 1f / _gameCamera.zoom * _island.getHeight() / 20 - _gameCamera.zoom * 2;
        }
    }

    public void render() {
        _batch.setProjectionMatrix(_backdropCamera.combined);
        _batch.begin();

        // 0.1 * Game.HEIGHT * 1.5 equals the backdrop camera's height, so the sky fills the whole
        // view.
        _batch.draw(_bg,-0.5f * _backdropCamera.viewportWidth, -0.5f * _backdropCamera.viewportHeight,
                _backdropCamera.viewportWidth, 0.1f * (Game.HEIGHT * 1.5f));

        // The water rises from the bottom edge and gets shorter as the game camera moves up or
        // zooms out.
        _batch.draw(_waterLayer,-0.5f * _backdropCamera.viewportWidth, -0.5f * _backdropCamera.viewportHeight,
                _backdropCamera.viewportWidth, -_paralaxMove.y + 0.5f * _backdropCamera.viewportHeight - _gameCamera.zoom * 2);

        // The island is the texture at a twentieth of its pixel size, enlarged by 1/zoom and moved
        // against the camera by the parallax offset.
        _batch.draw(_island,1f / _gameCamera.zoom * 0.5f * (-_backdropCamera.viewportWidth + _island.getWidth() / 20) - _paralaxMove.x,
                - _paralaxMove.y - _gameCamera.zoom * 2,
                1f / _gameCamera.zoom * _island.getWidth() / 20, 1f / _gameCamera.zoom * _island.getHeight() / 20);

        // Clouds are drawn last, over the island.
        for (Cloud cloud: _clouds) {
            cloud.render(_batch);
        }
        _batch.end();
    }

    @Override
    public void render(Batch batch)
    {

    }

    @Override
    public void dispose() {
        // Background keeps no reference to the two cloud textures; only the clouds were given
        // them.
        _batch.dispose();
        _bg.dispose();
        _waterLayer.dispose();
        _island.dispose();
        for (Cloud cloud: _clouds) {
            cloud.dispose();
        }
    }

    @Override
    public void resize(int width, int height) {

    }

}
