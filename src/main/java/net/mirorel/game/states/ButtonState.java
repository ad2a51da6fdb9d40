/*
 * Base for menu-like screens that draw one title texture above a row of buttons. Touches are
 * unprojected through the viewport into world coordinates and offered to the buttons in the order
 * they were added. A release that a button accepts runs that button's action. Subclasses must
 * assign _tex and fill _controls in their constructors, because render and dispose use both.
 */
package net.mirorel.game.states;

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

public abstract class ButtonState extends State
{
    protected Texture _tex;
    /**
     * Buttons in hit-test and draw order; the first one that accepts a touch wins.
     */
    protected List<Button> _controls;

    public ButtonState(GameStateManager gsm)
    {
        super(gsm);
        _controls = new LinkedList<>();
    }

    @Override
    public boolean touchDown(float x, float y)
    {
        Vector2 pos = new Vector2();

        boolean res = false;

        viewport.unproject(pos.set(x, y));
        for (Button control : _controls)
        {
            // Stops at the first button that claims the press; with no buttons, or none claiming
            // it, false is returned.
            res = control.touchDown(pos.x, pos.y);
            if (res) return true;
        }
        return res;
    }

    @Override
    public boolean touchUp(float x, float y)
    {
        Vector2 pos = new Vector2();
        boolean res = false;

        viewport.unproject(pos.set(x, y));
        for (Button control : _controls)
        {
            res = control.touchUp(pos.x, pos.y);
            if (res)
            {
                res = true;
                // Only the first button that accepts the release fires its action, so overlapping
                // buttons never both run.
                control.run();
                break;
            }
        }
        return res;
    }

    @Override
    public boolean touchMove(float x, float y)
    {
        Vector2 pos = new Vector2();

        viewport.unproject(pos.set(x, y));
        for (Button control : _controls)
            control.touchMove(pos.x, pos.y);
        // Every button sees the move, and the event is always reported as handled.
        return true;
    }

    @Override
    public boolean swipe(Direction dir)
    {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button)
    {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance)
    {
        return false;
    }

    @Override
    public void update(float dt)
    {
        for (Button control : _controls)
        {
            control.update(dt);
        }
    }

    @Override
    public void render(Batch sb)
    {
        sb.setProjectionMatrix(_camera.combined);
        sb.begin();
        // The title is 5% of Game.HEIGHT tall and its width follows the texture's aspect ratio, so
        // a 400x200 texture gives w = 2h; it is centred horizontally in the world.
        float  h = Game.HEIGHT * 0.5f * 0.1f;
        float w = _tex.getWidth() * h / _tex.getHeight();
        sb.draw(_tex, (viewport.getWorldWidth() - w) * 0.5f, Game.HEIGHT * 0.4f * 0.1f, w, h);

        for (Button control : _controls)
        {
            // Shifts each button so the Game.WIDTH*0.1 layout strip is centred in the current
            // world width, which can change on resize.
            control.offset.x = (viewport.getWorldWidth() - Game.WIDTH * 0.1f) * 0.5f;
            control.render(sb);
        }

        sb.end();
    }

    @Override
    public void resize(int width, int height)
    {
        viewport.update(width, height, true);
    }

    @Override
    public void dispose()
    {
        for (Button control : _controls)
        {
            control.dispose();
        }
        _tex.dispose();
    }
}
