// Stand-in for Google Analytics v3's Tracker, which is not served here: it keeps the fields set
// and logs each hit it is sent, with its screen name, instead of sending it.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    static final String TAG = "EasyTracker";

    private final Map<String, String> fields = new HashMap<String, String>();

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        Log.i(TAG, "hit " + hit.get("&t") + ": " + hit.get("&cd"));
    }
}
