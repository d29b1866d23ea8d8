/*
 * Stand-in for the Amazon Mobile Ads SDK, which no registry serves: plain ads that are never
 * filled. Only the members AdHelper calls.
 */
package com.amazon.device.ads;

import android.app.Activity;
import android.view.View;

/** An empty banner view: loadAd never fills it. */
public class AdLayout extends View {
    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
    }

    public boolean loadAd() {
        return false;
    }

    public void destroy() {
    }
}
