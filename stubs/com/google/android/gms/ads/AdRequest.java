/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: a plain ad that is never filled
 * and calls no listener back. Only the members AdHelper calls.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
