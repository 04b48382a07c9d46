/*
 * Static helpers over epoch milliseconds. The enum carries SimpleDateFormat patterns, formatting
 * builds a fresh formatter on each call in the default locale, and day counts divide by a fixed
 * 24-hour day.
 */
package com.velronor.blink.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and day counts over epoch milliseconds.
 */
public class TimeUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public enum DateFormat {
        EEEddMMyyyy("EEE dd/MM/yyyy"),
        ddMMyy("dd/MM/yy");

        private final String mPattern;

        DateFormat(String pattern) {
            mPattern = pattern;
        }
    }

    public static String long2String(long millis, DateFormat format, TimeZone timeZone) {
        // Creating a new SimpleDateFormat on each call avoids sharing that non-thread-safe class
        // between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format.mPattern, Locale.getDefault());
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(new Date(millis));
    }

    public static String long2String(long millis, DateFormat format) {
        return long2String(millis, format, TimeZone.getDefault());
    }

    /**
     * Whole days between two instants, rounded to the nearest day.
     */
    public static int getNumberOfDaysBetweenDates(long fromMillis, long toMillis) {
        // Example: 36 hours is 1.5 days, which rounds to 2; a negative span gives a negative
        // count.
        return Math.round((toMillis - fromMillis) / (float) DAY_MILLIS);
    }
}
