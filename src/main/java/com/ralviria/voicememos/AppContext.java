package com.ralviria.voicememos;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Application class. CommonActivity copies its visibility state into activity_status, and the
 * screens get their analytics tracker here, one per TrackerName.
 */
public class AppContext extends Application {

	private static final String PROPERTY_ID = "UA-00000000-0";

	/**
	 * 0 until a screen starts, 1 while one is shown, 2 after it is paused.
	 */
	public int activity_status = 0;

	public enum TrackerName {
		APP_TRACKER,
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}
}
