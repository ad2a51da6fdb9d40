/*
 * Turns libGDX gesture callbacks into calls on the state at the top of the GameStateManager stack.
 * Flings become one of four swipe directions, pan stops are forwarded and zoom is answered by the
 * state, while the remaining gestures are ignored. Returning false lets the input multiplexer pass
 * the same touch events on to TouchHandler.
 */
package net.mirorel.game.framework;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

import net.mirorel.game.game.abstracts.Direction;

public class GestureHandler implements GestureDetector.GestureListener {

    private GameStateManager _gameStateManager;

    public GestureHandler(GameStateManager gameStateManager) {

        _gameStateManager = gameStateManager;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {

        // The axis with the larger speed wins, and a tie counts as horizontal. The sign of its
        // speed picks the direction: positive is DOWN or RIGHT, anything else UP or LEFT.
        if (Math.abs(velocityX) < Math.abs(velocityY)) {
            if (velocityY > 0) {
                _gameStateManager.peek().swipe(Direction.DOWN);
            } else {
                _gameStateManager.peek().swipe(Direction.UP);
            }
        } else {
            if (velocityX > 0) {
                _gameStateManager.peek().swipe(Direction.RIGHT);
            } else {
                _gameStateManager.peek().swipe(Direction.LEFT);
            }
        }
        // Returning false leaves the event unconsumed even after a swipe is dispatched.
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        // Forwarded for every pan end, yet still reported as unhandled.
        _gameStateManager.peek().panStop(x, y, pointer, button);
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        // The state's answer is returned to the detector as whether the zoom was handled.
        return _gameStateManager.peek().zoom(initialDistance, distance);
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {

    }
}
