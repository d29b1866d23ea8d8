/*
 * Stand-in for the Facebook Audience Network SDK, which no registry serves: an interstitial that
 * is never loaded and calls no listener back. Only the members AdHelper calls.
 */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
