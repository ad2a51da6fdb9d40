package net.mirorel.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.Callable;

import net.mirorel.game.DesktopLauncher;
import net.mirorel.game.RunningGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MenuStateTest {

    private RunningGame _run;

    @After
    public void exit() throws InterruptedException {
        _run.exit();
    }

    private int coins() {
        return _run.call(new Callable<Integer>() {
            @Override
            public Integer call() {
                return Gdx.app.getPreferences("Game Settings").getInteger("GameSettingsNumberOfCoins");
            }
        });
    }

    @Test
    public void startOpensTheMenuAndTheFirstRunStores100Coins() throws InterruptedException {
        _run = RunningGame.start();
        assertTrue(_run.top() instanceof MenuState);
        assertEquals(100, coins());

        _run.run(new Runnable() {
            @Override
            public void run() {
                Gdx.app.getPreferences("Game Settings").putInteger("GameSettingsNumberOfCoins", 40).flush();
            }
        });
        _run.exit();
        _run = RunningGame.startAgain(new DesktopLauncher.AdStandIn());
        assertEquals(40, coins());
    }

    @Test
    public void backKeyAsksFirstAndConfirmExits() throws InterruptedException {
        _run = RunningGame.start();
        _run.key(Input.Keys.BACK);
        ConfirmExitState dialog = (ConfirmExitState) _run.top();
        _run.tap(dialog._controls.get(0));
        assertTrue(_run.top() instanceof MenuState);

        _run.key(Input.Keys.BACK);
        dialog = (ConfirmExitState) _run.top();
        _run.tap(dialog._controls.get(1));
        assertTrue(_run.ended());
    }
}
