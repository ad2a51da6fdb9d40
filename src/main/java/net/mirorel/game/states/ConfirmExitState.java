/*
 * Confirmation screen with a continue button that pops this screen and a confirm button. With the
 * one-argument constructor, confirm unwinds the state stack down to the menu. With the
 * two-argument constructor, the caller supplies the confirm action. Both constructors size and
 * place the two buttons the same way, and render draws a larger title than the base class does.
 */
package net.mirorel.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

import net.mirorel.game.Game;
import net.mirorel.game.framework.GameStateManager;
import net.mirorel.game.framework.UI.Button;

public class ConfirmExitState extends ButtonState
{

    public ConfirmExitState(GameStateManager gsm)
    {
        super(gsm);
        float xWidth = Game.WIDTH * 0.1f;

        // Sets the global GL clear colour, which stays in effect for later frames until something
        // else changes it.
        Gdx.gl.glClearColor(0.9254902f, 0.8784314f, 0.7019608f, 1);

        _tex = new Texture("exit.png");
        _tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Button returnButton = new Button(new Texture("continue.png"));
        Button confirmButton = new Button(new Texture("confirm.png"));

        returnButton.action = new Runnable()
        {
            @Override
            public void run()
            {
                gsm.pop();
            }
        };

        confirmButton.action = new Runnable()
        {
            @Override
            public void run()
            {
                // Pops until a MenuState is on top and asks for an ad after each pop; a stack of
                // Menu, Game and this screen gives two pops and two calls.
                while (!(gsm.peek() instanceof MenuState))
                {
                    gsm.pop();
                    gsm.game.getCustomCalls().showAds();
                }
            }
        };

        _controls.add(returnButton);
        _controls.add(confirmButton);

        // lay the buttons out in a horizontally centred row
        float width = xWidth/(_controls.size()+1);
        // With two buttons and strip width W: width = W/3, first x = (W - 0.8W)/2 = 0.1W, and the
        // step is 1.4*width, about 0.467W, so the row spans 0.1W to 0.9W.
        float offset = (xWidth - _controls.size()*width*1.2f)/2;
        for (Button control : _controls)
        {
            control.setXY(offset, Game.HEIGHT * 0.03f * 0.1f);
            // Scales the height by the same factor as the width, keeping the button's aspect
            // ratio.
            control.setSize(width, control.height * width / control.width);
            offset += _controls.size()*0.2f*width/(_controls.size()-1) + width;
        }


    }

    public ConfirmExitState(GameStateManager gsm, final Runnable action)
    {
        super(gsm);
        float xWidth = Game.WIDTH * 0.1f;

        Gdx.gl.glClearColor(0.9254902f, 0.8784314f, 0.7019608f, 1);

        _tex = new Texture("exit.png");
        _tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Button returnButton = new Button(new Texture("continue.png"));
        Button confirmButton = new Button(new Texture("confirm.png"));

        returnButton.action = new Runnable()
        {
            @Override
            public void run()
            {
                gsm.pop();
            }
        };

        // Confirm runs whatever the caller supplied; continue still only pops this screen.
        confirmButton.action = action;

        _controls.add(returnButton);
        _controls.add(confirmButton);

        // lay the buttons out in a horizontally centred row
        float width = xWidth/(_controls.size()+1);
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
        // The title is drawn taller and lower than in ButtonState: 6.4% of Game.HEIGHT high, with
        // its bottom at 3.2%.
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
