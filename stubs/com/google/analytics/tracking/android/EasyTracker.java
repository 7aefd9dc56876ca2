// Stand-in for Google Analytics v3's EasyTracker, which is not served here: one tracker for the
// app, that logs where the real one would end an activity's session.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker extends Tracker {

    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStop(Activity activity) {
        Log.i(TAG, "activityStop: " + activity.getClass().getSimpleName());
    }
}
