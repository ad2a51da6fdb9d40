/*
 * Base class for game screens. Each screen is bound to its GameStateManager and gets a camera with
 * an ExtendViewport sized from the device aspect ratio. It also provides shared back-key handling
 * and iOS safe-area lookup.
 */
package net.mirorel.game.framework.abstracts;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.lang.reflect.Method;

import net.mirorel.game.Game;
import net.mirorel.game.framework.GameStateManager;

public abstract class State implements Responsive, Touchable, Zoomable, Swipe {

    protected GameStateManager _gsm;
    protected OrthographicCamera _camera;
    protected Viewport viewport;

    public void pause() {
    }

    public State(GameStateManager gsm) {
        _gsm = gsm;
        _camera = new OrthographicCamera();
        // Long side over short side, so 1920x1080 and 1080x1920 both give about 1.78. The minimum
        // world size is then Game.HEIGHT times that ratio wide by Game.HEIGHT high, both scaled by
        // 0.1.
        float ratio = (float) Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight())
                / Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        viewport = new ExtendViewport(Game.HEIGHT * ratio * 0.1f, Game.HEIGHT * 0.1f, _camera);
    }

    public boolean onBackKey(){
        // The back key is consumed only when another screen lies beneath this one. With one screen
        // left it returns false, so the caller can handle the key.
        if (_gsm.getScreensCount() > 1)
        {
            _gsm.pop();
            return true;
        }
        return false;
    }

    protected Vector2 getIOSSafeAreaInsets() {
        Vector2 result = new Vector2();

        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            try {
                // The method is looked up by reflection and invoked as a static method. Any
                // failure is printed and zero insets are returned, the same result as on every
                // other platform.
                Class<?> c = Class.forName("net.mirorel.game.IOSLauncher");
                Method m = c.getDeclaredMethod("getSafeAreaInsets");
                result = (Vector2) m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
