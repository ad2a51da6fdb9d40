/*
 * Shows the winning team's picture after a match, with continue and next buttons and, when points
 * are given, a "+points" label with a coin. teamIndex 0 selects blue, 1 selects green, and any
 * other non-negative value selects red. Continue pops this screen and the one beneath it. Next
 * pops this screen and replaces the new top with level selection.
 */
package net.mirorel.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import net.mirorel.game.Game;
import net.mirorel.game.framework.GameStateManager;
import net.mirorel.game.framework.UI.Button;
import net.mirorel.game.game.utils.LabelWithImage;

public class NextGameState extends ButtonState
{
    private LabelWithImage _points;

    public NextGameState(final GameStateManager gsm, int teamIndex)
    {
        super(gsm);

        final float w = 0.1f * Game.WIDTH;
        Gdx.gl.glClearColor(0.9254902f, 0.8784314f, 0.7019608f, 1);

        // A negative teamIndex skips the assignment, so _tex keeps whatever ButtonState set, and
        // the filter call below needs that value to be non-null.
        if (teamIndex > -1) {
            switch (teamIndex)
            {
                case 0:
                    _tex = new Texture("team_blue.png");
                    break;
                case 1:
                    _tex = new Texture("team_green.png");
                    break;
                default:
                    _tex = new Texture("team_red.png");
                    break;
            }
        }

        _tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

       Button cont = new Button(new Texture("continue.png"));
       Button next = new Button(new Texture("next.png"));

        cont.action = new Runnable()
        {
            @Override
            public void run()
            {
                // Two pops remove this screen and the screen below it.
                gsm.pop();
                gsm.pop();
            }
        };
        next.action = new Runnable()
        {
            @Override
            public void run()
            {
                Game.print("GameOverState next");

                // Pops this screen, then replaces the state now on top with a fresh level
                // selection.
                gsm.pop();
                gsm.set(new LoadingLevelSelectState(gsm));
            }
        };

        _controls.add(cont);
        _controls.add(next);

        // With two buttons bw = w / 3 and bx = 0.3bw; the step is bw + 0.4bw, giving x = 0.3bw and
        // 1.7bw, so the right edge at 2.7bw leaves a matching 0.3bw margin.
        float bw = w / (_controls.size() + 1);
        float bx = (w - 1.2f * bw * _controls.size()) / 2;
        for (Button b : _controls)
        {
            b.setXY(bx, 0.03f * Game.HEIGHT * 0.1f);
            b.setSize(bw, bw * b.height / b.width);
            bx += bw + 0.2f * bw * _controls.size() / (_controls.size() - 1);
        }
    }

    /**
     * Same screen plus a points label; the font is generated once for the label, and the generator
     * is disposed after the label is built.
     */
    public NextGameState(GameStateManager gsm, int teamIndex, int points)
    {
        this(gsm, teamIndex);

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 60;
        parameter.color.set(Color.valueOf("#ffffff"));
        parameter.borderWidth = 2;

        _points = new LabelWithImage(generator, parameter, "+" + points, new Texture("coin_big.png"));
        _points.offsetY = 0.4f * Game.HEIGHT * 0.1f;
        generator.dispose();
    }

    @Override
    public void render(Batch batch)
    {
        batch.setProjectionMatrix(_camera.combined);
        batch.begin();

        // The team picture is half the 0.1 * Game.HEIGHT band tall, keeps its aspect ratio, and is
        // centred horizontally.
        float sh = 0.5f * Game.HEIGHT * 0.1f;
        float sw = sh * _tex.getWidth() / _tex.getHeight();
        batch.draw(_tex, 0.5f * (viewport.getWorldWidth() - sw), 0.4f * Game.HEIGHT * 0.1f, sw, sh);

        for (Button b : _controls)
        {
            b.offset.x = 0.5f * (viewport.getWorldWidth() - 0.1f * Game.WIDTH);
            b.render(batch);
        }
        // The label exists only when the points constructor was used, and it is re-centred each
        // frame against the current world width.
        if (_points != null)
        {
            _points.offsetX = 0.5f * (viewport.getWorldWidth() - _points.getWidth());
            _points.render(batch);
        }

        batch.end();
    }

    @Override
    public void dispose()
    {
        super.dispose();

        if (_points != null)
        {
            _points.dispose();
        }
    }
}
