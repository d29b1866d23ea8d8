/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: a plain ad that is never filled
 * and calls no listener back. Only the members AdHelper calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Never loaded, so AdHelper never shows it. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
