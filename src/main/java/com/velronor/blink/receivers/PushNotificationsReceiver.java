/*
 * Dispatches on the broadcast's action and ignores all other actions. A registration counts only
 * when its validity extra is true, and an opened notification starts the destinations screen with
 * the alert text and a fixed event name.
 */
package com.velronor.blink.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.PushManager;
import com.velronor.blink.BHSessionManager;
import com.velronor.blink.ui.BHGeoListActivity;

/**
 * Receives the Urban Airship intents: the registration id goes to the session, and an opened
 * notification shows its text on the destinations screen.
 */
public class PushNotificationsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PushManager.ACTION_REGISTRATION_FINISHED.equals(action)) {
            if (intent.getBooleanExtra(PushManager.EXTRA_REGISTRATION_VALID, false)) {
                BHSessionManager.getInstance().setUrbanAirshipId(intent.getStringExtra(PushManager.EXTRA_APID));
            }
        } else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(action)) {
            Intent launch = new Intent(context, BHGeoListActivity.class);
            // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP drops
            // any screens above an existing instance.
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launch.putExtra(BHGeoListActivity.EXTRA_PUSH_NOTIFICATION_TEXT, intent.getStringExtra(PushManager.EXTRA_ALERT));
            launch.putExtra(BHGeoListActivity.EXTRA_PUSH_NOTIFICATION_EVENT_NAME, "Open");
            context.startActivity(launch);
        }
    }
}
