package com.velronor.blink.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

public class UIUtils {

    /**
     * BHUIUtils converts a size when its class loads, which may be before BHApp sets the density,
     * so the system density is used until then.
     */
    private static float sDensity = Resources.getSystem().getDisplayMetrics().density;

    public static void setDisplayDensity(final float density) {
        sDensity = density;
    }

    /**
     * Rounds to the nearest pixel, e.g. 8 dp at a density of 1.5 gives 12 px.
     */
    public static int densityPointsToPixels(final float dp) {
        // The + 0.5f rounds to nearest for non-negative sizes: 3 dp at 1.5 gives 4.5 + 0.5, which
        // is 5 px.
        return (int) (dp * sDensity + 0.5f);
    }

    /**
     * Large and extra large screens count as tablets.
     */
    public static boolean isTablet(final Context context) {
        // The size constants rise from small to extra large, so >= LARGE takes in both large and
        // extra large.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Copies the intent's extras, so an activity can hand its launch values to its fragment.
     */
    public static Bundle intentToFragmentArguments(final Intent intent) {
        // The result is never null. An intent without extras gives an empty bundle.
        final Bundle arguments = new Bundle();
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            arguments.putAll(extras);
        }
        return arguments;
    }
}
