package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Stands in for the Google Mobile Ads service (not served here), with only what AndroidLauncher calls. */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
