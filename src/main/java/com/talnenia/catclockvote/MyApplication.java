/*
 * Keeps analytics trackers for the whole app. getTracker creates a tracker for a TrackerName the
 * first time it is asked, from the shared GoogleAnalytics instance, and returns that same tracker
 * on every later call.
 */
package com.talnenia.catclockvote;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Holds one analytics tracker per TrackerName for the whole app.
 */
public class MyApplication extends Application {
    private static final String PROPERTY_ID = "YOUR_TRACKING_ID";

    public enum TrackerName {
        APP_TRACKER // Tracker used only in this app.
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized so that two threads asking for a missing key at the same time cannot both
     * create a tracker. Every access shown here goes through this lock.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTrackers.put(trackerId, analytics.newTracker(PROPERTY_ID));
        }
        return mTrackers.get(trackerId);
    }
}
