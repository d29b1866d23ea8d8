/*
 * Stand-in for the OneAudience SDK, which no registry serves: init collects nothing. Only the
 * member AdHelper calls.
 */
package com.oneaudience.sdk;

import android.content.Context;

public class OneAudience {
    public static void init(Context context, String token) {
    }
}
