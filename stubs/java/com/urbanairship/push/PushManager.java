// Stand-in for Urban Airship's PushManager: keeps the intent receiver, tags and push switch; delivers nothing.
// The push receiver gets these actions and extras (a test broadcasts them to it).
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.util.Log;

import java.util.Set;

public class PushManager {
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
    public static final String ACTION_REGISTRATION_FINISHED = "com.urbanairship.push.REGISTRATION_FINISHED";
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    public static final String EXTRA_APID = "com.urbanairship.push.APID";
    public static final String EXTRA_REGISTRATION_VALID = "com.urbanairship.push.REGISTRATION_VALID";

    private static final PushManager sPushManager = new PushManager();
    private static boolean sPushEnabled;

    private Class<? extends BroadcastReceiver> mIntentReceiver;
    private Set<String> mTags;

    public static PushManager shared() {
        return sPushManager;
    }

    public static void enablePush() {
        sPushEnabled = true;
        Log.d("UAirship", "push enabled");
    }

    public static void disablePush() {
        sPushEnabled = false;
        Log.d("UAirship", "push disabled");
    }

    public static boolean isPushEnabled() {
        return sPushEnabled;
    }

    public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
        mIntentReceiver = receiver;
    }

    /**
     * The tags are only stored and logged, with no registration sent, so no
     * ACTION_REGISTRATION_FINISHED broadcast follows.
     */
    public void setTags(Set<String> tags) {
        mTags = tags;
        Log.d("UAirship", "tags " + tags);
    }
}
