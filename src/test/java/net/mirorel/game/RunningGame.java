package net.mirorel.game;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputEventQueue;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.mirorel.game.framework.GameStateManager;
import net.mirorel.game.framework.UI.Button;
import net.mirorel.game.framework.abstracts.State;

/**
 * The real Game in a desktop window (under Xvfb where there is no display), driven by tests on its
 * render thread through the game's own input processor. Preferences live under target/, so a test
 * run leaves the player's own progress alone.
 */
public final class RunningGame {

    private static final File PREFS = new File("target/test-prefs");

    public Game game;
    public GameStateManager gsm;
    private final Thread _thread;
    private volatile Throwable _failure;

    /**
     * Starts the game from a first run, as on a new phone.
     */
    public static RunningGame start(Game.CustomCalls calls) {
        deleteAll(PREFS);
        return startAgain(calls);
    }

    /**
     * Starts the game again with the progress an earlier run kept.
     */
    public static RunningGame startAgain(Game.CustomCalls calls) {
        return new RunningGame(calls);
    }

    public static RunningGame start() {
        return start(new DesktopLauncher.AdStandIn());
    }

    private RunningGame(Game.CustomCalls calls) {
        newProcess();
        final CountDownLatch created = new CountDownLatch(1);
        final Game game = new Game(calls) {
            @Override
            public void create() {
                super.create();
                created.countDown();
            }
        };
        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(2 * Game.WIDTH, 2 * Game.HEIGHT);
        config.setForegroundFPS(60);
        config.setPreferencesConfig(PREFS.getAbsolutePath(), Files.FileType.Absolute);
        _thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Lwjgl3Application(game, config);
                } catch (Throwable t) {
                    _failure = t;
                    created.countDown();
                }
            }
        });
        _thread.setDaemon(true);
        _thread.start();
        try {
            created.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (_failure != null) throw new GdxRuntimeException(_failure);
        this.game = game;
        gsm = call(new Callable<GameStateManager>() {
            @Override
            public GameStateManager call() throws Exception {
                Field field = Game.class.getDeclaredField("_gameStateManager");
                field.setAccessible(true);
                return (GameStateManager) field.get(game);
            }
        });
    }

    /**
     * Runs the job on the render thread between two frames and returns its result.
     */
    public <T> T call(Callable<T> job) {
        FutureTask<T> task = new FutureTask<T>(job);
        Gdx.app.postRunnable(task);
        try {
            for (int i = 0; i < 600 && _thread.isAlive(); i++) {
                try {
                    return task.get(100, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    // the next frame has not come yet
                }
            }
            if (task.isDone()) return task.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new IllegalStateException(_thread.isAlive() ? "the game hangs" : "the game has ended", _failure);
    }

    public void run(final Runnable job) {
        call(new Callable<Object>() {
            @Override
            public Object call() {
                job.run();
                return null;
            }
        });
    }

    /**
     * Waits until the window has drawn n more frames.
     */
    public void frames(int n) {
        for (int i = 0; i < n && _thread.isAlive(); i++) {
            try {
                run(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } catch (IllegalStateException e) {
                // a frame that ended the game is its last
                if (_failure != null) throw e;
            }
        }
    }

    /**
     * Lets the given game time pass in the fixed steps Game.render uses, then draws a frame.
     */
    public void step(final float seconds) {
        run(new Runnable() {
            @Override
            public void run() {
                for (float t = 0; t < seconds; t += 0.015625f) gsm.update(0.015625f);
            }
        });
        frames(1);
    }

    public State top() {
        return call(new Callable<State>() {
            @Override
            public State call() {
                return gsm.peek();
            }
        });
    }

    /**
     * Presses and releases at a point of the screen, in pixels from its top left corner.
     */
    public void touch(float x, float y) {
        drag(x, y, x, y);
    }

    /**
     * Presses at one point of the screen, drags in a few moves to another and releases there, then
     * lets one fixed step pass.
     */
    public void drag(final float x0, final float y0, final float x1, final float y1) {
        run(new Runnable() {
            @Override
            public void run() {
                Gdx.input.getInputProcessor().touchDown((int) x0, (int) y0, 0, 0);
            }
        });
        for (int i = 1; i <= 4; i++) {
            final float f = i / 4f;
            if (x0 != x1 || y0 != y1) run(new Runnable() {
                @Override
                public void run() {
                    Gdx.input.getInputProcessor().touchDragged((int) (x0 + f * (x1 - x0)), (int) (y0 + f * (y1 - y0)), 0);
                }
            });
        }
        run(new Runnable() {
            @Override
            public void run() {
                Gdx.input.getInputProcessor().touchUp((int) x1, (int) y1, 0, 0);
                // one fixed step, which a fast frame may not run, so the state has seen the touch
                gsm.update(0.015625f);
            }
        });
        frames(1);
    }

    /**
     * The point of the screen, in pixels from its top left corner, where a viewport shows a point
     * of its world.
     */
    public Vector2 screen(final Viewport viewport, float x, float y) {
        final Vector2 point = new Vector2(x, y);
        run(new Runnable() {
            @Override
            public void run() {
                viewport.project(point);
                point.y = Gdx.graphics.getHeight() - point.y;
            }
        });
        return point;
    }

    /**
     * Taps the middle of a button of a menu screen, whose world is Game.HEIGHT / 10 units high.
     */
    public void tap(Button button) {
        float scale = Gdx.graphics.getHeight() / (Game.HEIGHT * 0.1f);
        touch((button.offset.x + button.x + 0.5f * button.width) * scale,
                Gdx.graphics.getHeight() - (button.offset.y + button.y + 0.5f * button.height) * scale);
    }

    public void key(final int keycode) {
        run(new Runnable() {
            @Override
            public void run() {
                Gdx.input.getInputProcessor().keyDown(keycode);
                Gdx.input.getInputProcessor().keyUp(keycode);
            }
        });
        frames(1);
    }

    /**
     * True once the application has ended, waiting up to ten seconds for it.
     */
    public boolean ended() throws InterruptedException {
        _thread.join(10000);
        return !_thread.isAlive();
    }

    public void exit() throws InterruptedException {
        if (_thread.isAlive()) {
            Gdx.app.exit();
            _thread.join(10000);
        }
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteAll(child);
        file.delete();
    }

    /**
     * A swipe: a drag of a tenth of a second whose events carry their times, given to the game by
     * the window's own input queue on the next frame. GestureDetector reads a fling's speed from
     * those times, which drag leaves all the same.
     */
    public void swipe(float x0, float y0, float x1, float y1) {
        swipe(x0, y0, x1, y1, 0.1f);
    }

    public void swipe(final float x0, final float y0, final float x1, final float y1, final float seconds) {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    Field field = Gdx.input.getClass().getDeclaredField("eventQueue");
                    field.setAccessible(true);
                    InputEventQueue queue = (InputEventQueue) field.get(Gdx.input);
                    long time = System.nanoTime();
                    queue.touchDown((int) x0, (int) y0, 0, 0, time);
                    for (int i = 1; i <= 4; i++)
                        queue.touchDragged((int) (x0 + i * (x1 - x0) / 4), (int) (y0 + i * (y1 - y0) / 4), 0, time + (long) (i * seconds * 2e8));
                    queue.touchUp((int) x1, (int) y1, 0, 0, time + (long) (seconds * 1e9));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        frames(2);
    }

    /**
     * Starts afresh what a new process starts afresh: Config numbers the levels it makes from a
     * static counter, and the level select reads those numbers as indices.
     */
    private static void newProcess() {
        try {
            Field counter = net.mirorel.game.game.utils.Config.class.getDeclaredField("COUNTER");
            counter.setAccessible(true);
            counter.setInt(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
