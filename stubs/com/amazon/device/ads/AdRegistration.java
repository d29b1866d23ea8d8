/*
 * Stand-in for the Amazon Mobile Ads SDK, which no registry serves: plain ads that are never
 * filled. Only the members AdHelper calls.
 */
package com.amazon.device.ads;

public class AdRegistration {
    public static void setAppKey(String key) {
    }

    public static void enableTesting(boolean enable) {
    }

    public static void enableLogging(boolean enable) {
    }
}
