package net.mirorel.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import net.mirorel.game.game.abstracts.RewardedVideoEventHandler;

/**
 * Desktop start: runs the game in a window, with a stand-in for the phone's ad network.
 */
public class DesktopLauncher {

    /**
     * Stand-in for the phone's ad network: shows no interstitial, and a rewarded video loads on the
     * next frame and, when shown, is watched to the end at once.
     */
    public static class AdStandIn implements Game.CustomCalls {
        private RewardedVideoEventHandler _delegate;

        @Override
        public void showAds() {
        }

        @Override
        public void loadVideo(final RewardedVideoEventHandler delegate) {
            _delegate = delegate;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    delegate.onRewardedVideoAdLoaded();
                }
            });
        }

        @Override
        public void showVideo() {
            _delegate.onRewardedVideoStarted();
            _delegate.onRewarded();
            _delegate.onRewardedVideoAdClosed();
        }
    }

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Game");
        config.setWindowedMode(2 * Game.WIDTH, 2 * Game.HEIGHT);
        new Lwjgl3Application(new Game(new AdStandIn()), config);
    }
}
