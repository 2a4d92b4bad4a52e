// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker. No analytics
// service is built in: hits are written to the log, not sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    public Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d("Tracker", "screen=" + screenName + " hit=" + hit);
    }
}
