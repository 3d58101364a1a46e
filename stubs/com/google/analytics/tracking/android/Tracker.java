// Stand-in for Google Analytics v3 (Tracker): keeps the fields set on it and logs each hit
// locally instead of sending it anywhere.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> fields = new HashMap<String, String>();

    /** Sets a field (e.g. "&cd", the screen name) that goes with every later hit. */
    public void set(String key, String value) {
        fields.put(key, value);
    }

    /** Logs the hit together with the fields set so far; nothing leaves the device. */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        Log.d("Tracker", "hit " + hit);
    }
}
