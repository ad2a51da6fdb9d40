package net.mirorel.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import net.mirorel.game.DesktopLauncher;
import net.mirorel.game.RunningGame;
import net.mirorel.game.framework.UI.Button;
import net.mirorel.game.game.Tab;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.players.Granade;
import net.mirorel.game.game.players.Player;
import net.mirorel.game.game.players.Weapon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A shared-screen match played through the window's input, and its pause menu.
 */
public class MatchTest {

    /**
     * Indexes of weapon buttons in the weapon menu, in the order of the kinds array below.
     */
    private static final int GRANADE = 4, SHOTGUN = 6, ROPE = 11;

    private RunningGame _run;
    private SharedScreenGameState _match;
    private int _ads;

    @After
    public void exit() throws InterruptedException {
        if (_run != null) _run.exit();
    }

    /**
     * From the menu: the shared-screen button, the map select's next, the tutorial's next.
     */
    private void startMatch() {
        // Each button leads to the next screen: shared screen, then the map's next, then the
        // tutorial's next. The 2 s step at the end lets the match settle.
        _run = RunningGame.start(new DesktopLauncher.AdStandIn() {
            @Override
            public void showAds() {
                _ads++;
            }
        });
        _run.tap(((MenuState) _run.top())._controls.get(1));
        _run.tap(((LoadingMapSelectState) _run.top())._controls.get(1));
        _run.tap(((LoadingState) _run.top())._controls.get(0));
        _match = (SharedScreenGameState) _run.top();
        _run.step(2);
    }

    private Arena arena() {
        return _match._arena;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object object, String name) throws Exception {
        // Walks up from the object's own class until it finds the field; at the class with no
        // superclass, the NoSuchFieldException is thrown again.
        for (Class<?> c = object.getClass(); ; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    private OrthographicCamera camera() {
        return _match._cameraController.getCamera();
    }

    private Vector2 screen(float x, float y) {
        return _run.screen(_match._cameraController.getViewport(), x, y);
    }

    private void touch(Vector2 at) {
        _run.touch(at.x, at.y);
        // Half a second after each touch lets the UI respond before the next check.
        _run.step(0.5f);
    }

    private void touch(Button button) {
        // Taps the centre of the button in world units; the button's offset is added to its
        // position.
        touch(screen(button.offset.x + button.x + button.width / 2, button.offset.y + button.y + button.height / 2));
    }

    private Player player() {
        return arena().getIndicator().getIndicatedPlayer();
    }

    /**
     * Puts a body, at rest, above the sea beyond the island, as a blast would throw it.
     */
    private void drop(final Body body, final float x) {
        _run.run(new Runnable() {
            @Override
            public void run() {
                // Sets a height of 20 and zero velocity so the fall starts from rest, and wakes
                // the body so the physics moves it.
                body.setTransform(x, 20, 0);
                body.setLinearVelocity(0, 0);
                body.setAwake(true);
            }
        });
        // One second of falling takes the body into the water.
        _run.step(1);
    }

    private Vector2 position(final Body body) {
        return _run.call(new Callable<Vector2>() {
            @Override
            public Vector2 call() {
                // Copies the position, because a Box2D Body returns the same vector on each call.
                return body.getPosition().cpy();
            }
        });
    }

    /**
     * Once the camera stands still, presses on the player and drags by (dx, dy) world units before
     * releasing: the shot flies the other way, as from a sling.
     */
    private void aim(Player player, float dx, float dy) {
        // Waits up to 5 s while the camera moves on its own, since the screen points depend on
        // where the camera is.
        for (int i = 0; i < 20 && _match._cameraController.isAuto(); i++) _run.step(0.25f);
        Vector2 at = position(player.getBody());
        Vector2 from = screen(at.x, at.y), to = screen(at.x + dx, at.y + dy);
        _run.drag(from.x, from.y, to.x, to.y);
    }

    /**
     * Toward the middle of the island, where the other players stand.
     */
    private float inward(Player player) {
        // A player left of x = 50 faces +1, any other player −1.
        return position(player.getBody()).x < 50 ? 1 : -1;
    }

    /**
     * Taps the player to open the weapon menu and taps the weapon's button.
     */
    private void pick(Player player, int weapon) throws Exception {
        Vector2 at = position(player.getBody());
        touch(screen(at.x, at.y));
        // The weapon menu must be open before its button is tapped, or the tap would land on the
        // map.
        Tab menu = field(arena(), "_weaponMenu");
        assertEquals(Tab.TabState.APPEARED, menu.getState());
        touch(this.<List<Button>>field(menu, "_buttons").get(weapon));
    }

    private boolean waitForRound(int round, float seconds) {
        // Steps half a second at a time until the round is reached or the time runs out, and
        // reports which.
        for (float t = 0; t < seconds && arena().getRoundNumber() < round; t += 0.5f) _run.step(0.5f);
        return arena().getRoundNumber() >= round;
    }

    @Test
    public void tapDragAndReleaseJumpsAndAPickedWeaponIsFiredAndFollowed() throws Exception {
        startMatch();
        // The wind is the x part of the world's gravity.
        final int wind = (int) arena().getWorld().getGravity().x;
        // Replaces the arena's Random with one that counts up from three past the current wind, so
        // the next wind is chosen the same way in every run.
        arena().rand = new Random() {
            int _wind = wind + 3;

            @Override
            public int nextInt(int bound) {
                // For example, with wind 2 and bound 5, the first call returns 6 % 5 = 1.
                return ++_wind % bound;
            }
        };
        Player player = player();
        float inward = inward(player);
        Vector2 start = position(player.getBody());
        // Without a weapon, dragging back and down from the player makes it jump inward and up.
        aim(player, -2 * inward, -2);
        _run.step(0.3f);
        assertTrue(position(player.getBody()).dst(start) > 1);
        // The alpha of the shared batch must be back at 1 once the aiming sprite is drawn.
        assertEquals("the sprites after the aiming one stay opaque", 1, this.<Batch>field(_run.game, "_batch").getColor().a, 0);
        _run.step(3);
        assertEquals("a jump does not end the turn", 0, arena().getRoundNumber());

        pick(player, GRANADE);
        assertTrue(player.getWeapon() instanceof Granade);
        float cameraY = camera().position.y;
        // A drag straight down sends the grenade straight up.
        aim(player, 0, -3);
        _run.step(0.5f);
        assertTrue("the camera follows the shot up", camera().position.y > cameraY + 1);
        assertTrue(waitForRound(1, 10));
        // The turn has passed to another team.
        assertFalse(arena().getTeamManager().getCurrent().getPlayers().contains(player));
        assertNotEquals("the wind changes", wind, arena().getWorld().getGravity().x, 0);
    }

    @Test
    public void eachOfTheTwelveWeaponsCanBePickedAndFired() throws Exception {
        startMatch();
        String[] kinds = {"dig", "long jump", "self attack", "Wallcross", "Granade", "Bomb", "Shotgun", "Pulga", "Banana",
                "Airstrike", "SmokeGranade", "Rope"};
        // Each weapon gets a fresh match on the same level, so no earlier shot changes its
        // results.
        for (int i = 0; i < kinds.length; i++) {
            if (i > 0) {
                _run.run(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces the match on the state stack, so only one match screen is
                        // there.
                        _run.gsm.set(new SharedScreenGameState(_run.gsm, arena().levelId));
                    }
                });
                _match = (SharedScreenGameState) _run.top();
                _run.step(2);
            }
            Player player = player();
            pick(player, i);
            Weapon weapon = player.getWeapon();
            // The first three picks make the player itself the weapon; the others must match the
            // weapon class by name.
            assertTrue(kinds[i], i < 3 ? weapon == player : weapon.getClass().getSimpleName().equals(kinds[i]));
            float inward = inward(player);
            // The rope is dragged 2.8 units upward, so it flies down into the ground; every other
            // weapon is dragged back and down, and flies up.
            aim(player, -2 * inward, i == ROPE ? 2.8f : -2);
            if (i == SHOTGUN) {
                _run.step(2);
                // The shotgun needs a second shot before its turn ends.
                aim(player, -2 * inward, -2);
            }
            if (i == ROPE) {
                _run.step(0.5f);
                assertTrue("the rope grips the ground", arena().getJoint().isActive());
            } else if (i == 0) {
                assertFalse("a dig, like a jump, does not end the turn", waitForRound(1, 3));
            } else {
                assertTrue(kinds[i], waitForRound(1, 12));
            }
        }
    }

    @Test
    public void playersAndWeaponsThatFallIntoTheWaterSink() throws Exception {
        startMatch();
        Player current = player();
        // The first player of the first team that is not playing this turn.
        Player waiting = arena().getTeamManager().getInactiveTeams().get(0).getPlayers().get(0);
        pick(current, GRANADE);
        Weapon granade = current.getWeapon();
        aim(current, -2 * inward(current), -2);
        // Drops the waiting player to the left of the island and the grenade to the right, both
        // into the water.
        drop(waiting.getBody(), -60);
        drop(granade.getBody(), 150);
        assertFalse(arena().getPlayers().contains(waiting));
        assertFalse(arena().getTeamManager().getInactiveTeams().get(0).getPlayers().contains(waiting));
        assertFalse(arena().weapons.contains(granade));
        assertTrue("the sunk weapon ends the turn", waitForRound(1, 3));

        Player next = player();
        drop(next.getBody(), -60);
        assertFalse(arena().getPlayers().contains(next));
        // The current player's own sinking ends the turn within drop's one-second step.
        assertEquals("the player's own sinking ends the turn", 2, arena().getRoundNumber());
    }

    @Test
    public void theCameraPansOnDragAndZoomsOnPinchWithinItsBounds() {
        startMatch();
        float height = Gdx.graphics.getHeight();
        // Five drags to the right pan the view to the left as far as it can go.
        for (int i = 0; i < 5; i++) _run.drag(100, height * 0.2f, 1000, height * 0.2f);
        assertEquals("left bound -20, half a view 27, 20 beyond", -13, camera().position.x, 0.01f);
        _run.drag(540, height * 0.2f, 340, height * 0.2f);
        assertTrue("the view follows the finger", camera().position.x > -12);

        // Fingers moving apart from 1000 to 200 zoom out to 2.7; the reverse motion brings the
        // zoom back to 1.0.
        assertEquals("fingers closing zoom out", 2.7f, pinch(1000, 200), 0.001f);
        assertEquals(1.0f, pinch(200, 1000), 0.001f);

        // the next team's players high up beyond the bound: the turn's pan stops at the bound,
        // from where they are in view
        _run.drag(1000, height * 0.2f, 100, height * 0.2f);
        // The next team's players are placed at x = −25, beyond the left bound, from y = 400
        // upward, one every 10 units.
        final List<Player> next = arena().getTeamManager().getInactiveTeams().get(0).getPlayers();
        _run.run(() -> {
            for (int i = 0; i < next.size(); i++) next.get(i).getBody().setTransform(-25, 400 + 10 * i, 0);
        });
        // Sinking the current player passes the turn, and the camera pans toward the next team.
        drop(player().getBody(), -60);
        _run.step(1.5f);
        assertEquals(-13, camera().position.x, 0.01f);
    }

    @Test
    public void aRopeShotDownToTheLeftFliesAtItsFullSpeed() throws Exception {
        startMatch();
        final Player player = player();
        pick(player, ROPE);
        for (int i = 0; i < 20 && _match._cameraController.isAuto(); i++) _run.step(0.25f);
        Vector2 at = position(player.getBody());
        // The drag goes 3.5 units right and 0.6 units up, so the rope flies left and down.
        final Vector2 from = screen(at.x, at.y), to = screen(at.x + 3.5f, at.y + 0.6f);
        // The touches are sent straight to the input processor inside one call, so no frame runs
        // between release and the single update of 1/64 s.
        Vector2[] speeds = _run.call(() -> {
            Gdx.input.getInputProcessor().touchDown((int) from.x, (int) from.y, 0, 0);
            for (int i = 1; i <= 4; i++) Gdx.input.getInputProcessor().touchDragged((int) (from.x + i * (to.x - from.x) / 4), (int) (from.y + i * (to.y - from.y) / 4), 0);
            Gdx.input.getInputProcessor().touchUp((int) to.x, (int) to.y, 0, 0);
            Weapon rope = player.getWeapon();
            _run.gsm.update(0.015625f);
            return new Vector2[]{rope.getBody().getLinearVelocity().cpy(), field(rope, "_velocity")};
        });
        assertTrue(speeds[1].x < 0 && speeds[1].y < 0);
        // The body's velocity after one update must equal the rope's stored velocity, so the rope
        // has not slowed.
        assertEquals(speeds[1].x, speeds[0].x, 0.01f);
        assertEquals(speeds[1].y, speeds[0].y, 0.01f);
    }

    /**
     * One finger held at the left, a second one moving from one x to another in many steps;
     * returns the zoom.
     */
    private float pinch(final int from, final int to) {
        return _run.call(new Callable<Float>() {
            @Override
            public Float call() {
                // Both fingers stay on a quarter of the screen's height, so only the distance
                // between them changes.
                int y = Gdx.graphics.getHeight() / 4;
                Gdx.input.getInputProcessor().touchDown(100, y, 0, 0);
                Gdx.input.getInputProcessor().touchDown(from, y, 1, 0);
                // Moves the second finger in 101 steps from the start x to the end x, both
                // included.
                for (int i = 0; i <= 100; i++) Gdx.input.getInputProcessor().touchDragged(from + (to - from) * i / 100, y, 1);
                Gdx.input.getInputProcessor().touchUp(to, y, 1, 0);
                Gdx.input.getInputProcessor().touchUp(100, y, 0, 0);
                return camera().zoom;
            }
        });
    }

    @Test
    public void pauseOpensTheMenuWhoseExitAsksThenLeavesWithAnAdPerScreen() throws Exception {
        startMatch();
        Tab menu = field(arena(), "_pauseMenu");
        List<Button> buttons = field(menu, "_buttons");
        // The pause button is the arena's, not one of the pause menu buttons.
        touch(arena().getPauseButton());
        assertTrue(arena().isPaused());
        assertEquals(Tab.TabState.APPEARED, menu.getState());
        Vector2 at = position(player().getBody());
        _run.step(1);
        // Position is compared after a full second of steps.
        assertEquals("the match stands still", at, position(player().getBody()));

        // Button 2 toggles the sound.
        touch(buttons.get(2));
        assertTrue(arena().isMuted);
        touch(buttons.get(2));
        assertFalse(arena().isMuted);
        touch(arena().getPauseButton());
        assertFalse(arena().isPaused());

        // BACK pauses the match and opens the exit dialog; its first control goes back to the
        // match.
        _run.key(Input.Keys.BACK);
        assertTrue(arena().isPaused());
        _run.tap(((ConfirmExitState) _run.top())._controls.get(0));
        assertSame(_match, _run.top());
        _run.step(0.5f);

        // Button 0 asks to exit; the dialog's second control confirms.
        touch(buttons.get(0));
        _run.tap(((ConfirmExitState) _run.top())._controls.get(1));
        assertTrue(_run.top() instanceof MenuState);
        assertEquals("the dialog and the match", 2, _ads);
    }

    @Test
    public void restartAsksThenStartsTheSameMapAfresh() throws Exception {
        startMatch();
        List<Button> buttons = field(field(arena(), "_pauseMenu"), "_buttons");
        touch(arena().getPauseButton());
        // Mutes the sound first, to check that muting carries over into the new match.
        touch(buttons.get(2));
        touch(buttons.get(1));
        // The restart dialog's first control cancels; the second control confirms.
        _run.tap(((ConfirmRestartState) _run.top())._controls.get(0));
        assertSame(_match, _run.top());

        touch(buttons.get(1));
        _run.tap(((ConfirmRestartState) _run.top())._controls.get(1));
        SharedScreenGameState old = _match;
        _match = (SharedScreenGameState) _run.top();
        assertNotSame(old, _match);
        // The new match replaces the old one on the stack, so the menu and the match are the only
        // two screens.
        assertEquals(2, _run.gsm.getScreensCount());
        assertEquals(old._arena.levelId, arena().levelId);
        for (int i = 0; i < 2; i++) {
            assertEquals(old._arena.getTeamManager().getTeams().get(i).getColor(), arena().getTeamManager().getTeams().get(i).getColor());
        }
        assertTrue("the sound stays off", arena().isMuted);
        assertFalse(arena().isPaused());
        // A fresh start has six players again and shows no ads.
        assertEquals(6, arena().getPlayers().size());
        assertEquals(0, _ads);
    }
}
