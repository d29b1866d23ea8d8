/*
 * Stand-in for the AppLovin rewarded video, which no registry serves. No video is ever ready:
 * preload answers failure. Only a test's own call to readyVideoForTest makes one ready; shown
 * then, it plays at once and reports a full watch. Only the members AdHelper calls.
 */
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
    /** The error code AppLovin gives when it has no ad to serve. */
    public static final int NO_FILL = 204;

    private AppLovinAd readyAd;

    private AppLovinIncentivizedInterstitial() {
    }

    public static AppLovinIncentivizedInterstitial create(Activity activity) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
        if (listener != null) listener.failedToReceiveAd(NO_FILL);
    }

    /** For tests only: the next show plays a video. */
    public void readyVideoForTest() {
        readyAd = new AppLovinAd() {
        };
    }

    public boolean isAdReadyToDisplay() {
        return readyAd != null;
    }

    public void show(Activity activity, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener) {
        AppLovinAd ad = readyAd;
        if (ad == null) return;
        readyAd = null;
        displayListener.adDisplayed(ad);
        playbackListener.videoPlaybackBegan(ad);
        rewardListener.userRewardVerified(ad, new HashMap<String, String>());
        playbackListener.videoPlaybackEnded(ad, 100.0, true);
        displayListener.adHidden(ad);
    }
}
