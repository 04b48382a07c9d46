// Stand-in for Urban Airship's UAirship: keeps the application and options it takes off with.
package com.urbanairship;

import android.app.Application;
import android.util.Log;

import com.urbanairship.analytics.Analytics;

public class UAirship {
    private static final UAirship sAirship = new UAirship();

    private final Analytics mAnalytics = new Analytics();
    private Application mApplication;
    private AirshipConfigOptions mOptions;

    public static UAirship shared() {
        return sAirship;
    }

    public static void takeOff(Application application, AirshipConfigOptions options) {
        sAirship.mApplication = application;
        sAirship.mOptions = options;
        Log.d("UAirship", "takeOff, inProduction=" + options.inProduction);
    }

    public Analytics getAnalytics() {
        return mAnalytics;
    }
}
