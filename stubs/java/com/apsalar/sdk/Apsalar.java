// Stand-in for Apsalar: logs sessions and events with their key/value pairs.
package com.apsalar.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public final class Apsalar {

    private Apsalar() {
    }

    public static void startSession(Activity activity, String apiName, String apiSecret) {
        Log.d("Apsalar", "start session " + activity.getClass().getSimpleName());
    }

    public static void endSession() {
        Log.d("Apsalar", "end session");
    }

    /**
     * Only logs here; the Apsalar SDK reports events to its service.
     */
    public static void event(String name, Object... keyValuePairs) {
        Log.d("Apsalar", name + " " + Arrays.toString(keyValuePairs));
    }
}
