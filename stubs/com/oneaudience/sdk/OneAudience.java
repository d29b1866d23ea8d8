/*
 * Stand-in for the OneAudience SDK, which no registry serves: init only keeps the token and
 * collects nothing. Only the member AdHelper calls.
 */
package com.oneaudience.sdk;

import android.content.Context;

public class OneAudience {
    private static String appToken;

    public static void init(Context context, String token) {
        appToken = token;
    }
}
