package com.google.android.gms.ads;

/** Stands in for the Google Mobile Ads service (not served here), with only what AndroidLauncher calls. */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError adError) {}

    public void onAdDismissedFullScreenContent() {}
}
