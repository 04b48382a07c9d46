// Stand-in for the payment SDK's ResourceHelper: strings from the app's resources (CheckoutActivity sets the context).
package com.elnerio.android.lib.util;

import android.content.Context;

public final class ResourceHelper {
    private static Context sContext;

    private ResourceHelper() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String getString(int resId) {
        return sContext.getString(resId);
    }
}
