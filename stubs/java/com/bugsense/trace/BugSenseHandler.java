// Stand-in for BugSense's BugSenseHandler: logs the exceptions it is sent.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public final class BugSenseHandler {

    private BugSenseHandler() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
        Log.d("BugSense", "session started");
    }

    public static void sendException(Exception exception) {
        Log.w("BugSense", "exception sent", exception);
    }
}
