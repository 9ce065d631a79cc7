// Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders (not served by any
// registry). Only the members this app calls. The hits it builds are empty and go nowhere.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        /**
         * Empty here; the library's map carries at least the screenview hit type.
         */
        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }
}
