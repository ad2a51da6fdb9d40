/*
 * Starts the game on Android and ties it to Google Mobile Ads. onCreate keeps the screen on,
 * starts the ads SDK, requests an interstitial and hands Game a CustomCalls object whose three
 * methods post work to the UI thread. The load callbacks fill and clear the interstitial and
 * rewarded ad fields, and the show methods read them, so a show call does nothing until a load has
 * succeeded. A rewarded video must be requested through loadVideo before showVideo can display it,
 * and each loadVideo call replaces the delegate that receives its events.
 */
package net.mirorel.game;

import android.os.Bundle;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import net.mirorel.game.game.abstracts.RewardedVideoEventHandler;

public class AndroidLauncher extends AndroidApplication {
	/**
	 * Set by a successful load and cleared after the ad is dismissed or fails to show; null means
	 * there is nothing to show.
	 */
	private InterstitialAd mInterstitialAd;
	/**
	 * Rewarded ad from the latest successful initVideo load; it is cleared once it is closed or
	 * fails to show, and nothing here reloads it.
	 */
	private RewardedAd mAd;
	/**
	 * Built by initVideo for its delegate and passed to show, so onRewarded goes to the delegate
	 * of the most recent loadVideo call.
	 */
	private OnUserEarnedRewardListener rewardListener;
	
	private static final String REWARD_VIDEO_ID = "YOUR_REWARDED_AD_UNIT_ID";
    private static final String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Keeps the display from dimming or locking while this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                initAd();
            }
        });
        // A load is requested right away and again when SDK initialization completes; whichever
        // succeeds last is the one kept in mInterstitialAd.
        initAd();
            
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Asks for two samples per pixel for multisample anti-aliasing.
		config.numSamples = 2;
		// The static logical size is set before Game is built, so anything that reads Game.WIDTH
		// and Game.HEIGHT sees 540 by 360.
		Game.WIDTH = 540;
	    Game.HEIGHT = 360;
	    // The game invokes these callbacks from its own thread; each posts the real work with
	    // runOnUiThread so the ad objects are loaded and shown on the Android UI thread.
	    initialize(new Game(new Game.CustomCalls() {
            @Override
            public void showAds() {
	    		runOnUiThread(new Runnable() {
                    @Override
                        public void run() {
                        showInterstitial();
	                }
	            });
	        }
            
            @Override
            public void loadVideo(final RewardedVideoEventHandler delegate) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initVideo(delegate);
                    }
                });
            }
            
            @Override
            public void showVideo() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showVideoAd();
                    }
                });
	        }
		}), config);
	}
	
	/**
	 * Loads one interstitial. Once it is dismissed or fails to show, the reference is cleared and
	 * the next one is loaded, so showInterstitial does nothing until that load succeeds.
	 */
	private void initAd() {
	    AdRequest adRequest = new AdRequest.Builder().build();
	    InterstitialAd.load(this,
	                        INTERSTITIAL_ID,
	                        adRequest,
	                        new InterstitialAdLoadCallback() {
	                            @Override
	                            public void onAdLoaded(InterstitialAd interstitialAd) {
	                                mInterstitialAd = interstitialAd;
	                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
									
									@Override
									public void onAdShowedFullScreenContent() {}
									
									@Override
									public void onAdFailedToShowFullScreenContent(AdError p1)
									{
										// Clearing first makes showInterstitial a no-op until the
										// replacement load in initAd succeeds.
										mInterstitialAd = null;
										initAd();
									}
									
									@Override
									public void onAdDismissedFullScreenContent()
									{
										mInterstitialAd = null;
										initAd();
									}
								});
	                            }
	                            
	                            @Override
	                            public void onAdFailedToLoad(LoadAdError loadAdError) {
	                                // No retry is made here, so after a failed load no
	                                // interstitial shows until initAd is called again.
	                                mInterstitialAd = null;
	                            }
	                        });
	    }
	
	private void showInterstitial() {
	 // Skipped while no interstitial is loaded, so showAds can be called at any time without
	 // effect until a load succeeds.
	 if(mInterstitialAd != null)
	        mInterstitialAd.show(this);
    }
    
    private void showVideoAd() {
        // Nothing happens unless initVideo's load has succeeded and the ad has not yet been closed
        // or failed to show.
        if(mAd != null)
        mAd.show(this, rewardListener);
    }
    
    /**
     * Requests one rewarded ad and routes its life cycle to delegate: onRewardedVideoAdLoaded or
     * onRewardedVideoAdFailedToLoad after the load, onRewardedVideoStarted when shown,
     * onRewardedVideoAdOpened on a click, onRewardedVideoAdClosed on dismissal and onRewarded when
     * the reward is earned.
     */
    private void initVideo(final RewardedVideoEventHandler delegate) {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this,
                        REWARD_VIDEO_ID,
                        adRequest,
                        new RewardedAdLoadCallback() {
                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                mAd = rewardedAd;
                                mAd.setFullScreenContentCallback(new FullScreenContentCallback() {
        							@Override
        							public void onAdShowedFullScreenContent() {
        								delegate.onRewardedVideoStarted();
        							}
        							
        							@Override
        							public void onAdFailedToShowFullScreenContent(AdError e) {
									// The delegate gets no call here; clearing mAd only stops
									// showVideoAd from reusing this ad.
									mAd = null;
								}
								
								@Override
								public void onAdDismissedFullScreenContent()
								{
								delegate.onRewardedVideoAdClosed();
									// A shown ad is not shown twice: after closing, showVideo does
									// nothing until another loadVideo call loads a new one.
									mAd = null;
								}
								
	                                 public void onAdClicked() {
	                                    delegate.onRewardedVideoAdOpened();
	                                } 
							});
                                // Reported only after the content callback is attached, so a show
                                // triggered by this event already reports to delegate.
                                delegate.onRewardedVideoAdLoaded();
                            }
				
				@Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                               delegate.onRewardedVideoAdFailedToLoad();
                            }
                        });
         // Assigned as soon as the load is requested, before the load finishes, so the listener is
         // in place by the time mAd can be shown.
         rewardListener = new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                               delegate.onRewarded();
                            }
                        };
    }
}
