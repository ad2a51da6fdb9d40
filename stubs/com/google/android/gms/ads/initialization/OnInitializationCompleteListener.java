package com.google.android.gms.ads.initialization;

/** Stands in for the Google Mobile Ads service (not served here), with only what AndroidLauncher calls. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
