/*
 * Lets the player pick one of seven terrain images before a two-player shared-screen match. The
 * constructor loads the backdrop, water strip, arrow, back and start buttons, and picks a random
 * starting level. The arrow buttons and swipes both move _levelIndex with wraparound, then call
 * updateSize so the preview's drawn width follows the new image's aspect ratio. Render re-centres
 * the buttons each frame from the world width and any iOS safe-area inset. Touch input is handled
 * by the inherited LoadingState methods, which walk _controls in list order.
 */
package net.mirorel.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.LinkedList;
import java.util.Random;

import net.mirorel.game.Game;
import net.mirorel.game.framework.GameStateManager;
import net.mirorel.game.framework.UI.Button;
import net.mirorel.game.game.abstracts.Direction;
import net.mirorel.game.game.utils.Persistance;

public class LoadingMapSelectState extends LoadingState
{
    private int _levelIndex;
    private float _height;
    private float _width;
    private Random _rand;
    private Texture[] _levels;

    private Button _leftArrow;
    private Button _rightArrow;

    private Button _back;
    private Button _start;

    private Texture _tex;
    private Texture _waterLayer;

    public LoadingMapSelectState(final GameStateManager gsm)
    {
        super(gsm);
        Gdx.gl.glClearColor(0.9254902f, 0.8784314f, 0.7019608f, 1);

        _tex = new Texture("bg.png");
        _tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        _tex.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

        _waterLayer = new Texture("distant_water.png");
        _waterLayer.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        _waterLayer.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.MirroredRepeat);

        Texture nextTex = new Texture("next.png");
        Texture cont = new Texture("continue.png");

        Texture arrowTex = new Texture("right_arrow.png");
        arrowTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Arrows are a sixth of the bottom band (0.1 * Game.HEIGHT) tall, and their width keeps
        // half the image's aspect ratio; the y value centres them vertically in that band.
        float ah = 0.1f * Game.HEIGHT / 6;
        float aw = 0.5f * arrowTex.getWidth() * ah / arrowTex.getHeight();
        // Only the extra true argument differs from the right arrow; both start at x 0 because
        // render sets their horizontal offsets every frame.
        _leftArrow = new Button(arrowTex, true, 0, 0.5f * (0.1f * Game.HEIGHT - ah), aw, ah);
        _rightArrow = new Button(arrowTex, 0, 0.5f * (0.1f * Game.HEIGHT - ah), aw, ah);

        _levels = new Texture[]
                {
                    new Texture("terrain/l0.png"),
                    new Texture("terrain/l1.png"),
                    new Texture("terrain/l2.png"),
                    new Texture("terrain/l3.png"),
                    new Texture("terrain/l4.png"),
                    new Texture("terrain/l5.png"),
                    new Texture("terrain/l6.png")
                };

        for (Texture t : _levels)
        {
            t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        _rand = new Random();
        // The starting level is random in 0..length-1, so 0..6 with seven images.
        _levelIndex = _rand.nextInt(_levels.length);
        updateSize();

        _leftArrow.action = new Runnable()
        {
            @Override
            public void run()
            {
                // Pre-decrement with wraparound: index 0 becomes -1, which is replaced by length -
                // 1, i.e. 6.
                _levelIndex = --_levelIndex < 0 ? _levels.length - 1 : _levelIndex;
                updateSize();
            }
        };
        _rightArrow.action = new Runnable()
        {
            @Override
            public void run()
            {
                // Pre-increment modulo the count, so index 6 becomes 7 % 7 = 0.
                _levelIndex = ++_levelIndex % _levels.length;
                updateSize();
            }
        };

        _back = new Button(cont);
        _back.action = new Runnable()
        {
            @Override
            public void run()
            {
                _gsm.pop();
            }
        };

        _start = new Button(nextTex);
        _start.action = new Runnable()
        {
            @Override
            public void run()
            {
                // When the tutorial is still needed, the game state is wrapped in a LoadingState,
                // whose next button later swaps it in; otherwise this screen is replaced by the
                // game directly.
                if (Persistance.isTutorialNeeded())
                {
                    _gsm.set(new LoadingState(_gsm, new SharedScreenGameState(_gsm, _levelIndex)));
                } else
                {
                    _gsm.set(new SharedScreenGameState(gsm, _levelIndex));
                }
            }
        };

        // The one-argument base constructor leaves _controls unset, so it is created here. The
        // list order decides which button wins a touch, because the base touch handlers stop at
        // the first hit.
        _controls = new LinkedList<Button>();
        _controls.add(_back);
        _controls.add(_start);

        // With w = 100, bw = 25 and bx = (100 - 90) / 2 = 5, start sits at 5 + 2 * (7.5 + 25) =
        // 70, leaving a 5-unit margin on each side. Heights keep each texture's aspect ratio.
        float w = 0.1f * Game.WIDTH;
        float bw = w / 4;
        float bx = (w - 3 * bw * 1.2f) / 2;
        _back.setXY(bx, 0.03f * Game.HEIGHT * 0.1f);
        _back.setSize(bw, bw * _back.height / _back.width);

        _start.setXY(bx + 2.0f * (0.5f * 0.6f * bw + bw), 0.03f * Game.HEIGHT * 0.1f);
        _start.setSize(bw, bw * _start.height / _start.width);

        _controls.add(_leftArrow);
        _controls.add(_rightArrow);
    }

    @Override
    public void update(float dt)
    {
        // Only buttons are updated; the base update would also step _sprite, which the
        // one-argument constructor never creates.
        for (Button b : _controls)
        {
            b.update(dt);
        }
    }

    @Override
    public void render(Batch batch)
    {
        batch.setProjectionMatrix(_camera.combined);
        batch.begin();
        batch.draw(_tex, 0, 0.3f * Game.HEIGHT * 0.1f, viewport.getWorldWidth(), viewport.getWorldHeight());
        batch.draw(_waterLayer, 0, 0, viewport.getWorldWidth(), 0.3f * Game.HEIGHT * 0.1f);
        batch.draw(_levels[_levelIndex], 0.5f * (viewport.getWorldWidth() - _width), 0.25f * Game.HEIGHT * 0.1f, _width, _height);

        // With a positive inset, half the gap between the world width and the inset is added as a
        // margin that pushes both arrows inward.
        float safeArea = getIOSSafeAreaInsets().y > 0 ? 0.5f * (viewport.getWorldWidth() - getIOSSafeAreaInsets().y) : 0;
        _leftArrow.offset.x = _leftArrow.width * 0.2f + safeArea;
        _leftArrow.render(batch);
        _rightArrow.offset.x = viewport.getWorldWidth() - _rightArrow.width - safeArea;
        _rightArrow.render(batch);
        // Shifts the 0.1 * Game.WIDTH button strip so it is centred in whatever world width the
        // viewport currently has.
        _back.offset.x = 0.5f * (viewport.getWorldWidth() - 0.1f * Game.WIDTH);
        _back.render(batch);
        _start.offset.x = 0.5f * (viewport.getWorldWidth() - 0.1f * Game.WIDTH);
        _start.render(batch);

        batch.end();
    }

    @Override
    public void dispose()
    {
        // Base dispose is not called, because it would dispose _sprite, which is null for this
        // screen.
        for (Button b : _controls)
        {
            b.dispose();
        }

        for (Texture t : _levels)
        {
            t.dispose();
        }
        _tex.dispose();
        _waterLayer.dispose();
    }

    private void updateSize()
    {
        // The preview is 0.7 of the band height; a 400x200 image therefore gets a width of twice
        // that height.
        _height = 0.7f * Game.HEIGHT * 0.1f;
        _width = _height * _levels[_levelIndex].getWidth() / _levels[_levelIndex].getHeight();
    }

    @Override
    public boolean swipe(Direction d) {
        // LEFT and RIGHT step exactly like the arrow buttons; any other direction returns false,
        // so the swipe is not consumed.
        boolean result = true;

        switch (d)
        {
            case LEFT:
                _levelIndex = --_levelIndex < 0 ? _levels.length - 1 : _levelIndex;
                updateSize();
                break;
            case RIGHT:
                _levelIndex = ++_levelIndex % _levels.length;
                updateSize();
                break;
            default:
                result = false;
                break;
        }

        return result;
    }
}
