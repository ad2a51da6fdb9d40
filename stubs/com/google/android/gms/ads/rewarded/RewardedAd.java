/*
 * Every load succeeds here, unlike the real service; show grants the reward and dismisses at once.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** Stands in for the Google Mobile Ads service (not served here), with only what AndroidLauncher calls. */
public class RewardedAd {
    private FullScreenContentCallback _callback;

    public static void load(Context context, String adUnitId, AdRequest request, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        _callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        _callback.onAdShowedFullScreenContent();
        listener.onUserEarnedReward(new RewardItem());
        _callback.onAdDismissedFullScreenContent();
    }
}
