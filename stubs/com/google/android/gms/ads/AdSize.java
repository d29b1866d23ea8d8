/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: a plain ad that is never filled
 * and calls no listener back. Only the members AdHelper calls.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
