/*
 * Sends screen views and events through the shared EasyTracker, setting the screen name first so
 * each hit is tagged with it.
 */
package com.dorvelin.nfc.basic.model;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class AnalyticsManager {

    /**
     * Overwritten with the tracker instance on every call.
     */
    private static Tracker v3EasyTracker;

    public static void trackView(Context context, String screen) {
        v3EasyTracker = EasyTracker.getInstance(context);
        // "&cd" is the screen-name field, and it persists on the tracker for later hits.
        v3EasyTracker.set("&cd", screen);
        v3EasyTracker.send(MapBuilder.createAppView().build());
    }

    public static void trackEvent(Context context, String category, String action, String label, Long value, String mScreen) {
        v3EasyTracker = EasyTracker.getInstance(context);
        v3EasyTracker.set("&cd", mScreen);
        v3EasyTracker.send(MapBuilder.createEvent(category, action, label, null).build());
    }
}
