/*
 * Stand-in for Google Analytics, which no registry serves: the tracker logs each hit it is sent
 * and sends nothing. Only the members AdHelper calls.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public static final String TAG = "Tracker";

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Logs the hit with the screen name set last. */
    public void send(Map<String, String> hit) {
        Log.i(TAG, trackingId + " " + hit.get("t") + ": " + screenName);
    }
}
