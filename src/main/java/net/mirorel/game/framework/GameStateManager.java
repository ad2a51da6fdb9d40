package net.mirorel.game.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.Stack;

import net.mirorel.game.Game;
import net.mirorel.game.framework.abstracts.State;

/**
 * Stack of states. Only the top state is updated, drawn and given input.
 */
public class GameStateManager {

    public final Game game;
    private final Stack<State> _states = new Stack<>();

    public GameStateManager(Game game) {
        this.game = game;
    }

    /**
     * A state entering the stack is sized to the current screen, since its viewport is otherwise
     * only updated on the next window resize.
     */
    public void push(State state) {
        state.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        _states.push(state);
    }

    public void pop() {
        _states.pop().dispose();
    }

    /**
     * Replaces the top state, disposing it.
     */
    public void set(State state) {
        pop();
        push(state);
    }

    public State peek() {
        return _states.peek();
    }

    public int getScreensCount() {
        return _states.size();
    }

    public void update(float dt) {
        _states.peek().update(dt);
    }

    public void render(Batch batch) {
        _states.peek().render(batch);
    }

    /**
     * Every state is resized, so one uncovered by a pop already fits the window.
     */
    public void resize(int width, int height) {
        for (State state : _states) {
            state.resize(width, height);
        }
    }

    public void pause() {
        _states.peek().pause();
    }
}
