/*
 * Stand-in for the AppLovin SDK, which no registry serves. Only the members AdHelper calls.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static void initializeSdk(Context context) {
    }
}
