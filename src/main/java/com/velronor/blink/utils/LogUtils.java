package com.velronor.blink.utils;

import android.util.Log;

import com.velronor.blink.BHConfig;

public class LogUtils {

    /**
     * Log tags longer than 23 characters are refused by older platforms, so longer class names are
     * cut to that length.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static String makeLogTag(final Class cls) {
        final String tag = cls.getSimpleName();
        // A 30-character class name keeps its first 23 characters.
        if (tag.length() > MAX_LOG_TAG_LENGTH) {
            return tag.substring(0, MAX_LOG_TAG_LENGTH);
        }
        return tag;
    }

    /**
     * Debug lines are written only in debug builds or when the tag is enabled for debug logging.
     */
    public static void LOGD(final String tag, final String message) {
        // isLoggable lets one tag be switched on in release builds through the system log
        // properties.
        if (BHConfig.DEBUG || Log.isLoggable(tag, Log.DEBUG)) {
            // String.valueOf writes a null message as "null".
            Log.d(tag, String.valueOf(message));
        }
    }

    /**
     * Callers pass exception messages, which may be null; the platform log refuses a null message.
     */
    public static void LOGE(final String tag, final String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void LOGE(final String tag, final String message, final Throwable cause) {
        Log.e(tag, String.valueOf(message), cause);
    }
}
