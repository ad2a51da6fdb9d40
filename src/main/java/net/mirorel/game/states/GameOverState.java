/*
 * End-of-game screen that shows a result image, an optional coin label with the points earned, and
 * two buttons. The caller passes in the state to continue with. Continue disposes that state and
 * pops this screen, while repeat makes it the active state. Only the four-argument constructor
 * builds the points label, so render and dispose check it for null.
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
import net.mirorel.game.framework.abstracts.State;
import net.mirorel.game.game.utils.LabelWithImage;

public class GameOverState extends ButtonState
{
    /**
     * Null unless the constructor with points was used.
     */
    private LabelWithImage _points;

    public GameOverState(GameStateManager gsm, int teamIdx, final State next)
    {
        super(gsm);
        float xWidth = Game.WIDTH * 0.1f;

        Gdx.gl.glClearColor(0.9254902f, 0.8784314f, 0.7019608f, 1);

        _tex = new Texture("lost.png");
        // Negative indices and any index above 2 keep the lost image. Indices 0 to 2 swap in a
        // team image, releasing the default texture before replacing it.
        if(teamIdx >-1)
        switch (teamIdx)
        {
            case 0: _tex.dispose(); _tex = new Texture("team_blue.png"); break;
            case 1: _tex.dispose(); _tex = new Texture("team_green.png"); break;
            case 2: _tex.dispose(); _tex = new Texture("team_red.png"); break;
        }
        _tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Button returnButton = new Button(new Texture("continue.png"));
        Button restartButton = new Button(new Texture("repeat.png"));

        returnButton.action = new Runnable()
        {
            @Override
            public void run()
            {
                // The prepared next state is never shown on this path, so it is disposed here
                // before the pop.
                next.dispose();
                gsm.pop();
            }
        };

        restartButton.action = new Runnable()
        {
            @Override
            public void run()
            {
                Game.print("GameOverState repeat");
                // Replaces this screen with the prepared state through the manager's set.
                gsm.set(next);
            }
        };

        _controls.add(returnButton);
        _controls.add(restartButton);

        // lay the buttons out in a horizontally centred row
        float width = xWidth/(_controls.size()+1);
        // Two buttons, each a third of the strip wide, placed at 0.1W and about 0.567W of strip
        // width W.
        float offset = (xWidth - _controls.size()*width*1.2f)/2;
        for (Button control : _controls)
        {
            control.setXY(offset, Game.HEIGHT * 0.03f * 0.1f);
            control.setSize(width, control.height * width / control.width);
            offset += _controls.size()*0.2f*width/(_controls.size()-1) + width;
        }
    }

    public GameOverState(GameStateManager gsm, int teamIdx,  int points, final State next)
    {
        this(gsm, teamIdx, next);

        // Builds a 60-pixel white font with a 2-pixel border for the label; 25 points reads "+25".
        FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal("font.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 60;
        parameter.color.set(Color.valueOf("#ffffff"));
        parameter.borderWidth = 2;

        _points = new LabelWithImage(gen, parameter, "+" + points, new Texture("coin_big.png"));
        // The label sits at 4% of Game.HEIGHT, the same height as the title's bottom edge.
        _points.offsetY = Game.HEIGHT * 0.4f * 0.1f;
        // The generator is released right after the label is made, so LabelWithImage has to finish
        // using it inside its constructor.
        gen.dispose();
    }

    @Override
    public void render(Batch sb)
    {
        sb.setProjectionMatrix(_camera.combined);
        sb.begin();
        float  h = Game.HEIGHT * 0.5f * 0.1f;
        float w = _tex.getWidth() * h / _tex.getHeight();
        sb.draw(_tex, (viewport.getWorldWidth() - w) * 0.5f, Game.HEIGHT * 0.4f * 0.1f, w, h);

        for (Button control : _controls)
        {
            control.offset.x = (viewport.getWorldWidth() - Game.WIDTH * 0.1f) * 0.5f;
            control.render(sb);
        }

        if (_points != null)
        {
            // Re-centred every frame from the label's own width, so it follows changes to the
            // world width.
            _points.offsetX = (viewport.getWorldWidth() - _points.getWidth()) * 0.5f;
            _points.render(sb);
        }

        sb.end();
    }

    @Override
    public void dispose()
    {
        // The base class releases the buttons and the title; the label exists only when points
        // were given.
        super.dispose();
        if (_points != null)
            _points.dispose();
    }
}
