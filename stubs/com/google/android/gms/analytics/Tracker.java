/*
 * Stand-in for Google Analytics (see GoogleAnalytics): logs each hit with the screen it was sent from.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i(GoogleAnalytics.TAG, "hit " + hit + " screen: " + screenName);
    }
}
