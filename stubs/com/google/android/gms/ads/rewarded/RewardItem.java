package com.google.android.gms.ads.rewarded;

/** Stands in for the Google Mobile Ads service (not served here), with only what AndroidLauncher calls. */
public class RewardItem {
}
