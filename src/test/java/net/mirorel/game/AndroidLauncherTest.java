/*
 * Checks under Robolectric, with no GL surface, that the ad calls the game receives from
 * AndroidLauncher reach the ad service and call back. Each test builds the activity and takes the
 * Game that initialize captured. It calls that Game's CustomCalls and runs the main looper with
 * idle, so posted callbacks land before the asserts. One test records the rewarded-video callbacks
 * through a proxy; the other reads the interstitial field by reflection.
 */
package net.mirorel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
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
 * AndroidLauncher routes the game's ad calls to the ad service (its stand-in in stubs/).
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    /** Keeps the Game instead of opening the GL surface, which is the device's part. */
    public static class Launcher extends AndroidLauncher {
        /**
         * Set during the activity's create step, which is why the tests can read it right after
         * create().
         */
        Game game;

        @Override
        public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
            game = (Game) listener;
        }
    }

    private static void idle() {
        // Runs everything queued on the main looper; without it the posted ad callbacks would not
        // have happened yet when the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardedVideoLoadsAndRewards() {
        Game.CustomCalls calls = Robolectric.buildActivity(Launcher.class).create().get().game.getCustomCalls();
        final List<String> events = new ArrayList<>();
        // The proxy records the name of each handler method called on it, in call order.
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
        // Showing adds start, reward and close after the load, each once and in that order.
        assertEquals(Arrays.asList("onRewardedVideoAdLoaded", "onRewardedVideoStarted", "onRewarded",
                "onRewardedVideoAdClosed"), events);
    }

    @Test
    public void eachDismissedInterstitialIsFollowedByANewOne() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).create().get();
        idle();
        // Read by reflection, so renaming the field makes this test fail with
        // NoSuchFieldException.
        Field ad = AndroidLauncher.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        Object first = ad.get(launcher);
        assertNotNull(first);
        launcher.game.getCustomCalls().showAds();
        idle();
        Object second = ad.get(launcher);
        assertNotNull(second);
        // A different object, not the first one again, shows the dismissed ad was replaced; the
        // second round shows this happens each time.
        assertNotSame(first, second);
        launcher.game.getCustomCalls().showAds();
        idle();
        assertNotSame(second, ad.get(launcher));
    }
}
