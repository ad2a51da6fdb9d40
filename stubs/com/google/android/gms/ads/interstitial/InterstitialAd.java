/*
 * Every load succeeds here, unlike the real service; show reports shown, then dismissed, at once.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/** Stands in for the Google Mobile Ads service (not served here), with only what AndroidLauncher calls. */
public class InterstitialAd {
    private FullScreenContentCallback _callback;

    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        _callback = callback;
    }

    public void show(Activity activity) {
        _callback.onAdShowedFullScreenContent();
        _callback.onAdDismissedFullScreenContent();
    }
}
