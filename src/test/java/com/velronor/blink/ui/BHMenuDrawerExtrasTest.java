/*
 * Drives the navigation drawer of the destinations screen through its extra rows and checks the
 * intent, dialog, SDK session or stored setting that each tap produces. Every test starts on the
 * destinations activity in the @Before method and reaches rows through tapInDrawer or pushSwitch.
 * Both reopen the drawer and scroll it until the wanted row is laid out, because the ListView only
 * holds views for the rows on screen. mActivity is re-read from the driver before each drawer
 * action, so taps after a restart or recreate act on the activity now showing. nextStarted reads
 * that activity's shadow queue of started intents.
 */
package com.velronor.blink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.Session;
import com.sbits.blink.R;
import com.urbanairship.push.PushManager;
import com.velronor.blink.BHConfig;
import com.velronor.blink.BHSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The drawer's share, rate, call-us, notifications and easter-egg rows, signed out. */
@RunWith(RobolectricTestRunner.class)
public class BHMenuDrawerExtrasTest extends BHAppTestCase {
    /**
     * Reassigned from the driver each time the drawer is opened, so it follows whichever instance
     * the driver now shows.
     */
    private BHGeoListActivity mActivity;

    @Before
    public void startOnTheDestinations() {
        mActivity = (BHGeoListActivity) startDestinations();
    }

    /** Opens the drawer, scrolls to the row with the text and taps it. */
    private void tapInDrawer(int text) {
        // Without this, a tap after a restart or recreate would act on the activity that was
        // replaced.
        mActivity = (BHGeoListActivity) mDriver.getActivity();
        mActivity.getDrawerLayout().openDrawer(mActivity.getDrawerList());
        // Lets the drawer's open animation and layout finish before its rows are searched.
        mDriver.settle();
        mDriver.tap(drawerRow(mActivity.getString(text)));
    }

    /**
     * Matches the text of each laid-out row's title view exactly, skipping rows without one. When
     * nothing matches, it scrolls down half the list height and searches again, at five positions
     * in all, and then fails the test. Because each scroll is half a height, consecutive searches
     * overlap and no row falls between them.
     */
    private TextView drawerRow(String text) {
        ListView drawer = mActivity.getDrawerList();
        for (int scrolls = 0; scrolls < 5; scrolls++) {
            for (int i = 0; i < drawer.getChildCount(); i++) {
                TextView found = (TextView) drawer.getChildAt(i).findViewById(R.id.title);
                if (found != null && text.equals(found.getText().toString())) {
                    return found;
                }
            }
            drawer.scrollListBy(drawer.getHeight() / 2);
            mDriver.settle();
        }
        throw new AssertionError("no drawer row " + text);
    }

    /** The notifications switch, the drawer's last row. */
    private Switch pushSwitch() {
        mActivity = (BHGeoListActivity) mDriver.getActivity();
        mActivity.getDrawerLayout().openDrawer(mActivity.getDrawerList());
        mDriver.settle();
        ListView drawer = mActivity.getDrawerList();
        // Stops scrolling once the switch is laid out: findViewById on the ListView searches only
        // the child rows that currently exist.
        for (int scrolls = 0; scrolls < 5 && drawer.findViewById(R.id.drawer_switch) == null; scrolls++) {
            drawer.scrollListBy(drawer.getHeight() / 2);
            mDriver.settle();
        }
        return (Switch) drawer.findViewById(R.id.drawer_switch);
    }

    /**
     * Robolectric's shadow removes and returns the oldest started intent not yet read, or null
     * when none is queued.
     */
    private Intent nextStarted() {
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void callUsListsThePhonesOfInitAndDialsTheChosenOne() {
        // The dialog lists one entry per phone as "country - number". Choosing one and confirming
        // must dial exactly that number.
        tapInDrawer(R.string.menu_action_help_callus);
        AlertDialog dialog = (AlertDialog) mDriver.dialog(BHAlertDialogFragment.class).getDialog();
        assertTrue(mDriver.texts().containsAll(java.util.Arrays.asList("Spain - +34 900 000 001", "United Kingdom - +44 800 000 001")));

        mDriver.tap("United Kingdom - +44 800 000 001");
        // Choosing an entry dials nothing by itself; the positive button starts the dial intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mDriver.settle();

        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+44 800 000 001", dial.getDataString());
        // The checked position stays 0, so an action row does not move the drawer's selection.
        assertEquals(0, mActivity.getDrawerList().getCheckedItemPosition());
    }

    @Test
    public void facebookShareNeedsAFacebookAccountAndPublishesTheFeed() {
        tapInDrawer(R.string.menu_action_share_facebook);
        // With no account of the Facebook type on the device, the tap leaves the SDK session
        // closed.
        assertFalse(Session.getActiveSession().isOpened());
        assertEquals(0, mActivity.getDrawerList().getCheckedItemPosition());

        // Once an account of Session.ACCOUNT_TYPE is registered, the next tap opens the session.
        shadowOf(AccountManager.get(mActivity)).addAccount(new Account("ana@example.com", Session.ACCOUNT_TYPE));
        // Cleared so that entry 0 under the WebDialog tag belongs to this second tap's feed
        // dialog.
        ShadowLog.clear();
        tapInDrawer(R.string.menu_action_share_facebook);

        assertTrue(Session.getActiveSession().isOpened());
        // The logged dialog request must carry the feed link string as its link parameter.
        assertTrue(ShadowLog.getLogsForTag("WebDialog").get(0).msg.contains("link=" + mActivity.getString(R.string.social_feed_link)));
        assertEquals(0, mActivity.getDrawerList().getCheckedItemPosition());
    }

    @Test
    public void googlePlusAndMoreShareTheLinkOfTheApp() {
        // An account of type com.google is registered before either share row is tapped.
        shadowOf(AccountManager.get(mActivity)).addAccount(new Account("ana@example.com", "com.google"));
        String link = mActivity.getString(R.string.social_feed_link);

        tapInDrawer(R.string.menu_action_share_googleplus);
        Intent plus = nextStarted();
        assertEquals(Intent.ACTION_SEND, plus.getAction());
        // Only the end is checked: the shared text may start with anything but must finish with
        // the app link.
        assertTrue(plus.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

        tapInDrawer(R.string.menu_action_share_more);
        Intent chooser = nextStarted();
        // The more row wraps its send intent in a chooser, so the send intent is read back from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent more = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertTrue(more.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
    }

    @Test
    public void reviewOpensTheMarketAndFeedbackAnEmail() {
        tapInDrawer(R.string.menu_action_rate_review);
        Intent review = nextStarted();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals(BHConfig.MARKET_URL, review.getDataString());

        tapInDrawer(R.string.menu_action_rate_feedback);
        // Feedback also goes through a chooser. The wrapped send intent holds the feedback address
        // as the first recipient and the subject string.
        Intent email = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(mActivity.getString(R.string.feedback_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(mActivity.getString(R.string.feedback_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void notificationsSwitchTurnsPushOffAndOnAndIsRemembered() {
        // Push starts enabled, both on the switch and in PushManager.
        Switch push = pushSwitch();
        assertTrue(push.isChecked());
        assertTrue(PushManager.isPushEnabled());
        // the row scrolls away, and a return builds the drawer's rows again
        mActivity.getDrawerList().setSelection(0);
        mDriver.settle();
        mDriver.restart();

        push = pushSwitch();
        // Turning the switch off must reach both PushManager and the stored preference.
        mDriver.tap(push);
        assertFalse(PushManager.isPushEnabled());
        assertFalse(BHSharedPreferences.getInstance().isPushNotificationsEnabled());
        // scrolled away and back, the row is bound again
        mActivity.getDrawerList().setSelection(0);
        mDriver.settle();
        // Fails if binding the row again shows the switch on instead of the stored off state.
        assertFalse(pushSwitch().isChecked());
        assertFalse(PushManager.isPushEnabled());

        // Recreating the activity checks that the off state also survives a drawer built from
        // scratch.
        mDriver.recreate();
        push = pushSwitch();
        assertFalse(push.isChecked());

        mDriver.tap(push);
        // Turning it back on re-enables both push and the preference.
        assertTrue(PushManager.isPushEnabled());
        assertTrue(BHSharedPreferences.getInstance().isPushNotificationsEnabled());
    }

    @Test
    public void tenTapsOnTheSelectedPrivacyRowOpenTheEasterEgg() {
        // The first tap selects the privacy row, and the nine after it land on an already selected
        // row. The null check shows that none of these ten taps queued any started activity.
        tapInDrawer(R.string.menu_action_help_policy);
        for (int i = 0; i < 9; i++) {
            tapInDrawer(R.string.menu_action_help_policy);
        }
        assertNull(nextStarted());

        // The tenth tap on the selected row, the eleventh in all, starts the easter egg activity.
        tapInDrawer(R.string.menu_action_help_policy);
        Activity egg = mDriver.follow();
        assertNotNull(egg);
        assertEquals(BHEasterEggActivity.class, egg.getClass());
    }
}
