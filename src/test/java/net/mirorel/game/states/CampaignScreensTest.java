/*
 * Drives the real game in a desktop window through RunningGame, tapping buttons by their fixed
 * positions in each screen's _controls list. Results are checked two ways: screen state read from
 * private fields by reflection, and saved progress read through Persistance on the render thread.
 * Each test starts from empty preferences and exits in @After. Tests that restart call startAgain,
 * so what was saved carries over. Button rows are turned into short strings, so one assert checks
 * a whole page or weapon row.
 */
package net.mirorel.game.states;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.FileTextureData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import net.mirorel.game.DesktopLauncher;
import net.mirorel.game.Game;
import net.mirorel.game.RunningGame;
import net.mirorel.game.framework.UI.Button;
import net.mirorel.game.game.utils.Config;
import net.mirorel.game.game.utils.LabelWithImage;
import net.mirorel.game.game.utils.Persistance;

import static org.junit.Assert.*;

/**
 * The level select, the shop before a level, the rewarded video and the progress kept between
 * runs.
 */
public class CampaignScreensTest {

    private RunningGame _run;

    @Before
    public void start() {
        _run = RunningGame.start();
    }

    @After
    public void exit() throws InterruptedException {
        _run.exit();
    }

    /**
     * getDeclaredField does not search superclasses, so type must be the class that declares the
     * field.
     */
    private static Object field(Class<?> type, Object o, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * The saved coin total, as opposed to what a screen shows.
     */
    private int saved() {
        return _run.call(Persistance::getTotalCoins);
    }

    /**
     * Menu control 0 opens the level select; the cast fails if any other screen is on top.
     */
    private LoadingLevelSelectState openLevels() {
        _run.tap(((MenuState) _run.top())._controls.get(0));
        return (LoadingLevelSelectState) _run.top();
    }

    /**
     * Controls 0 and 1 turn pages and 2 to 16 are the levels, so level n is control 1 + n:
     * openLevel(1) taps control 2.
     */
    private ItemSelectState openLevel(int level) {
        _run.tap(openLevels()._controls.get(1 + level));
        return (ItemSelectState) _run.top();
    }

    private static String art(Button b) throws Exception {
        TextureRegion[] frames = (TextureRegion[]) field(Button.class, b, "_textures");
        // Only a button whose texture was loaded from a file gets past the FileTextureData cast.
        return ((FileTextureData) frames[0].getTexture().getTextureData()).getFileHandle().name();
    }

    /** The page's 15 levels: '-' locked (disabled), 'N' the newest unlocked one, '+' the others. */
    private static String page(LoadingLevelSelectState levels) throws Exception {
        StringBuilder s = new StringBuilder();
        // The newest level is told apart from the other unlocked ones only by its file,
        // level_button.png.
        for (Button b : levels._controls.subList(2, 17)) s.append(b.disabled ? '-' : art(b).equals("level_button.png") ? 'N' : '+');
        return s.toString();
    }

    /** The 12 weapons: '-' disabled, '+' enabled. */
    private static String weapons(ItemSelectState shop) {
        StringBuilder s = new StringBuilder();
        // Controls 3 to 14 are the weapons, so weapon i is control 3 + i, as the tests tap them.
        for (Button b : shop._controls.subList(3, 15)) s.append(b.disabled ? '-' : '+');
        return s.toString();
    }

    private static String shown(ItemSelectState shop) throws Exception {
        // The coins as the shop label shows them, which can differ from saved().
        return (String) field(LabelWithImage.class, field(ItemSelectState.class, shop, "_coinLabel"), "_text");
    }

    private static Config config(Object shop) throws Exception {
        return (Config) field(ItemSelectState.class, shop, "config");
    }

    @Test
    public void levelSelectOffersLevelOneOfThirtyAndNextOpensItsShop() throws Exception {
        LoadingLevelSelectState levels = openLevels();
        // A first run has 30 levels, with only level 1 open, on the first page and with both page
        // buttons disabled.
        assertEquals(30, (int) _run.call(() -> Persistance.getConfigs().length));
        assertEquals("N--------------", page(levels));
        assertTrue(levels._controls.get(0).disabled && levels._controls.get(1).disabled);
        // Locked levels are drawn faded, what is drawn after them is not.
        Batch batch = (Batch) field(Game.class, _run.game, "_batch");
        // call runs between frames, so this is the batch colour left after a whole frame has been
        // drawn.
        assertEquals(1f, _run.call(() -> batch.getColor().a), 0f);
        // Control 3 is level 2, which is locked, so tapping it leaves the level select on top.
        _run.tap(levels._controls.get(3));
        assertSame(levels, _run.top());

        // Control 17 opens the shop of the newest level, id 0 on a first run.
        _run.tap(levels._controls.get(17));
        assertEquals(0, config(_run.top()).id);
        _run.key(Input.Keys.BACK);
        _run.key(Input.Keys.BACK);
        assertTrue(_run.top() instanceof MenuState);
    }

    @Test
    public void anOlderSaveGetsTheNewLevelsAndPagesHoldFifteen() throws Exception {
        openLevels();
        _run.key(Input.Keys.BACK);
        _run.run(() -> {
            // Keeps only the first 20 levels, as an older save would hold, and marks each as
            // played with the same health.
            Config[] old = Arrays.copyOf(Persistance.getConfigs(), 20);
            for (Config c : old) c.setHealth(new int[]{100, 90, 0});
            Persistance.setConfigs(old);
            Persistance.setGamePassedFlag(true);
        });
        // Exiting and then calling startAgain keeps the preferences written above.
        _run.exit();
        _run = RunningGame.startAgain(new DesktopLauncher.AdStandIn());

        // Level 21 opens with level 20's players and is the newest; it opens on its page.
        LoadingLevelSelectState levels = openLevels();
        // Level 21 is the sixth on the second page (15 + 6), so five '+' come before the N.
        assertEquals("+++++N---------", page(levels));
        assertArrayEquals(new int[]{100, 90, 0}, _run.call(() -> Persistance.getConfigs()[20].getHealth()));
        // The game-passed flag is cleared once new levels are added.
        assertFalse(_run.call(Persistance::getGamePassedFlag));
        assertTrue(levels._controls.get(1).disabled);
        Texture sky = levels._tex;
        _run.tap(levels._controls.get(0));
        assertEquals("+++++++++++++++", page(levels));
        // Turning the page frees the texture shown before the turn, so its handle reads 0.
        assertEquals("the other page's design is freed", 0, sky.getTextureObjectHandle());
        assertTrue(levels._controls.get(0).disabled);
        _run.tap(levels._controls.get(1));
        assertEquals("+++++N---------", page(levels));

        _run.tap(levels._controls.get(17));
        assertEquals(20, config(_run.top()).id);
    }

    @Test
    public void shopSpendsAndRefundsCoinsAndSavesOnlyOnStart() throws Exception {
        ItemSelectState shop = openLevel(1);
        List<Button> c = shop._controls;
        // Buys weapons 4 and 9, then 8, then refunds 9; with weapon 5 selected from the start,
        // this leaves 4, 5 and 8, as the array checked later shows.
        _run.tap(c.get(3 + 4));
        _run.tap(c.get(3 + 9));
        _run.tap(c.get(3 + 8));
        _run.tap(c.get(3 + 9));
        assertEquals("96", shown(shop));
        // Choices take coins off the label at once but are saved only when the level starts.
        assertEquals(100, saved());

        // Next (control 2) enables only after 2 s, so 2.1 s pass before it is tapped.
        _run.step(2.1f);
        _run.tap(c.get(2));
        assertEquals(LoadingState.class, _run.top().getClass());
        assertEquals(96, saved());
        assertArrayEquals(new int[]{0, 0, 0, 0, 1, 1, 0, 0, 1, 0, 0, 0}, (int[]) field(ItemSelectState.class, shop, "_availableWeapons"));
        // LoadingState's control 0 starts the match.
        _run.tap(((LoadingState) _run.top())._controls.get(0));
        assertTrue(_run.top() instanceof SinglePlayerState);
    }

    @Test
    public void shopRules() throws Exception {
        openLevels();
        _run.key(Input.Keys.BACK);
        _run.run(() -> {
            Config[] c = Persistance.getConfigs();
            c[0].setHealth(new int[]{100, 70, 0});
            Persistance.setConfigs(c);
            // Five coins and a level 1 missing 30 health set up the coin limits checked below.
            Persistance.setTotalCoins(5);
        });
        ItemSelectState shop = openLevel(1);
        List<Button> c = shop._controls;

        // The basic weapon (index 5) is selected, free and fixed; with 2 coins left the 3-coin
        // weapons are disabled, but not a selected one, which can be refunded.
        _run.tap(c.get(3 + 5));
        _run.tap(c.get(3 + 9));
        // 5 - 3 = 2 coins left, so weapon 9 costs 3.
        assertEquals("2", shown(shop));
        // With 2 coins, weapons 0, 3, 7 and 8 are disabled and 5 stays fixed. Weapon 9 stays
        // enabled so it can be refunded.
        assertEquals("-++-+-+--+++", weapons(shop));

        // Healing takes what is missing up to the coins there are, once per visit.
        _run.tap(c.get(16));
        // The two coins heal two points, 70 to 72, and leave none, so every weapon but the
        // selected 9 is disabled.
        assertArrayEquals(new int[]{100, 72, 0}, config(shop).getHealth());
        assertEquals("---------+--", weapons(shop));
        _run.tap(c.get(3 + 9));
        assertEquals("+++++-++++++", weapons(shop));
        // A second heal, with 3 coins after the refund, changes nothing, since healing works once
        // per visit.
        _run.tap(c.get(16));
        assertArrayEquals(new int[]{100, 72, 0}, config(shop).getHealth());
        assertEquals("3", shown(shop));

        // Leaving without a start saves nothing.
        _run.tap(c.get(0));
        // Back (control 0) drops both the spent coins and the healing.
        assertEquals(5, saved());
        assertArrayEquals(new int[]{100, 70, 0}, _run.call(() -> Persistance.getConfigs()[0].getHealth()));

        // Next enables only after 2 s.
        boolean[] next = _run.call(() -> {
            ItemSelectState s = new ItemSelectState(_run.gsm, Persistance.getConfigs()[0]);
            _run.gsm.push(s);
            // 121 steps of 1/64 s make 1.890625 s, still under 2; ten more reach 2.046875 s. It
            // all runs in one render-thread job, so no frame adds time in between.
            for (int i = 0; i < 121; i++) _run.gsm.update(1 / 64f);
            boolean early = s._controls.get(2).disabled;
            for (int i = 0; i < 10; i++) _run.gsm.update(1 / 64f);
            return new boolean[]{early, s._controls.get(2).disabled};
        });
        assertArrayEquals(new boolean[]{true, false}, next);
    }

    @Test
    public void rewardedVideoAdds200CoinsOnceInTheShopAndOnTheBetScreen() throws Exception {
        ItemSelectState shop = openLevel(1);
        FreeTypeFontGenerator font = (FreeTypeFontGenerator) field(ItemSelectState.class, shop, "_generator");
        // Built and checked in one render-thread job, before a frame can deliver the load
        // callback, so the watch button is still disabled.
        assertTrue(_run.call(() -> {
            WatchAdTutorialState early = new WatchAdTutorialState(_run.gsm, font, shop);
            early.dispose();
            return early._controls.get(1).disabled;
        }));

        _run.tap(shop._controls.get(1));
        WatchAdTutorialState ad = (WatchAdTutorialState) _run.top();
        assertFalse(ad._controls.get(1).disabled);
        // Watching returns to the shop at once and saves 100 + 200 = 300 coins.
        _run.tap(ad._controls.get(1));
        assertSame(shop, _run.top());
        assertEquals(300, saved());
        // Nine seconds pass before the label is read for the new total.
        _run.step(9);
        assertEquals("300", shown(shop));
        // A second tap in the same visit adds nothing.
        _run.tap(shop._controls.get(1));
        assertSame(shop, _run.top());
        assertEquals(300, saved());

        // The bet screen with no coins offers the video in place of proceed.
        _run.key(Input.Keys.BACK);
        _run.key(Input.Keys.BACK);
        _run.run(() -> Persistance.setTotalCoins(0));
        // With zero coins, menu control 2 opens the bet screen, whose control 2 then leads to the
        // video.
        _run.tap(((MenuState) _run.top())._controls.get(2));
        LoadingBetState bet = (LoadingBetState) _run.top();
        _run.tap(bet._controls.get(2));
        ad = (WatchAdTutorialState) _run.top();
        _run.tap(ad._controls.get(1));
        assertSame(bet, _run.top());
        // The reward is saved as 200, and the bet screen's control 5 switches to the next art.
        assertEquals(200, saved());
        assertEquals("next.png", art(bet._controls.get(5)));
    }

    @Test
    public void progressSurvivesARestart() throws Exception {
        openLevels();
        _run.key(Input.Keys.BACK);
        _run.run(() -> {
            // as a won level 1 and a passed game leave it
            Config[] c = Persistance.getConfigs();
            // Config 1 is level 2, opened here as if level 1 had been won with 70 health left.
            c[1].setHealth(new int[]{100, 70, 0});
            Persistance.setConfigs(c);
            Persistance.setGamePassedFlag(true);
        });
        ItemSelectState shop = openLevel(2);
        // Heals 70 to 100 for 30 coins, leaving 70.
        _run.tap(shop._controls.get(16));
        _run.step(2.1f);
        _run.tap(shop._controls.get(2));
        assertTrue(_run.top() instanceof SinglePlayerState);

        // A lost match (Arena sets GameOverState) returns to the level select made before the start.
        _run.run(() -> _run.gsm.set(new GameOverState(_run.gsm, -1, new LoadingState(_run.gsm, null))));
        _run.tap(((GameOverState) _run.top())._controls.get(0));
        _run.tap(((LoadingLevelSelectState) _run.top())._controls.get(3));
        // Level 2 shows the healed health, which was kept because the start saved it.
        assertArrayEquals(new int[]{100, 100, 0}, config(_run.top()).getHealth());

        _run.exit();
        _run = RunningGame.startAgain(new DesktopLauncher.AdStandIn());
        // After the restart, levels 1 and 2 stay open and no level is marked newest.
        assertEquals("++-------------", page(openLevels()));
        _run.key(Input.Keys.BACK);
        shop = openLevel(2);
        // The 100 - 30 = 70 coins saved at the start survive the restart.
        assertEquals("70", shown(shop));
        assertArrayEquals(new int[]{100, 100, 0}, config(shop).getHealth());
        assertTrue(_run.call(Persistance::getGamePassedFlag));
    }
}
