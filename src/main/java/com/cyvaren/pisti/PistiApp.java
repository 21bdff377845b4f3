/*
 * Hands out one analytics Tracker per TrackerType, built on first request from the same
 * R.xml.app_tracker config and cached; synchronized so concurrent first requests for a type create
 * it once.
 */
package com.cyvaren.pisti;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class PistiApp extends Application {

    public enum TrackerType {
		APP_TRACKER, GLOBAL_TRACKER, E_COMMERCE_TRACKER
	}

	HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();	

	public synchronized Tracker getTracker(TrackerType trackerId) {
		if (!trackers.containsKey(trackerId)) {

			Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
			trackers.put(trackerId, tracker);

		}	
		return trackers.get(trackerId);
	}

}
