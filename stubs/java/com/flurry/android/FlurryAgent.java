// Stand-in for Flurry's FlurryAgent: logs sessions and events.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    /**
     * The apiKey is ignored, and nothing is sent to Flurry.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.d("Flurry", "start session " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.d("Flurry", "end session " + context.getClass().getSimpleName());
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d("Flurry", eventId + " " + parameters);
    }
}
