/*
 * Stand-in for the Amazon Mobile Ads SDK, which no registry serves: plain ads that are never
 * filled. Only the members AdHelper calls.
 */
package com.amazon.device.ads;

import android.app.Activity;

public class InterstitialAd {
    public InterstitialAd(Activity activity) {
    }

    public boolean loadAd() {
        return false;
    }
}
