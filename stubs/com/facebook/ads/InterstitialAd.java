/*
 * Stand-in for the Facebook Audience Network SDK, which no registry serves: an interstitial that
 * is never loaded and calls no listener back. Only the members AdHelper calls.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
