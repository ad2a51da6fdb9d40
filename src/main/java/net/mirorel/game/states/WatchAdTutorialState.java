/*
 * Offers a rewarded video. On construction it asks the platform calls to load a video, and it
 * shows an animated waiting sprite while the start button is disabled. Once the load callback
 * enables that button, it shows the label instead. Tapping start asks the platform to show the
 * video, and the video callbacks drive the rest: a reward refreshes the caller and is remembered,
 * closing the video pops this state, and a failed load requests another one. On dispose, the
 * caller is told it is active again only if a reward arrived.
 */
package net.mirorel.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.Game;
import net.mirorel.game.framework.GameStateManager;
import net.mirorel.game.framework.UI.Button;
import net.mirorel.game.framework.abstracts.State;
import net.mirorel.game.game.abstracts.Direction;
import net.mirorel.game.game.abstracts.Refreshable;
import net.mirorel.game.game.abstracts.RewardedVideoEventHandler;
import net.mirorel.game.game.utils.AnimatedSprite;
import net.mirorel.game.game.utils.LabelWithImage;

public class WatchAdTutorialState extends State implements RewardedVideoEventHandler{

    private LabelWithImage _label;
    private AnimatedSprite _sprite;
    protected Refreshable _delegate;
    protected List<Button> _controls;
    /**
     * Set only by onRewarded and read in dispose, so closing the video without a reward leaves the
     * caller un-notified.
     */
    private boolean _rewardReceived;
    private Button _start;

    public WatchAdTutorialState(GameStateManager gsm) {
        super(gsm);
    }

    public WatchAdTutorialState(GameStateManager gsm, FreeTypeFontGenerator fontGenerator, Refreshable caller) {
        super(gsm);
        // Registers this state as the handler for the video callbacks below;
        // onRewardedVideoAdLoaded later enables the start button.
        this._gsm.game.getCustomCalls().loadVideo(this);
        this._delegate = caller;
        Gdx.gl.glClearColor(0.9254902f, 0.8784314f, 0.7019608f, 1);
        _sprite = new AnimatedSprite(new Texture("connecting.png"), 0, 4, 1);
        Button close = new Button(new Texture("continue.png"));
        close.action = new Runnable() {
            @Override
            public void run() {
                _gsm.pop();
            }
        };
        _start = new Button(new Texture("next.png"));
        _start.action = new Runnable() {
            @Override
            public void run() {
                _gsm.game.getCustomCalls().showVideo();
            }
        };
        // The start button stays disabled until the load callback, and render uses the same flag
        // to choose between the waiting sprite and the label.
        _start.disabled = true;
        _controls = new LinkedList<Button>();
        _controls.add(close);
        _controls.add(_start);
        // Layout is in camera units, one tenth of Game.WIDTH, and each button is a quarter of
        // that. The margin centres a span of 3.6 button widths, and start sits 2.6 button widths
        // after the margin. For example, with cameraWidth 100 the buttons are 25 wide, margin is
        // (100 - 90) / 2 = 5, and start runs from 70 to 95.
        float cameraWidth = Game.WIDTH * 0.1f;
        float btnWidth = cameraWidth / 4f;
        float margin = (cameraWidth - btnWidth * 3 * 1.2f) / 2;
        close.setXY(margin, Game.HEIGHT* 0.03f * 0.1f);
        // Height is scaled by the same factor as width, keeping the texture's aspect ratio.
        close.setSize(btnWidth, (close.height * btnWidth) / close.width);
        _start.setXY(margin + (btnWidth * 0.6f /2 + btnWidth) * 2, Game.HEIGHT* 0.03f * 0.1f);
        _start.setSize(btnWidth, (_start.height * btnWidth) / _start.width);
        FreeTypeFontGenerator.FreeTypeFontParameter params = new FreeTypeFontGenerator.FreeTypeFontParameter();
        params.color.set(Color.valueOf("#ffffff"));
        params.borderWidth = 2;
        params.size = 30;
        _label = new LabelWithImage(fontGenerator, params, "Watch a short video\n to get your reward!", new Texture("coin.png"));
        _label.offsetY = Game.HEIGHT *0.550f * 0.1f;
        _label.offsetX = Game.WIDTH *0.05f * 0.1f;
    }

    @Override
    public void update(float dt) {
        for(Button button: _controls) {
            button.update(dt);
        }
        _label.update(dt);
        _sprite.update(dt);
    }

    @Override
    public void render(Batch sb) {
        sb.setProjectionMatrix(_camera.combined);
        sb.begin();
        // Until the video has loaded, the sprite is drawn at half size in camera units and centred
        // horizontally in the world.
        if(_start.disabled) {
            sb.draw(
                    _sprite.getCurrentTexture(),
                    (viewport.getWorldWidth() - _sprite.getWidth() * 0.5f * 0.1f) * 0.5f,
                    (_start.height + ((Game.HEIGHT*1.03f) - _sprite.getHeight() * 0.5f) * 0.1f) * 0.5f,
                    _sprite.getWidth() * 0.5f * 0.1f ,
                    _sprite.getHeight() * 0.5f * 0.1f);
        } else {
            _label.render(sb);
        }
        for(Button button: _controls) {
            // The offset is recomputed every frame so the buttons stay centred when a resize makes
            // the world wider than the camera width.
            button.offset.x = (viewport.getWorldWidth() - (Game.WIDTH * 0.1f)) * 0.5f;
            button.render(sb);
        }
        sb.end();
    }

    @Override
    public void resize(int width, int height) {
        // The third argument re-centres the camera on the new viewport.
        viewport.update(width, height, true);
    }

    @Override
    public void dispose() {
        for(Button button: _controls) {
            button.dispose();
        }
        _sprite.dispose();
        _label.dispose();
        // The caller was already refreshed in onRewarded; this extra notice is sent only when a
        // reward came.
        if(_rewardReceived) {
            _delegate.onStateActiveAgain();
        }
    }

    @Override
    public boolean onBackKey() {
        // Pops only when a state of this type is on top, otherwise the key is left unhandled.
        if (_gsm.peek() instanceof WatchAdTutorialState) {
            _gsm.pop();
            return true;
        }
        return false;
    }

    @Override
    public boolean touchDown(float screenX, float screenY) {
        Vector2 touch = new Vector2();
        viewport.unproject(touch.set(screenX, screenY));
        boolean isPressed = false;
        for(Button button: _controls) {
            // The first button that claims the touch ends the loop, so later buttons do not see
            // it.
            isPressed = button.touchDown(touch.x, touch.y);
            if(isPressed) return true;
        }
        return isPressed;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean swipe(Direction direction) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean touchMove(float x, float y) {
        Vector2 touch = new Vector2();
        viewport.unproject(touch.set(x, y));
        for(Button button: _controls) {
            button.touchMove(touch.x, touch.y);
        }

        // Returns true for every move, so moves never pass on to other handlers.
        return true;
    }

    @Override
    public boolean touchUp(float screenX, float screenY) {
        Vector2 touch = new Vector2();
        viewport.unproject(touch.set(screenX, screenY));
        boolean toExit = false;
        for(Button button: _controls) {
            // A button that reports a release runs its action, which either pops this state or
            // shows the video.
            toExit = button.touchUp(touch.x, touch.y);
            if(toExit) {
                button.run();
                return true;
            }
        }
        return toExit;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        _start.disabled = false;
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Pops whether or not a reward was given; dispose decides whether the caller is notified.
        _gsm.pop();
    }

    @Override
    public void onRewarded() {
        _delegate.refresh();
        _rewardReceived = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad() {
        // Requests a new load; the start button stays disabled and the sprite keeps showing until
        // a load succeeds.
        this._gsm.game.getCustomCalls().loadVideo(this);
    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
