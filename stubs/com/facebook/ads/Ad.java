/*
 * Stand-in for the Facebook Audience Network SDK, which no registry serves: an interstitial that
 * is never loaded and calls no listener back. Only the members AdHelper calls.
 */
package com.facebook.ads;

public interface Ad {
}
