/*
 * Forwards raw touch and key input to the state at the top of the GameStateManager stack. Only
 * pointer 0, the first finger down, is passed on, so extra fingers are ignored here, and the back
 * key goes to the state's onBackKey.
 */
package net.mirorel.game.framework;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;

public class TouchHandler extends InputAdapter {

    private GameStateManager _gameStateManager;

    public TouchHandler(GameStateManager gameStateManager) {

        _gameStateManager = gameStateManager;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Other pointers return false, leaving the event unhandled.
        if (pointer == 0) {
            return _gameStateManager.peek().touchDown(screenX, screenY);
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer == 0) {
            return _gameStateManager.peek().touchUp(screenX, screenY);
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {

        if (pointer == 0) {
            return _gameStateManager.peek().touchMove(screenX, screenY);
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode)
    {
        if(keycode == Input.Keys.BACK)
        {
            return _gameStateManager.peek().onBackKey();
        }
        // Keys other than back are left to InputAdapter, which reports them unhandled.
        return super.keyUp(keycode);
    }
}
