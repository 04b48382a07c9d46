// Stand-in for Urban Airship's Analytics: logs the activities it is told about.
package com.urbanairship.analytics;

import android.app.Activity;
import android.util.Log;

public class Analytics {

    public void activityStarted(Activity activity) {
        Log.d("UAirship", "activityStarted " + activity.getClass().getSimpleName());
    }

    public void activityStopped(Activity activity) {
        Log.d("UAirship", "activityStopped " + activity.getClass().getSimpleName());
    }
}
