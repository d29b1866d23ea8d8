/*
 * Stand-in for the Amazon Mobile Ads SDK, which no registry serves: plain ads that are never
 * filled. Only the members AdHelper calls.
 */
package com.amazon.device.ads;

public class AdSize {
    public static final AdSize SIZE_320x50 = new AdSize();
}
