// Stand-in for the payment SDK's StringHelper.
package com.elnerio.android.lib.util;

import java.text.NumberFormat;
import java.util.Locale;

public final class StringHelper {

    private StringHelper() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** The amount in the default locale's number format, two decimals. */
    public static String format(double amount) {
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        return format.format(amount);
    }
}
