// Stand-in for Google Analytics v3 Tracker: logs each hit, with the values set on the tracker under it.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final String mTrackingId;
    private final Map<String, String> mValues = new HashMap<>();

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void set(String key, String value) {
        mValues.put(key, value);
    }

    /**
     * Only logs; the library sends the hit.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mValues);
        hit.putAll(params);
        Log.d("GAv3", mTrackingId + " " + hit);
    }
}
