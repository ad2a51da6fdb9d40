package net.mirorel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import net.mirorel.game.game.abstracts.RewardedVideoEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 11: AndroidLauncher routes the game's ad calls to the ad service (its stand-in in stubs/).
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    /** Keeps the Game instead of opening the GL surface, which is the device's part. */
    public static class Launcher extends AndroidLauncher {
        Game game;

        @Override
        public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
            game = (Game) listener;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardedVideoLoadsAndRewards() {
        Game.CustomCalls calls = Robolectric.buildActivity(Launcher.class).create().get().game.getCustomCalls();
        final List<String> events = new ArrayList<>();
        RewardedVideoEventHandler delegate = (RewardedVideoEventHandler) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{RewardedVideoEventHandler.class},
                (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                });
        calls.loadVideo(delegate);
        idle();
        assertEquals(Arrays.asList("onRewardedVideoAdLoaded"), events);
        calls.showVideo();
        idle();
        assertEquals(Arrays.asList("onRewardedVideoAdLoaded", "onRewardedVideoStarted", "onRewarded",
                "onRewardedVideoAdClosed"), events);
    }

    @Test
    public void interstitialLoadedAtStartShowsOnce() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).create().get();
        idle();
        Field ad = AndroidLauncher.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        assertNotNull(ad.get(launcher));
        launcher.game.getCustomCalls().showAds();
        idle();
        // Cleared once dismissed, and no other is loaded: the second call shows none.
        assertNull(ad.get(launcher));
        launcher.game.getCustomCalls().showAds();
        idle();
        assertNull(ad.get(launcher));
    }
}
