// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (not served by any
// registry). Only the members this app calls. It records nothing anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    /** Public so that the app's AppController can make its one tracker. */
    public Tracker() {
    }

    /**
     * Ignored here; the library keeps the name and adds it to every later hit.
     */
    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
