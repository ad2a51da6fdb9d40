/*
 * Shows an animated tutorial picture with one next button, then replaces itself with a state that
 * was built in advance. The two-argument constructor builds the sprite and the button; the
 * one-argument constructor only initialises the base, leaving subclasses to fill _controls and
 * override what touches the sprite. Each touch handler unprojects screen coordinates into world
 * space and hands them to the buttons in list order, and touchUp runs the action of the first
 * button that reports a hit. The back key pops this screen and disposes the pending state when
 * another screen lies underneath.
 */
package net.mirorel.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.Game;
import net.mirorel.game.framework.GameStateManager;
import net.mirorel.game.framework.UI.Button;
import net.mirorel.game.framework.abstracts.State;
import net.mirorel.game.game.abstracts.Direction;
import net.mirorel.game.game.utils.AnimatedSprite;

public class LoadingState extends State
{
    /**
     * State entered when next is pressed; it exists before this screen is shown, so onBackKey
     * disposes it if the user leaves instead.
     */
    protected State _nextState;
    private AnimatedSprite _sprite;
    protected List<Button> _controls;

    /**
     * Leaves _sprite and _controls null, so subclasses must assign _controls and override update,
     * render and dispose.
     */
    public LoadingState(GameStateManager gsm)
    {
        super(gsm);
    }

    public LoadingState(GameStateManager gsm, State nextState)
    {
        super(gsm);
        _nextState = nextState;
        Gdx.gl.glClearColor(0.9254902f, 0.8784314f, 0.7019608f, 1);
        _sprite = new AnimatedSprite(new Texture("tutorial.png"), 0f, 5, 1);

        Texture nextTex = new Texture("next.png");
        // The button is a quarter of the 0.1 * Game.HEIGHT band tall, and its width keeps half the
        // texture's aspect ratio.
        float h = 0.1f * Game.HEIGHT / 4;
        float w = 0.5f * h * nextTex.getWidth() / nextTex.getHeight();
        Button next = new Button(nextTex, 0, h * 0.2f, w, h);
        next.action = new Runnable()
        {
            @Override
            public void run()
            {
               // Replaces this screen instead of pushing, so the tutorial is not returned to
               // afterwards.
               _gsm.set(_nextState);
            }
        };

        _controls = new LinkedList<Button>();
        _controls.add(next);
    }

    @Override
    public void update(float dt)
    {
        for (Button b : _controls)
        {
            b.update(dt);
        }
        _sprite.update(dt);
    }

    @Override
    public void render(Batch batch)
    {
        batch.setProjectionMatrix(_camera.combined);
        batch.begin();

        // The sprite is drawn at a twentieth of its pixel size, from the left edge of the centred
        // 0.1 * Game.WIDTH strip.
        batch.draw(_sprite.getCurrentTexture(), 0.5f * (viewport.getWorldWidth() - 0.1f * Game.WIDTH), 0, 0.5f * 0.1f * _sprite.getWidth(), 0.5f * 0.1f * _sprite.getHeight());

        float safeArea = getIOSSafeAreaInsets().y > 0 ? 0.5f * (viewport.getWorldWidth() - getIOSSafeAreaInsets().y) : 0;

        for (Button b : _controls)
        {
            // Each button is right-aligned with a gap of 0.2 of its own width, moved further left
            // by any safe-area margin.
            b.offset.x = viewport.getWorldWidth() - 1.2f * b.width - safeArea;
            b.render(batch);
        }

        batch.end();
    }

    @Override
    public void resize(int width, int height)
    {
        // Passing true re-centres the camera on the world after a resize.
        viewport.update(width, height, true);
    }

    @Override
    public void dispose()
    {
        for (Button b : _controls)
        {
            b.dispose();
        }
        _sprite.dispose();
    }

    @Override
    public boolean onBackKey()
    {
        boolean result = false;

        // With only one screen the key is left unhandled (false); otherwise the pre-built next
        // state is disposed, because it will never be shown.
        if (_gsm.getScreensCount() > 1)
        {
            if (_nextState != null)
            {
                _nextState.dispose();
            }
            _gsm.pop();
            result = true;
        }

        return result;
    }

    @Override
    public boolean touchDown(float x, float y)
    {
        Vector2 vec = new Vector2();
        viewport.unproject(vec.set(x, y));
        boolean result = false;

        for (Button b : _controls)
        {
            // Stops at the first button that claims the press, so earlier entries in _controls
            // take priority.
            result = b.touchDown(vec.x, vec.y);

            if (result)
            {
                break;
            }
        }

        return result;
    }

    @Override
    public boolean touchMove(float x, float y)
    {
        Vector2 vec = new Vector2();
        viewport.unproject(vec.set(x, y));
        // Returns true regardless, and every button receives the move, not just the first.
        boolean result = true;

        for (Button b : _controls)
        {
            b.touchMove(vec.x, vec.y);
        }

        return result;
    }

    @Override
    public boolean touchUp(float x, float y)
    {
        Vector2 vec = new Vector2();
        viewport.unproject(vec.set(x, y));
        boolean result = false;

        for (Button b : _controls)
        {
            // A button's action runs only on release over a button that reports a hit, and at most
            // one action runs per release.
            result = b.touchUp(vec.x, vec.y);

            if (result)
            {
                b.run();
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    public boolean swipe(Direction d) {return false;}

    @Override
    public boolean zoom(float d1, float d2) {return false;}

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {return false;}
}
