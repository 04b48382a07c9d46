/*
 * Drives the app under Robolectric through three flows. A registration broadcast must store the
 * push id on the test server under this device's id. An opened-push broadcast must start an
 * activity that shows the alert once in an info dialog and not again after recreation. The update
 * prompt's three answers are checked in one ordered run of restarts. aDayPasses rewinds the stored
 * reminder time between these restarts, so the daily limit can be crossed without waiting.
 */
package com.velronor.blink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.sbits.blink.R;
import com.urbanairship.push.PushManager;
import com.velronor.blink.BHConfig;
import com.velronor.blink.BHSharedPreferences;
import com.velronor.blink.receivers.PushNotificationsReceiver;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push registration and opened pushes (the Urban Airship receiver), and the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class BHPushAndUpdateTest extends BHAppTestCase {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Delivers an Urban Airship intent to the app's receiver, as the service would. */
    private void broadcast(Intent intent) {
        // Calls onReceive directly on a new receiver with the application as context, so nothing
        // is registered with or sent through the system.
        new PushNotificationsReceiver().onReceive(mApp, intent);
    }

    @Test
    public void pushRegistrationReachesDeviceAlive() {
        mDriver.start(new Intent(mApp, BHGeoListActivity.class));
        broadcast(new Intent(PushManager.ACTION_REGISTRATION_FINISHED)
                .putExtra(PushManager.EXTRA_REGISTRATION_VALID, true)
                .putExtra(PushManager.EXTRA_APID, "apid-7"));

        String device = BHSharedPreferences.getInstance().getDeviceID();
        // The device id comes from the same shared preferences the app uses; the server store must
        // map it to apid-7.
        mDriver.settle(() -> "apid-7".equals(mDriver.getServer().getStore().pushIds.get(device)));
    }

    @Test
    public void anOpenedPushShowsItsTextOnTheDestinationsOnce() {
        broadcast(new Intent(PushManager.ACTION_NOTIFICATION_OPENED).putExtra(PushManager.EXTRA_ALERT, "Half price in Madrid tonight"));
        // The receiver started the activity itself; Robolectric's getNextStartedActivity takes
        // that intent off its queue, and the driver starts it.
        mDriver.start(shadowOf(mApp).getNextStartedActivity());

        assertNotNull(mDriver.dialog(BHInfoDialogFragment.class));
        assertEquals("Half price in Madrid tonight", mDriver.find("Half price in Madrid tonight").getText().toString());
        mDriver.dialog(BHInfoDialogFragment.class).dismiss();
        mDriver.settle();

        // The dismissed dialog must not come back after recreation, so the alert is shown only
        // once.
        mDriver.recreate();
        assertNull(mDriver.dialog(BHInfoDialogFragment.class));
    }

    private AlertDialog updatePrompt() {
        BHAlertDialogFragment prompt = mDriver.dialog(BHAlertDialogFragment.class);
        // Null when no alert fragment is attached; otherwise its dialog is cast so its buttons can
        // be clicked.
        return prompt == null ? null : (AlertDialog) prompt.getDialog();
    }

    private void answer(int button) {
        AlertDialog prompt = updatePrompt();
        // Checks that the second text on screen is the update message, so the click goes to the
        // update prompt.
        assertEquals(mApp.getString(R.string.dialog_recommend_update), mDriver.texts().get(1));
        prompt.getButton(button).performClick();
        mDriver.settle();
    }

    /** The app reads the wall clock (not Robolectric's), so the time of the last reminder moves back a day. */
    private void aDayPasses() {
        BHSharedPreferences prefs = BHSharedPreferences.getInstance();
        // One day plus one millisecond makes the gap strictly more than a day; a reminder at
        // 1,000,000,000 ms becomes 913,599,999.
        prefs.setLastRecommendUpdate(prefs.getLastRecommendUpdate() - Duration.ofDays(1).toMillis() - 1);
    }

    @Test
    public void updatePromptOpensTheMarketAsksAgainAfterADayOrStopsAsking() {
        mDriver.getServer().getStore().settings.latestVersion = "4.2.0";
        mDriver.start(new Intent(mApp, BHGeoListActivity.class));
        // the first start asks nothing: the settings of init are not there yet
        assertNull(updatePrompt());

        // The second start is where the prompt for latestVersion 4.2.0 first appears.
        mDriver.restart();
        // a rotation shows the prompt once: the restored one gives way to the new one
        mDriver.recreate();
        assertEquals(1, mDriver.dialogs().size());
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(BHConfig.getMarketURL(BHConfig.MARKET), market.getDataString());

        mDriver.restart();
        // The neutral answer only postpones: a restart on the same day shows no prompt.
        answer(DialogInterface.BUTTON_NEUTRAL);
        mDriver.restart();
        assertNull(updatePrompt());

        aDayPasses();
        mDriver.restart();
        // After a day the prompt returns; the negative answer keeps it away even after another
        // day.
        answer(DialogInterface.BUTTON_NEGATIVE);
        aDayPasses();
        mDriver.restart();
        assertNull(updatePrompt());
    }
}
