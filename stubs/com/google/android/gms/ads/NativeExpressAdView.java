/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: a plain ad that is never filled
 * and calls no listener back. Only the members AdHelper calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** An empty native ad view: loadAd never fills it. */
public class NativeExpressAdView extends AdView {
    private final VideoController videoController = new VideoController();

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setVideoOptions(VideoOptions videoOptions) {
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
