/*
 * Callbacks for each event of a rewarded video ad, from loading and opening through reward,
 * completion, close, failure and leaving the app.
 */
package net.mirorel.game.game.abstracts;

public interface RewardedVideoEventHandler {
    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailedToLoad();

    void onRewardedVideoCompleted();

    void onRewarded();

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();
}
