/*
 * Plays the shared-screen match end to end through a RunningGame: map selection by buttons and
 * swipes, a match whose ground and teams are checked against the chosen map, turns passing when
 * players drown, the game-over screen and a replay, and craters left by bombs and digging. World
 * state is read inside _run.call and changed inside _run.run. Private fields and TemplateMap's
 * private loops method are reached by reflection. The ground helpers turn the world's chain shapes
 * into flat vertex arrays, which are then compared as text, summed as area or tested for
 * containing a point.
 */
package net.mirorel.game.states;

import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.GeometryUtils;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import net.mirorel.game.RunningGame;
import net.mirorel.game.framework.UI.Button;
import net.mirorel.game.game.Tab;
import net.mirorel.game.game.constants.Weapons;
import net.mirorel.game.game.maps.TemplateMap;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.players.Player;
import net.mirorel.game.game.polygon_utils.UserData;
import net.mirorel.game.game.utils.Team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The shared-screen match and the ground it is played on, from the menu's button.
 */
public class SharedScreenGameStateTest {

    private RunningGame _run;

    @After
    public void exit() throws InterruptedException {
        if (_run != null) _run.exit();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    private int map(LoadingMapSelectState select) throws Exception {
        return this.<Integer>field(select, LoadingMapSelectState.class, "_levelIndex");
    }

    /** The ground's loops as the arena's world holds them: the chains of its terrain (type 0) bodies. */
    private List<float[]> ground(Arena arena) {
        return _run.call(() -> {
            List<float[]> loops = new ArrayList<>();
            Array<Body> bodies = new Array<>();
            arena.getWorld().getBodies(bodies);
            Vector2 v = new Vector2();
            for (Body body : bodies) {
                if (((UserData) body.getUserData()).getType() != 0) continue;
                for (Fixture fixture : body.getFixtureList()) {
                    // Assumes every fixture on a type-0 body is a ChainShape; any other shape
                    // would fail this cast.
                    ChainShape chain = (ChainShape) fixture.getShape();
                    // a loop repeats its first vertex at the end
                    float[] loop = new float[2 * chain.getVertexCount() - 2];
                    for (int i = 0; i < loop.length; i += 2) {
                        // i runs over even indices, so i / 2 is the vertex index and i, i + 1 hold
                        // its x and y.
                        chain.getVertex(i / 2, v);
                        loop[i] = v.x;
                        loop[i + 1] = v.y;
                    }
                    loops.add(loop);
                }
            }
            return loops;
        });
    }

    private static TreeSet<String> strings(List<float[]> loops) {
        TreeSet<String> set = new TreeSet<>();
        // A sorted set of the arrays' text compares loops regardless of order, but exactly as
        // floats print, and two identical loops count once.
        for (float[] loop : loops) set.add(Arrays.toString(loop));
        return set;
    }

    private static float area(List<float[]> loops) {
        float area = 0;
        // The absolute value is taken because polygonArea's sign follows the loop's winding, so
        // both windings add positively.
        for (float[] loop : loops) area += Math.abs(GeometryUtils.polygonArea(loop, 0, loop.length));
        return area;
    }

    private static boolean inside(List<float[]> loops, Vector2 point) {
        // The point counts as ground if it lies in any one loop.
        for (float[] loop : loops)
            if (Intersector.isPointInPolygon(loop, 0, loop.length, point.x, point.y)) return true;
        return false;
    }

    /** From the menu through the map select and the tutorial screen into the match. */
    private SharedScreenGameState enterMatch() {
        // Menu control 1 opens map select, its control 1 goes on to LoadingState, and that state's
        // control 0 starts the match, the same taps the first test makes.
        _run.tap(((MenuState) _run.top())._controls.get(1));
        _run.tap(((LoadingMapSelectState) _run.top())._controls.get(1));
        _run.tap(((LoadingState) _run.top())._controls.get(0));
        SharedScreenGameState match = (SharedScreenGameState) _run.top();
        // The match runs on by 3 before anything is read, as in the first test before
        // assertMatchOn checks where players stand.
        _run.step(3);
        return match;
    }

    private Player current(Arena arena) {
        return _run.call(() -> arena.getIndicator().getIndicatedPlayer());
    }

    private Vector2 screen(SharedScreenGameState match, Vector2 world) {
        return _run.screen(match._cameraController.getViewport(), world.x, world.y);
    }

    private Vector2 position(Player player) {
        return _run.call(() -> new Vector2(player.getBody().getPosition()));
    }

    private void sink(Player player) {
        // Moves the body to y = -1 at its current x with angle 0; the tests treat this as
        // drowning, and the 0.1 step lets the game react.
        _run.run(() -> player.getBody().setTransform(player.getBody().getPosition().x, -1, 0));
        _run.step(0.1f);
    }

    private void assertMatchOn(Arena arena, int map) throws Exception {
        assertEquals(map, arena.levelId);
        // loops is a private static method, so it is invoked with a null receiver; the ground the
        // world holds must match its loops exactly.
        Method loops = TemplateMap.class.getDeclaredMethod("loops", int.class);
        loops.setAccessible(true);
        assertEquals(strings(Arrays.asList((float[][]) loops.invoke(null, map))), strings(ground(arena)));
        List<Team> teams = arena.getTeamManager().getTeams();
        assertEquals(2, teams.size());
        for (Team team : teams) {
            assertEquals(3, team.getPlayers().size());
            for (Player player : team.getPlayers()) {
                Vector2 at = position(player);
                // Every player of both three-player teams must stand within x -20..120 and y 4..50
                // after the first steps.
                assertTrue(at.toString(), at.y > 4 && at.y < 50 && at.x > -20 && at.x < 120);
            }
        }
    }

    @Test
    public void mapSelectThenAMatchOnThatMapUntilOneTeamIsGoneThenRepeat() throws Exception {
        _run = RunningGame.start();
        _run.tap(((MenuState) _run.top())._controls.get(1));
        LoadingMapSelectState select = (LoadingMapSelectState) _run.top();
        // Each tap of control 3 moves one map forward, so from index 2 this taps four times to
        // reach 6; an index already above 6 leaves the loop unrun and the next assertion fails.
        for (int i = map(select); i < 6; i++) _run.tap(select._controls.get(3));
        assertEquals(6, map(select));
        // a swipe to the right shows the next map, past the last the first
        _run.swipe(300, 400, 800, 400);
        assertEquals(0, map(select));
        _run.swipe(800, 400, 300, 400);
        assertEquals(6, map(select));
        // a slow one too, at 100 pixels a second
        _run.swipe(400, 400, 460, 400, 0.6f);
        assertEquals(0, map(select));
        _run.swipe(460, 400, 400, 400, 0.6f);
        assertEquals(6, map(select));
        // Control 3 wraps from the last map to the first, and control 2 goes back from 0 to 6.
        _run.tap(select._controls.get(3));
        assertEquals(0, map(select));
        _run.tap(select._controls.get(2));
        assertEquals(6, map(select));

        _run.tap(select._controls.get(1));
        _run.tap(((LoadingState) _run.top())._controls.get(0));
        SharedScreenGameState match = (SharedScreenGameState) _run.top();
        Arena arena = match._arena;
        _run.step(3);
        assertMatchOn(arena, 6);

        // the player whose turn it is drowns: the turn passes to the other team, and back
        Team first = arena.getTeamManager().getCurrent();
        sink(current(arena));
        Team second = arena.getTeamManager().getCurrent();
        assertNotSame(first, second);
        sink(current(arena));
        assertSame(first, arena.getTeamManager().getCurrent());
        // The list is copied so the loop does not depend on whether sinking a player removes it
        // from its team's list.
        for (Player player : new ArrayList<>(first.getPlayers())) sink(player);

        _run.step(7);
        // After every player of the first team drowns, the match ends and GameOverState is on top.
        GameOverState over = (GameOverState) _run.top();
        String[] images = {"team_blue.png", "team_green.png", "team_red.png"};
        // The winner's image is picked by color: a second team with color 1 must show
        // team_green.png.
        assertEquals(images[second.getColor()], ((FileTextureData) over._tex.getTextureData()).getFileHandle().name());

        _run.tap(over._controls.get(1));
        SharedScreenGameState again = (SharedScreenGameState) _run.top();
        // Control 1 of the game-over screen starts a new match state rather than reusing the old
        // one.
        assertNotSame(match, again);
        _run.step(3);
        assertMatchOn(again._arena, 6);
    }

    /** Taps the player, picks the weapon from the menu that opens, then pulls back upwards from the player and lets go: a shot downwards. */
    private void fireDown(SharedScreenGameState match, Player player, Weapons weapon) throws Exception {
        Vector2 at = position(player);
        Vector2 tap = screen(match, at);
        // A touch on the player's screen position opens the weapon menu.
        _run.touch(tap.x, tap.y);
        _run.step(0.5f);
        // Reads Arena._weaponMenu, then that Tab's _buttons, and indexes it by the weapon's
        // ordinal, so buttons must be in Weapons order.
        Button button = this.<List<Button>>field(field(match._arena, Arena.class, "_weaponMenu"), Tab.class, "_buttons").get(weapon.ordinal());
        // The button's centre in world terms is its offset plus its position plus half its size,
        // then turned into screen pixels.
        Vector2 pick = screen(match, _run.call(() -> new Vector2(button.offset.x + button.x + button.width / 2, button.offset.y + button.y + button.height / 2)));
        _run.touch(pick.x, pick.y);
        _run.step(0.5f);
        Vector2 from = screen(match, at);
        // The drag ends 5 world units above the player; pulling back upwards fires down, and the
        // 2-unit step lets the shot land.
        Vector2 to = screen(match, at.cpy().add(0, 5));
        _run.drag(from.x, from.y, to.x, to.y);
        _run.step(2);
    }

    @Test
    public void bombsOnTheSameSpotLeaveACraterAndTheMatchGoesOn() throws Exception {
        _run = RunningGame.start();
        SharedScreenGameState match = enterMatch();
        Arena arena = match._arena;
        Player player = current(arena);
        // a point of the ground under the player's feet
        Vector2 spot = position(player).sub(0, player.width * 0.4f + 1.5f);
        List<float[]> ground = ground(arena);
        float area = area(ground);
        assertTrue(inside(ground, spot));
        fireDown(match, player, Weapons.BOMB);
        List<float[]> crater = ground(arena);
        assertFalse(inside(crater, spot));
        // a bomb's range is 6: the rest of the ground stays
        assertTrue(area(crater) < area - 20 && area(crater) > area - 120);

        // the next ones to fire stand over the crater (it may reach the rock base, which stays whole)
        for (int i = 0; i < 2; i++) {
            Player next = current(arena);
            // and the view is panned onto them, as a player's finger would
            _run.run(() -> {
                // The body is placed 4 above the spot and woken, since Box2D does not simulate a
                // sleeping body.
                next.getBody().setTransform(spot.x, spot.y + 4, 0);
                next.getBody().setAwake(true);
                // The camera is moved onto the spot so the screen positions fireDown computes fall
                // inside the view.
                match._cameraController.move(spot.x, spot.y);
            });
            _run.step(2);
            int turn = arena.getRoundNumber();
            fireDown(match, next, Weapons.BOMB);
            // A larger round number shows that the turn moved on after the shot.
            assertTrue(arena.getRoundNumber() > turn);
            List<float[]> after = ground(arena);
            assertFalse(inside(after, spot));
            // The ground can only shrink with each bomb, and three bombs together remove less than
            // 500.
            assertTrue(area(after) <= area(crater) && area(after) > area - 500);
            crater = after;
        }
    }

    @Test
    public void digGoesDownThroughTheGround() throws Exception {
        _run = RunningGame.start();
        SharedScreenGameState match = enterMatch();
        Player player = current(match._arena);
        Vector2 start = position(player);
        Vector2 spot = start.cpy().sub(0, player.width * 0.4f + 1.5f);
        List<float[]> ground = ground(match._arena);
        assertTrue(inside(ground, spot));
        fireDown(match, player, Weapons.DIG);
        List<float[]> after = ground(match._arena);
        assertFalse(inside(after, spot));
        // Digging removes some ground, under 300, and the player ends more than 3 below where it
        // started.
        assertTrue(area(after) < area(ground) && area(after) > area(ground) - 300);
        assertTrue(position(player).y < start.y - 3);
    }
}
