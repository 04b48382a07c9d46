/*
 * Starts each test on the destinations screen, signed in as the store's user 1, then checks
 * signing out, showing and editing the profile, and keeping the session across an app restart.
 * tapInDrawer opens the drawer through the home menu item, taps a row by its text and waits 500 ms
 * for the screen to change. field and save act on mActivity, which stays the first activity
 * started. Each test checks what reached the server through the store's user and session records,
 * and checks the drawer's row texts through drawerRows.
 */
package com.velronor.blink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sbits.blink.R;
import com.velronor.blink.BHSessionManager;
import com.velronor.blink.server.Store;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BHProfileTest extends BHAppTestCase {
    private Activity mActivity;

    @Before
    public void startSignedIn() {
        mActivity = startDestinations();
        mDriver.signIn("ana@example.com", "secret1");
    }

    private void tapInDrawer(String row) {
        // The home menu item opens the drawer here.
        shadowOf(mActivity).clickMenuItem(android.R.id.home);
        mDriver.settle();
        mDriver.tap(row);
        // Gives the drawer time to close and the chosen screen time to come in.
        mDriver.idleFor(500);
    }

    private EditText field(int id) {
        return mActivity.findViewById(id);
    }

    private void save() {
        // The profile is saved through the button labelled action_edit.
        mDriver.tap(mActivity.getString(R.string.action_edit));
    }

    @Test
    public void signOutFromTheDrawerEndsTheSessionAndShowsTheSignedOutMenu() {
        // Signing in left exactly one session in the store; signing out must remove it.
        assertEquals(1, mStore.sessions.size());
        tapInDrawer(mActivity.getString(R.string.menu_action_profile_signout));

        assertFalse(BHSessionManager.getInstance().isUserLogged());
        assertTrue(mStore.sessions.isEmpty());
        List<String> rows = drawerRows(mActivity);
        assertTrue(rows.toString(), rows.contains(mActivity.getString(R.string.title_signin)));
        // The user's name row and the sign-out row are gone, and the sign-in row is back.
        assertFalse(rows.contains("Ana Ruiz"));
        assertFalse(rows.contains(mActivity.getString(R.string.menu_action_profile_signout)));
    }

    @Test
    public void profileShowsTheSessionUserAndSavesEditedNamesPhoneAndTravelMood() {
        tapInDrawer("Ana Ruiz");
        assertEquals(mActivity.getString(R.string.title_profile), mDriver.title());
        assertTrue(mDriver.texts().toString(), mDriver.texts().containsAll(List.of("Ana Ruiz", "Explorer", "42.5€", "ana@example.com", "+34 600 000 001")));

        field(R.id.fragment_profile_firstname).setText("Anna");
        field(R.id.fragment_profile_phone).setText("+34 600 000 002");
        // A travel mood is chosen by tapping the image in the same parent view as its label.
        mDriver.tap(((View) mDriver.find("Romantic").getParent()).findViewById(R.id.view_people_item_image));
        save();

        assertEquals(mActivity.getString(R.string.info_account_edited), ShadowToast.getTextOfLatestToast());
        Store.User ana = mStore.user(1);
        assertEquals("Anna", ana.firstName);
        assertEquals("+34 600 000 002", ana.phone);
        // Choosing Romantic stores people id 2.
        assertEquals(2, ana.peopleId);
        assertTrue(mDriver.texts().toString(), mDriver.texts().containsAll(List.of("Anna Ruiz", "Romantic")));
        // The drawer's name row shows the edited first name as well.
        assertTrue(drawerRows(mActivity).contains("Anna Ruiz"));
    }

    @Test
    public void profileRefusesEmptyNamesAndALostSessionSignsOut() {
        tapInDrawer("Ana Ruiz");
        // A first name of only a space is refused as empty.
        field(R.id.fragment_profile_firstname).setText(" ");
        save();
        assertEquals(mActivity.getString(R.string.error_field_empty, mActivity.getString(R.string.hint_first_name)), field(R.id.fragment_profile_firstname).getError().toString());
        field(R.id.fragment_profile_firstname).setText("Anna");
        field(R.id.fragment_profile_lastname).setText("");
        save();
        assertEquals(mActivity.getString(R.string.error_field_empty, mActivity.getString(R.string.hint_last_name)), field(R.id.fragment_profile_lastname).getError().toString());
        // Neither refused save changed the stored first name.
        assertEquals("Ana", mStore.user(1).firstName);

        // With the sessions cleared, the next valid save meets an expired session and the app
        // signs out.
        mStore.sessions.clear();
        field(R.id.fragment_profile_lastname).setText("Ruiz");
        save();
        mDriver.idleFor(500);
        assertTrue(mDriver.texts().toString(), mDriver.texts().contains("Your session has expired."));
        assertFalse(BHSessionManager.getInstance().isUserLogged());
        assertEquals("Ana", mStore.user(1).firstName);
        assertTrue(drawerRows(mActivity).contains(mActivity.getString(R.string.title_signin)));
        // After a restart the app opens on the sign-in screen.
        mDriver.restart();
        assertEquals(mActivity.getString(R.string.title_signin), mDriver.title());
    }

    @Test
    public void aSignedInUserIsStillSignedInWhenTheAppStartsAgain() {
        String session = BHSessionManager.getInstance().getUser().otID;
        mDriver.restartApp();
        // restartApp drops the in-memory user, so the user found afterwards must come from the new
        // start.
        assertNull(BHSessionManager.getInstance().getUser());
        mActivity = mDriver.start(new Intent(RuntimeEnvironment.getApplication(), BHGeoListActivity.class));
        // Waits until the session manager reports its session initialized, then lets any remaining
        // work settle.
        mDriver.settle(() -> BHSessionManager.getInstance().isSessionInitialized());
        mDriver.settle();

        assertEquals(session, BHSessionManager.getInstance().getUser().otID);
        assertTrue(drawerRows(mActivity).contains("Ana Ruiz"));
    }
}
