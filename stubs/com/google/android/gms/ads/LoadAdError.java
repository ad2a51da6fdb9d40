package com.google.android.gms.ads;

/** Stands in for the Google Mobile Ads service (not served here), with only what AndroidLauncher calls. */
public class LoadAdError extends AdError {
}
