// Stand-in for Urban Airship's AirshipConfigOptions.
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {
    public boolean inProduction;

    /**
     * No config file is read from assets, unlike the real loader, so inProduction stays false.
     */
    public static AirshipConfigOptions loadDefaultOptions(Context context) {
        return new AirshipConfigOptions();
    }
}
