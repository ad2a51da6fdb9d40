/*
 * Runs the game loop. create builds the sprite batch and a state stack that starts at MenuState,
 * routes input through a gesture detector and a touch handler to that stack, and seeds saved
 * settings on first launch. render advances the stack in fixed steps of 1/64 second and then draws
 * it once per frame, while pause and resize are passed on to the stack. Platform services such as
 * ads come in through the CustomCalls object given to the constructor.
 */
package net.mirorel.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.input.GestureDetector;

import net.mirorel.game.framework.GameStateManager;
import net.mirorel.game.framework.GestureHandler;
import net.mirorel.game.framework.TouchHandler;
import net.mirorel.game.game.abstracts.RewardedVideoEventHandler;
import net.mirorel.game.game.constants.Constants;
import net.mirorel.game.states.MenuState;

public class Game extends ApplicationAdapter {

    /**
     * Platform hooks for ads supplied by the launcher; states reach them through getCustomCalls.
     */
    public interface CustomCalls {
        void showAds();
        void loadVideo(final RewardedVideoEventHandler delegate);
        void showVideo();
    }

    private PolygonSpriteBatch _batch;

    private GameStateManager _gameStateManager;

    /**
     * 1/64 second per update step.
     */
    private final float TIME_STEP = 0.015625f;
    /**
     * Frame time not yet consumed by update steps; it is below TIME_STEP whenever render's loop
     * ends.
     */
    private float _accumulator;
    private final CustomCalls customCalls;
    public static int WIDTH = 540;
    public static int HEIGHT = 360;

    public CustomCalls getCustomCalls() {
        return customCalls;
    }

    public Game(CustomCalls customCalls) {
        this.customCalls = customCalls;
    }

    public static void print(Object message) {
        System.out.println(message);
    }

    @Override
    public void create() {

        _batch = new PolygonSpriteBatch();

        _gameStateManager = new GameStateManager(this);
        _gameStateManager.push(new MenuState(_gameStateManager));


        InputMultiplexer multiplexer = new InputMultiplexer();
        // The gesture detector sees each event first; TouchHandler gets it only when the detector
        // does not report it handled.
        multiplexer.addProcessor(new GestureDetector(new GestureHandler(_gameStateManager)));
        multiplexer.addProcessor(new TouchHandler(_gameStateManager));

        // Delivers the Android back key to TouchHandler.keyUp instead of letting the system close
        // the activity.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(multiplexer);

        initData();

    }

    @Override
    public void pause() {
        _gameStateManager.pause();
    }

    @Override
    public void resume() {

    }

    private void initData() {
        Preferences prefs = Gdx.app.getPreferences("Game Settings");
        // A missing key reads as false, so the block runs on first launch only, storing the
        // starting coin count and then the flag; flush writes both to storage.
        boolean afterFirstRun = prefs.getBoolean("GameSettingsFirstRunKey");

        if (!afterFirstRun) {
            prefs.putInteger("GameSettingsNumberOfCoins", Constants.INITIAL_NUMBER_OF_COINS);
            prefs.putBoolean("GameSettingsFirstRunKey", true);
            prefs.flush();
        }
    }
    
    @Override
    public void render() {

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // For example, a 0.05 second frame gives three updates of 0.015625 and leaves 0.003125 for
        // the next frame; a long frame runs many updates in one go before a single draw.
        _accumulator += Gdx.graphics.getDeltaTime();

        while (_accumulator >= TIME_STEP) {
            _accumulator -= TIME_STEP;

            _gameStateManager.update(TIME_STEP);
        }
        _gameStateManager.render(_batch);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        _gameStateManager.resize(width, height);
    }

    @Override
    public void dispose() {
        _batch.dispose();
    }
}
