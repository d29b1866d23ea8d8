/*
 * Stand-in for the AppLovin SDK, which no registry serves. Only the members AdHelper calls.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static boolean initialized;

    public static void initializeSdk(Context context) {
        initialized = true;
    }
}
