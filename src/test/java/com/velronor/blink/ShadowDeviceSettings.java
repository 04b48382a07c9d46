/*
 * Overrides the Settings.Secure lookups Robolectric provides. Every name other than ANDROID_ID
 * passes through unchanged.
 */
package com.velronor.blink;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/** Robolectric's secure settings with the ANDROID_ID every device has (Robolectric leaves it unset). */
@Implements(Settings.Secure.class)
public class ShadowDeviceSettings extends ShadowSettings.ShadowSecure {

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        String value = ShadowSettings.ShadowSecure.getString(resolver, name);
        // A stored value wins. The fixed string is returned only for ANDROID_ID, and only when the
        // underlying lookup gave null.
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? "9774d56d682e549c" : value;
    }
}
