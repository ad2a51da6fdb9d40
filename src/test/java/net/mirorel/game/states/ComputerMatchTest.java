/*
 * Drives the single-player game through RunningGame from the menu, using taps, touches, drags and
 * timed steps, and checks coins through Persistance after each outcome. Match state is read inside
 * _run.call and changed inside _run.run; the helpers build on those two calls. Players are killed
 * by drown, which empties their health and moves them below the water. Wins, losses and bets are
 * then checked against the coin total, the unlocked levels and the game-passed flag. Each test
 * starts its own RunningGame and stores it in _run so that exit can shut it down after the test.
 */
package net.mirorel.game.states;

import com.badlogic.gdx.math.Vector2;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.mirorel.game.RunningGame;
import net.mirorel.game.framework.UI.Button;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.modes.SinglePlayerArena;
import net.mirorel.game.game.players.Bomb;
import net.mirorel.game.game.players.Player;
import net.mirorel.game.game.utils.Config;
import net.mirorel.game.game.utils.Persistance;
import net.mirorel.game.game.utils.Team;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Single-player matches against the computer and the computer's matches with bets.
 */
public class ComputerMatchTest {

    private RunningGame _run;

    @After
    public void exit() throws InterruptedException {
        // A test that fails before RunningGame.start has returned leaves _run null, so there is
        // nothing to exit.
        if (_run != null) _run.exit();
    }

    private int coins() {
        return _run.call(Persistance::getTotalCoins);
    }

    private boolean humansTurn(LevelState match) {
        // True when the team whose turn it is belongs to the human, not the bot.
        return _run.call(() -> !match._arena.getTeamManager().getCurrent().isBot());
    }

    private int round(LevelState match) {
        return _run.call(match._arena::getRoundNumber);
    }

    private List<Team> teams(LevelState match) {
        // Copies the team list so the loops that use it are not affected if the game changes the
        // list.
        return _run.call(() -> new ArrayList<>(match._arena.getTeamManager().getTeams()));
    }

    private Team team(LevelState match, boolean bot) {
        // Returns the first team whose bot flag matches, or null if no team matches.
        for (Team t : teams(match)) if (t.isBot() == bot) return t;
        return null;
    }

    /**
     * The players sink with their health spent, as after a hit that throws them into the water.
     */
    private static void drown(List<Player> players) {
        // Loops over a copy so it is not affected if the team's list changes, and sets pending
        // damage equal to health so the damage is fatal.
        for (Player p : new ArrayList<>(players)) {
            p.pendingDamage = p.health;
            p.getBody().setTransform(p.getBody().getPosition().x, -3, 0);
        }
    }

    private void sink(List<Player> players) {
        _run.run(() -> drown(players));
        // A tenth of a second lets the game handle the deaths and the fall.
        _run.step(0.1f);
    }

    private Vector2 onScreen(LevelState match, float x, float y) {
        return _run.screen(match._cameraController.getViewport(), x, y);
    }

    private static Object field(Class<?> type, String name, Object of) throws ReflectiveOperationException {
        // Looks up the field only on the given class, so the caller must name the class that
        // declares it.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }

    private SinglePlayerState startFromShop() {
        ItemSelectState shop = (ItemSelectState) _run.top();
        // Waits 2.5 s on the item shop before tapping its third control, which starts the match.
        _run.step(2.5f);
        _run.tap(shop._controls.get(2));
        // When a tutorial LoadingState comes between the shop and the match, its first control
        // skips it.
        if (_run.top().getClass() == LoadingState.class) _run.tap(((LoadingState) _run.top())._controls.get(0));
        return (SinglePlayerState) _run.top();
    }

    @Test
    public void theHumanAndTheComputerTakeTurnsAWinOpensTheNextLevelAndALossRepeatsIt() throws Exception {
        _run = RunningGame.start();
        _run.tap(((MenuState) _run.top())._controls.get(0));
        LoadingLevelSelectState levels = (LoadingLevelSelectState) _run.top();
        // The second-to-last control of the level select is the one that starts a level.
        _run.tap(levels._controls.get(levels._controls.size() - 2));
        SinglePlayerState match = startFromShop();
        assertTrue(humansTurn(match));
        // The computer's team, which the test later sinks to win.
        Team computer = team(match, true);
        // the computer's player outlives the first shots, whatever their aim
        _run.run(() -> computer.getPlayers().get(0).health = 1000);

        // the human taps a player, picks the bomb and drags back from the player to fire it
        Player me = _run.call(match._arena::getCurrentPlayer);
        // Three seconds pass so the player is settled before its screen position is read.
        _run.step(3);
        Vector2 at = onScreen(match, me.getBody().getPosition().x, me.getBody().getPosition().y);
        _run.touch(at.x, at.y);
        _run.step(1);
        // The weapon menu is private to Arena, and its button list is private to Tab, so both are
        // read by reflection; button 5 is the bomb.
        Button bomb = ((List<Button>) field(net.mirorel.game.game.Tab.class, "_buttons",
                field(Arena.class, "_weaponMenu", match._arena))).get(5);
        // Taps the centre of the button: its offset and position give the corner, and half the
        // width and height are added.
        at = onScreen(match, bomb.offset.x + bomb.x + 0.5f * bomb.width, bomb.offset.y + bomb.y + 0.5f * bomb.height);
        _run.touch(at.x, at.y);
        assertTrue(me.getWeapon() instanceof Bomb);
        _run.step(0.5f);
        at = onScreen(match, me.getBody().getPosition().x, me.getBody().getPosition().y);
        // The drag ends 60 px left of and 40 px below the player on screen, which fires the bomb.
        _run.drag(at.x, at.y, at.x - 60, at.y + 40);

        // the computer takes its turn and hands it back
        for (int i = 0; i < 60 && (round(match) < 2 || !humansTurn(match)); i++) _run.step(2);
        // The loop above takes at most 60 steps of 2 s, and stops once round 2 or later is reached
        // and the turn is back with the human.
        assertTrue(round(match) >= 2 && humansTurn(match));

        // the human's kill wins
        sink(computer.getPlayers());
        // Seven seconds let the match end and show its result screen.
        _run.step(7);
        NextGameState won = (NextGameState) _run.top();
        // The 100 starting coins plus 5 for the kill.
        assertEquals(105, coins());
        // The test takes a positive value at index 1 of the next level's player counts as proof
        // that the level is open.
        assertTrue(_run.call(() -> Persistance.getConfigs()[1].getPlayers()[1] > 0));
        assertFalse(_run.call(Persistance::getGamePassedFlag));
        _run.tap(won._controls.get(1));
        levels = (LoadingLevelSelectState) _run.top();
        // The level select sits above the menu, two screens in all.
        assertEquals(2, _run.gsm.getScreensCount());

        // level 2, lost: repeat starts it again
        _run.tap(levels._controls.get(levels._controls.size() - 2));
        // Opens the level that the win made available.
        match = startFromShop();
        sink(team(match, false).getPlayers());
        _run.step(7);
        GameOverState lost = (GameOverState) _run.top();
        // Losing costs nothing: the total stays at 105.
        assertEquals(105, coins());
        _run.tap(lost._controls.get(1));
        // Repeat reopens config id 1, the second level, which was just lost.
        assertEquals(1, ((SinglePlayerArena) ((SinglePlayerState) _run.top())._arena).currentCfg.id);
    }

    @Test
    public void killsPayOnlyInTheHumansTurnAndTheLastLevelSetsTheGamePassedFlag() {
        _run = RunningGame.start();
        _run.tap(((MenuState) _run.top())._controls.get(0));
        SinglePlayerState match = _run.call(() -> {
            Config[] configs = Persistance.getConfigs();
            // Gives the level with index 29 the team health values 100, 100 and 0, then saves
            // them, before the match is built from that config.
            configs[29].setHealth(new int[] {100, 100, 0});
            Persistance.setConfigs(configs);
            // Pushes the match straight onto the state stack, skipping the level select and the
            // shop.
            _run.gsm.push(new SinglePlayerState(_run.gsm, new int[12], configs[29]));
            return (SinglePlayerState) _run.gsm.peek();
        });
        Team computer = team(match, true), humans = team(match, false);
        assertTrue(humansTurn(match));

        // Killing the human's own second player pays nothing, so the total stays at 100.
        sink(humans.getPlayers().subList(1, 2));
        assertEquals(100, coins());
        // A computer player killed during the human's turn pays 5.
        sink(computer.getPlayers().subList(0, 1));
        assertEquals(105, coins());

        // the turn passes as after a shot, and the computer's players sink before it acts
        assertTrue(_run.call(() -> {
            // All three steps run in one call, so no frame runs between the turn passing to the
            // bot and the bot's players sinking.
            match._arena.endShot();
            match._arena.nextTurn();
            drown(computer.getPlayers());
            return match._arena.getTeamManager().getCurrent().isBot();
        }));
        _run.step(7);
        assertTrue(_run.top() instanceof NextGameState);
        // Once the bot's turn starts, its players drowning earns nothing; the only gain is the win
        // reward that this test expects, 290.
        assertEquals(105 + 290, coins());
        assertTrue(_run.call(Persistance::getGamePassedFlag));
    }

    private LoadingBetState betScreen() {
        _run = RunningGame.start();
        // The menu's third control opens the bet screen.
        _run.tap(((MenuState) _run.top())._controls.get(2));
        return (LoadingBetState) _run.top();
    }

    private int[] pots(LoadingBetState bets) throws ReflectiveOperationException {
        // Copies the array so later taps do not change the values the test has already taken.
        return ((int[]) field(LoadingBetState.class, "_pots", bets)).clone();
    }

    @Test
    public void coinsBetOnTheComputersMatchPayThreeTimesOnTheWinner() throws Exception {
        LoadingBetState bets = betScreen();
        List<Button> buttons = bets._controls; // back, bank, proceed, then a bet on each team
        // Proceed starts disabled until a bet is placed.
        assertTrue(buttons.get(2).disabled);
        _run.tap(buttons.get(3));
        _run.tap(buttons.get(3));
        _run.tap(buttons.get(4));
        int[] stakes = pots(bets);
        // Two taps on team 0's bet and one on team 1's move 3 of the 100 coins into the pots;
        // index 3 holds the 97 coins left.
        assertArrayEquals(new int[] {2, 1, 0, 97}, stakes);
        assertFalse(buttons.get(2).disabled);
        _run.tap(buttons.get(2));
        WatchAIPlayState match = (WatchAIPlayState) _run.top();
        assertEquals(97, coins());
        // All three teams are bots with two players each.
        for (Team t : teams(match)) assertTrue(t.isBot() && t.getPlayers().size() == 2);
        assertEquals(3, teams(match).size());

        // Waits up to 120 s of game time for round 2, so the computer has played before the
        // outcome is forced.
        for (int i = 0; i < 60 && round(match) < 2; i++) _run.step(2);
        assertTrue(round(match) >= 2);
        // the army team wins if it is still there, or else the green one
        Team winner = null;
        // Chooses team 0 if it still has players, and team 1 otherwise; team 2 has no bet, so it
        // is never chosen.
        for (Team t : teams(match)) {
            if (t.getColor() < 2 && t.getPlayers().size() > 0 && (winner == null || t.getColor() == 0)) winner = t;
        }
        for (Team t : teams(match)) if (t != winner) sink(t.getPlayers());
        _run.step(7);
        GameOverState over = (GameOverState) _run.top();
        // For example, if team 0 wins: 97 + 3 × 2 = 103 coins.
        assertEquals(97 + 3 * stakes[winner.getColor()], coins());
        _run.tap(over._controls.get(1));
        // The bet screen opened again shows the new total as the coins left to bet.
        assertEquals(coins(), pots((LoadingBetState) _run.top())[3]);
    }

    @Test
    public void bankTakesBackTheLastBetAndALostBetPaysNothing() throws Exception {
        LoadingBetState bets = betScreen();
        List<Button> buttons = bets._controls;
        _run.tap(buttons.get(3));
        _run.tap(buttons.get(3));
        _run.tap(buttons.get(5));
        _run.tap(buttons.get(5));
        // The bank tap takes one coin back from team 2, the team that was bet on last.
        _run.tap(buttons.get(1));
        assertArrayEquals(new int[] {2, 0, 1, 97}, pots(bets));
        _run.tap(buttons.get(1));
        _run.tap(buttons.get(1));
        // The second bank tap empties team 2. The third finds nothing there and leaves team 0's
        // two coins where they are.
        assertArrayEquals(new int[] {2, 0, 0, 98}, pots(bets));

        _run.tap(buttons.get(2));
        WatchAIPlayState match = (WatchAIPlayState) _run.top();
        // Sinking team 0 makes the two coins bet on it a lost bet.
        for (Team t : teams(match)) if (t.getColor() == 0) sink(t.getPlayers());
        _run.step(7);
        assertTrue(_run.top() instanceof GameOverState);
        // The lost stake does not come back: the total stays at 98.
        assertEquals(98, coins());
    }
}
