/*
 * Keeps the coin total, the level configurations as a JSON array of Config, and a game-passed flag
 * in one Preferences store named Game Settings. Each setter flushes at once so the value is
 * written out, and every method fetches the store anew on each call.
 */
package net.mirorel.game.game.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;

import net.mirorel.game.Game;

public class Persistance {
    public static int getTotalCoins() {
        Preferences pref = Gdx.app.getPreferences("Game Settings");
        // libGDX returns 0 when the key was never written.
        return pref.getInteger("GameSettingsNumberOfCoins");
    }

    public static void setTotalCoins(int c) {
        Preferences pref = Gdx.app.getPreferences("Game Settings");
        pref.putInteger("GameSettingsNumberOfCoins", c);
        pref.flush();
    }

    public static Config[] getConfigs() {
        Json json = new Json();
        Preferences pref = Gdx.app.getPreferences("Game Settings");
        String configs = pref.getString("LevelsConfiguration");
        return configs != null ? json.fromJson(Config[].class, configs) : null;
    }

    public static void setConfigs(Config[] configs) {
        Game.print("save");
        Json json = new Json();
        Preferences pref = Gdx.app.getPreferences("Game Settings");
        pref.putString("LevelsConfiguration", json.toJson(configs));
        pref.flush();
    }

    public static void setGamePassedFlag(boolean b) {
        Preferences pref = Gdx.app.getPreferences("Game Settings");
        pref.putBoolean("GamePassedFlag", b);
        pref.flush();
    }

    public static boolean getGamePassedFlag() {
        Preferences pref = Gdx.app.getPreferences("Game Settings");
        // False when the key was never written.
        return pref.getBoolean("GamePassedFlag");
    }

    public static boolean isTutorialNeeded() {
        // Returns true regardless of stored state.
        return true;
    }
}
