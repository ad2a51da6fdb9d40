/*
 * Asks whether to restart the current game. Continue pops this screen, and restart replaces the
 * game state beneath it with a fresh one. Layout and drawing match the exit confirmation, with a
 * repeat button in place of confirm.
 */
package net.mirorel.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

import net.mirorel.game.Game;
import net.mirorel.game.framework.GameStateManager;
import net.mirorel.game.framework.UI.Button;
import net.mirorel.game.framework.abstracts.State;

public class ConfirmRestartState extends ButtonState
{
    public ConfirmRestartState(GameStateManager gsm)
    {
        super(gsm);
        float xWidth = Game.WIDTH * 0.1f;

        Gdx.gl.glClearColor(0.9254902f, 0.8784314f, 0.7019608f, 1);

        _tex = new Texture("exit.png");
        _tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Button returnButton = new Button(new Texture("continue.png"));
        Button restartButton = new Button(new Texture("repeat.png"));

        returnButton.action = new Runnable()
        {
            @Override
            public void run()
            {
                gsm.pop();
            }
        };

        restartButton.action = new Runnable()
        {
            @Override
            public void run()
            {
                gsm.pop();
                // The game state is read before it is popped so that it can seed its replacement;
                // a stack of Menu, SinglePlayer and this screen becomes Menu and a new
                // SinglePlayer built from the old one.
                State last = gsm.peek();
                gsm.pop();
                // The copy constructors carry the old game's setup into the new one; any other
                // state under this screen is replaced by a new WatchAIPlayState.
                if (last instanceof SinglePlayerState)
                {
                    gsm.push(new SinglePlayerState((SinglePlayerState) last));
                }
                else if (last instanceof SharedScreenGameState)
                {
                    gsm.push(new SharedScreenGameState((SharedScreenGameState) last));
                }
                else
                    gsm.push(new WatchAIPlayState(gsm));
            }
        };

        _controls.add(returnButton);
        _controls.add(restartButton);

        // lay the buttons out in a horizontally centred row
        float width = xWidth/(_controls.size()+1);
        // Same two-button row as the exit confirmation: each button is a third of the strip wide,
        // with 10% margins at both ends.
        float offset = (xWidth - _controls.size()*width*1.2f)/2;
        for (Button control : _controls)
        {
            control.setXY(offset, Game.HEIGHT * 0.03f * 0.1f);
            control.setSize(width, control.height * width / control.width);
            offset += _controls.size()*0.2f*width/(_controls.size()-1) + width;
        }
    }

    @Override
    public void render(Batch sb)
    {
        sb.setProjectionMatrix(_camera.combined);
        sb.begin();
        // The title uses the same taller 6.4% height and 3.2% baseline as the exit confirmation.
        float  h = Game.HEIGHT * 0.64f * 0.1f;
        float w = _tex.getWidth() * h / _tex.getHeight();
        sb.draw(_tex, (viewport.getWorldWidth() - w) * 0.5f, Game.HEIGHT * 0.32f * 0.1f, w, h);

        for (Button control : _controls)
        {
            control.offset.x = (viewport.getWorldWidth() - Game.WIDTH * 0.1f) * 0.5f;
            control.render(sb);
        }

        sb.end();
    }
}
