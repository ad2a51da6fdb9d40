/*
 * Main menu with three buttons that push level selection, map selection, or a betting screen
 * before an AI match, leaving the menu on the stack underneath. Looping music is paused whenever a
 * button pushes a screen, and update resumes it only once the menu is back on top. The logo drifts
 * along a small circle driven by the elapsed time in _t. The back key pushes a confirmation screen
 * whose action exits the application. _controls and _tex come from ButtonState.
 */
package net.mirorel.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;

import net.mirorel.game.Game;
import net.mirorel.game.framework.GameStateManager;
import net.mirorel.game.framework.UI.Button;

public class MenuState extends ButtonState
{
    /**
     * Elapsed seconds driving the logo motion; it starts at 0, so cos gives 1 and sin gives 0 on
     * the first frame.
     */
    private float _t;
    private Button _startSinglePlayerGameButton;
    private Button _startSharedScreenGameButton;
    private Button _watchAIGameButton;
    protected Music _bgSound;
    private Texture _logo;
    private float _logoX;
    private float _logoY;

    public MenuState(final GameStateManager gsm)
    {
        super(gsm);

        final float w = 0.1f * Game.WIDTH;
        Gdx.gl.glClearColor(0.9254902f, 0.8784314f, 0.7019608f, 1);
        _bgSound = Gdx.audio.newMusic(Gdx.files.internal("sounds/background.wav"));
        _bgSound.setLooping(true);
        _bgSound.setVolume(0.15f);

        _logo = new Texture("logo.png");
        // At t = 0 the logo sits 0.5 right of and 0.1 above its centred base position; the offset
        // rotates as _t grows.
        _logoX = MathUtils.cos(_t) * 0.5f - MathUtils.sin(_t) * 0.1f + 0.5f * (viewport.getWorldWidth() - 0.5f * _logo.getWidth() * 0.1f);
        _logoY = MathUtils.sin(_t) * 0.5f + MathUtils.cos(_t) * 0.1f  + viewport.getWorldHeight() - 0.55f * _logo.getHeight() * 0.1f;

        _tex = new Texture("splash.png");
        _tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        _startSinglePlayerGameButton = new Button(new Texture("single.png"));
        _startSharedScreenGameButton = new Button(new Texture("multi.png"));
        _watchAIGameButton = new Button(new Texture("bet_button.png"));

        _startSinglePlayerGameButton.action = new Runnable()
        {
            @Override
            public void run()
            {
                gsm.push(new LoadingLevelSelectState(gsm));
                _bgSound.pause();
            }
        };
        _startSharedScreenGameButton.action = new Runnable()
        {
            @Override
            public void run()
            {
                gsm.push(new LoadingMapSelectState(gsm));
                _bgSound.pause();
            }
        };
        _watchAIGameButton.action = new Runnable()
        {
            @Override
            public void run()
            {
                gsm.push(new LoadingBetState(gsm, new WatchAIPlayState(gsm)));
                _bgSound.pause();
            }
        };

        // Clears whatever ButtonState placed in _controls so the list holds only these three
        // buttons, in this order.
        _controls.clear();
        _controls.add(_startSinglePlayerGameButton);
        _controls.add(_startSharedScreenGameButton);
        _controls.add(_watchAIGameButton);

        // With three buttons bw = w / 4 and bx = 0.2 * bw; each step is bw + 0.3 * bw, giving x =
        // 0.2bw, 1.5bw and 2.8bw, and the last right edge of 3.8bw leaves an equal 0.2bw margin.
        // The step divides by size - 1, so the spacing needs at least two buttons.
        float bw = w / (1 + _controls.size());
        float bx = (w - 1.2f * bw * _controls.size()) / 2;
        for (Button b : _controls)
        {
            b.setXY(bx, 0.03f * Game.HEIGHT * 0.1f);
            b.setSize(bw, bw * b.height / b.width);
            bx += bw + 0.2f * bw * _controls.size() / (_controls.size() - 1);
        }
    }

    @Override
    public void update(float dt)
    {
        // _t is advanced before cos is evaluated, and sin and the y position reuse that new value.
        _logoX = MathUtils.cos(_t += dt) * 0.5f - MathUtils.sin(_t) * 0.1f + 0.5f * (viewport.getWorldWidth() - _logo.getWidth() * 0.5f * 0.1f);
        _logoY = MathUtils.sin(_t) * 0.5f + MathUtils.cos(_t) * 0.1f  + viewport.getWorldHeight() - _logo.getHeight() * 0.55f * 0.1f;

        // The music resumes only while the menu is the top screen, which undoes the pause applied
        // when a button pushed another screen.
        if (!_bgSound.isPlaying() && _gsm.peek() instanceof MenuState)
        {
            _bgSound.play();
        }
    }

    @Override
    public void render(Batch batch)
    {
        batch.setProjectionMatrix(_camera.combined);
        batch.begin();
        // The splash is scaled to the 0.1 * Game.WIDTH strip width, keeps its aspect ratio, and is
        // centred both ways.
        float sh = 0.1f * Game.WIDTH * _tex.getHeight() / _tex.getWidth();
        batch.draw(_tex, 0.5f * (viewport.getWorldWidth() - 0.1f * Game.WIDTH), 0.5f * (viewport.getWorldHeight() - sh), 0.1f * Game.WIDTH, sh);

        batch.draw(_logo, _logoX, _logoY, 0.5f * 0.1f * _logo.getWidth(), 0.5f * 0.1f * _logo.getHeight());

        for (Button b : _controls)
        {
            b.offset.x = 0.5f * (viewport.getWorldWidth() - 0.1f * Game.WIDTH);
            b.render(batch);
        }

        batch.end();
    }

    @Override
    public void dispose()
    {
        super.dispose();
        _logo.dispose();
        _bgSound.dispose();
    }

    @Override
    public boolean onBackKey()
    {
        // Always returns true, so the key is consumed and the exit happens only after
        // confirmation.
        _gsm.push(new ConfirmExitState(_gsm, new Runnable()
        {
            @Override
            public void run()
            {
                Gdx.app.exit();
            }
        }));

        return true;
    }

}
