/*
 * Stand-in for the Amazon Mobile Ads SDK, which no registry serves: plain ads that are never
 * filled. Only the members AdHelper calls.
 */
package com.amazon.device.ads;

public class AdRegistration {
    private static String appKey;
    private static boolean testing, logging;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void enableTesting(boolean enable) {
        testing = enable;
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }
}
