/*
 * Stand-in for Google Analytics, which no registry serves: the tracker logs each hit it is sent
 * and sends nothing. Only the members AdHelper calls.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("t", "screenview");
            return hit;
        }
    }
}
