/*
 * Covers the sign-in paths: e-mail sign-in and registration with their field checks, password
 * recovery, and two social buttons backed by accounts added to Robolectric's AccountManager
 * shadow. It also covers signing out after a lost session and the login chooser started directly.
 * Most tests reach the chooser through the destinations screen's drawer, and the e-mail form
 * through the chooser. Helpers type into fields, read their errors and tap Continue on whatever
 * activity the driver currently holds. Results are checked on both sides: the store's users,
 * sessions and mails, and the app's session manager, saved session id and drawer rows.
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
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.sbits.blink.R;
import com.velronor.blink.BHSessionManager;
import com.velronor.blink.BHSharedPreferences;
import com.velronor.blink.server.Store;
import com.velronor.blink.utils.GooglePlusManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BHLoginTest extends BHAppTestCase {
    /** The destinations, with the drawer's sign-in row tapped: the chooser. */
    private Activity openSignInFromTheDrawer() {
        Activity activity = mDriver.start(new Intent(RuntimeEnvironment.getApplication(), BHGeoListActivity.class));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        mDriver.settle();
        mDriver.tap(activity.getString(R.string.title_signin));
        // The half second lets the drawer close and the sign-in page come in before the title is
        // read.
        mDriver.idleFor(500);
        assertEquals(activity.getString(R.string.title_signin), mDriver.title());
        return activity;
    }

    /** The e-mail sign-in screen, reached from the drawer's chooser. */
    private Activity openEmailSignIn() {
        Activity activity = openSignInFromTheDrawer();
        mDriver.tap(activity.getString(R.string.action_login_blink));
        // The chooser's e-mail action starts a new activity, which follow returns.
        return mDriver.follow();
    }

    private void type(int id, String text) {
        ((EditText) mDriver.getActivity().findViewById(id)).setText(text);
    }

    private CharSequence error(int id) {
        return ((EditText) mDriver.getActivity().findViewById(id)).getError();
    }

    private void tapContinue() {
        mDriver.tap(mDriver.getActivity().getString(R.string.action_continue));
    }

    private void selectNewAccountTab() {
        // Tab 1 is the new-account tab; selecting it switches the form fields before any are
        // typed.
        mDriver.getActivity().getActionBar().selectTab(mDriver.getActivity().getActionBar().getTabAt(1));
        mDriver.settle();
    }

    /**
     * Linear search of the store's users by e-mail; returns null when none matches.
     */
    private Store.User user(String email) {
        for (Store.User user : mStore.users) {
            if (user.email.equals(email)) {
                return user;
            }
        }
        return null;
    }

    @Test
    public void emailSignInFromTheDrawerShowsTheProfileAndKeepsTheSession() {
        Activity login = openEmailSignIn();
        assertTrue(login instanceof BHLoginBlinkActivity);
        type(R.id.fragment_login_blink_email, "ana@example.com");
        type(R.id.fragment_login_blink_password, "secret1");
        tapContinue();
        // Settles until the login activity is finishing, which happens only after a successful
        // sign-in.
        mDriver.settle(login::isFinishing);

        // Going back lands on the destinations, which now show the profile page.
        Activity destinations = mDriver.back();
        assertEquals(destinations.getString(R.string.title_profile), mDriver.title());
        assertTrue(drawerRows(destinations).contains("Ana Ruiz"));
        // The session id saved in preferences must map to user 1 in the store and match the
        // session manager's user.
        String session = BHSharedPreferences.getInstance().getOTID();
        assertEquals(Long.valueOf(1), mStore.sessions.get(session));
        assertEquals(session, BHSessionManager.getInstance().getUser().otID);
    }

    @Test
    public void emailSignInRefusesEmptyOrBadFieldsAndWrongCredentials() {
        Activity login = openEmailSignIn();
        // The checks run in form order, so with both fields empty only the e-mail gets an error.
        tapContinue();
        assertEquals(login.getString(R.string.error_field_empty, login.getString(R.string.hint_email)), error(R.id.fragment_login_blink_email).toString());
        type(R.id.fragment_login_blink_email, "ana@example.com");
        tapContinue();
        assertEquals(login.getString(R.string.error_field_empty, login.getString(R.string.hint_password)), error(R.id.fragment_login_blink_password).toString());
        // A badly formed address is caught before any request, so no session is created.
        type(R.id.fragment_login_blink_email, "ana@example");
        type(R.id.fragment_login_blink_password, "secret1");
        tapContinue();
        assertEquals(login.getString(R.string.error_email_invalid), error(R.id.fragment_login_blink_email).toString());
        assertTrue(mStore.sessions.isEmpty());

        type(R.id.fragment_login_blink_email, "ana@example.com");
        // A wrong password passes the local checks and is refused by the server. The form stays
        // open and the user stays signed out.
        type(R.id.fragment_login_blink_password, "secret2");
        tapContinue();
        assertTrue(mDriver.texts().toString(), mDriver.texts().contains(login.getString(R.string.error_wrong_credentials)));
        assertFalse(login.isFinishing());
        assertFalse(BHSessionManager.getInstance().isUserLogged());
        assertTrue(mStore.sessions.isEmpty());
    }

    @Test
    public void registrationOnTheSecondTabCreatesTheUserAndSignsIn() {
        Activity login = openEmailSignIn();
        selectNewAccountTab();
        type(R.id.fragment_login_blink_firstname, "Eva");
        type(R.id.fragment_login_blink_lastname, "Lopez");
        type(R.id.fragment_login_blink_email, "eva@example.com");
        type(R.id.fragment_login_blink_password, "pass55");
        type(R.id.fragment_login_blink_confirm_password, "pass55");
        tapContinue();
        // The same finish condition as sign-in: registration signs the new user in.
        mDriver.settle(login::isFinishing);

        Store.User eva = user("eva@example.com");
        assertEquals("pass55", eva.password);
        assertEquals("Lopez", eva.lastName);
        // The new session id must point at the new user's id in the store.
        assertEquals(Long.valueOf(eva.id), mStore.sessions.get(BHSessionManager.getInstance().getUser().otID));
        Activity destinations = mDriver.back();
        assertTrue(drawerRows(destinations).contains("Eva Lopez"));
    }

    @Test
    public void registrationRefusesEmptyFieldsBadEmailDifferentPasswordsAndAKnownEmail() {
        Activity login = openEmailSignIn();
        selectNewAccountTab();
        // The fields, hint strings and typed values are parallel arrays in the order the form
        // checks them.
        int[] fields = {R.id.fragment_login_blink_firstname, R.id.fragment_login_blink_lastname, R.id.fragment_login_blink_email,
                R.id.fragment_login_blink_password, R.id.fragment_login_blink_confirm_password};
        int[] hints = {R.string.hint_first_name, R.string.hint_last_name, R.string.hint_email, R.string.hint_password, R.string.hint_confirm_password};
        // The e-mail is badly formed and the passwords differ on purpose; each drives the next
        // check after the empty-field loop.
        String[] values = {"Ana", "Ruiz", "ana@example", "pass55", "pass56"};
        for (int i = 0; i < fields.length; i++) {
            // Each pass submits with fields before i filled, so the empty error lands on field i,
            // which is then filled.
            tapContinue();
            assertEquals(login.getString(R.string.error_field_empty, login.getString(hints[i])), error(fields[i]).toString());
            type(fields[i], values[i]);
        }
        tapContinue();
        assertEquals(login.getString(R.string.error_email_invalid), error(R.id.fragment_login_blink_email).toString());
        type(R.id.fragment_login_blink_email, "ana@example.com");
        tapContinue();
        // The mismatch error is shown on the password field, and nothing reaches the store.
        assertEquals(login.getString(R.string.error_passwords), error(R.id.fragment_login_blink_password).toString());
        assertEquals(1, mStore.users.size());

        // With matching passwords, the now valid but already registered e-mail is refused by the
        // server, still leaving a single user.
        type(R.id.fragment_login_blink_confirm_password, "pass55");
        tapContinue();
        assertTrue(mDriver.texts().toString(), mDriver.texts().contains(login.getString(R.string.error_email_already_registered)));
        assertEquals(1, mStore.users.size());
        assertFalse(BHSessionManager.getInstance().isUserLogged());
    }

    @Test
    public void passwordRecoveryMailsAKnownEmailOnlyAndShowsTheServerMessageOtherwise() {
        Activity login = openEmailSignIn();
        TextView link = login.findViewById(R.id.fragment_login_blink_recover_password);
        for (String email : new String[] {"ana@example.com", "nobody@example.com"}) {
            ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
            mDriver.settle();
            BHLoginBlinkFragment.RecoverPasswordDialogFragment dialog = mDriver.dialog(BHLoginBlinkFragment.RecoverPasswordDialogFragment.class);
            ((EditText) dialog.getDialog().findViewById(R.id.fragment_dialog_recover_password_email)).setText(email);
            mDriver.tap(((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        }
        // After both attempts, the latest toast is the success one for the known address. Exactly
        // one recovery mail was sent, and the server's message for the unknown address is on
        // screen.
        assertEquals(login.getString(R.string.dialog_password_recovered), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("ana@example.com: password recovery"), mStore.mails);
        assertTrue(mDriver.texts().toString(), mDriver.texts().contains("No account has this e-mail."));
    }

    @Test
    public void facebookSignInSendsTheTokenAndSignsInTheBoundUser() {
        // A device account of this type lets the first social button sign in. The store binds that
        // e-mail to an existing user.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("eva@example.com", "com.facebook.auth.login"));
        Activity destinations = openSignInFromTheDrawer();
        mDriver.tap(destinations.getString(R.string.action_login_facebook));
        // Waits for the session, then settles once more so the profile page is in place before
        // titles are read.
        mDriver.settle(() -> BHSessionManager.getInstance().isUserLogged());
        mDriver.settle();

        Store.User eva = user("eva@example.com");
        assertEquals(Long.valueOf(eva.id), mStore.sessions.get(BHSessionManager.getInstance().getUser().otID));
        assertEquals(destinations.getString(R.string.title_profile), mDriver.title());
        assertTrue(drawerRows(destinations).contains("eva "));
    }

    @Test
    public void googlePlusSignInSendsTheTokenAndSignsInTheBoundUserAlsoAfterSigningOut() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ana@example.com", "com.google"));
        Activity destinations = openSignInFromTheDrawer();
        // a listener that removes itself on its first news: the sign-in still goes through
        GooglePlusManager.getInstance().addSessionStateCallback(new GooglePlusManager.SessionStatusCallback() {
            @Override
            public void onSessionStatusChanged(GooglePlusManager.SessionState state) {
                GooglePlusManager.getInstance().removeSessionStateCallback(this);
            }
        });
        mDriver.tap(destinations.getString(R.string.action_login_googleplus));
        mDriver.settle(() -> BHSessionManager.getInstance().isUserLogged());
        mDriver.settle();

        // The social sign-in binds to the existing user instead of creating a second one.
        assertEquals(1, mStore.users.size());
        assertEquals(Long.valueOf(1), mStore.sessions.get(BHSessionManager.getInstance().getUser().otID));
        assertEquals(destinations.getString(R.string.title_profile), mDriver.title());
        assertTrue(drawerRows(destinations).contains("Ana Ruiz"));

        // signed out from the drawer, Google+ signs in afresh
        shadowOf(destinations).clickMenuItem(android.R.id.home);
        mDriver.settle();
        mDriver.tap(destinations.getString(R.string.menu_action_profile_signout));
        mDriver.idleFor(500);
        mDriver.tap(destinations.getString(R.string.action_login_googleplus));
        mDriver.settle(() -> BHSessionManager.getInstance().isUserLogged());
        // Signing in again after signing out leaves exactly one session in the store.
        assertEquals(1, mStore.sessions.size());
    }

    @Test
    public void okOnALostSessionInTheDrawersScreensSignsOut() {
        Activity destinations = startDestinations();
        mDriver.signIn("ana@example.com", "secret1");
        // Clearing the store's sessions makes the next authenticated request fail. Opening
        // reservations triggers that, and OK on its dialog signs the user out.
        mStore.sessions.clear();
        shadowOf(destinations).clickMenuItem(android.R.id.home);
        mDriver.settle();
        mDriver.tap(destinations.getString(R.string.menu_action_profile_reservations));
        mDriver.idleFor(500);
        mDriver.tap(destinations.getString(android.R.string.ok));

        assertFalse(BHSessionManager.getInstance().isUserLogged());
        assertFalse(drawerRows(destinations).contains("Ana Ruiz"));
        assertEquals(destinations.getString(R.string.title_signin), mDriver.title());
        assertNotNull(mDriver.find(destinations.getString(R.string.action_login_blink)));
    }

    @Test
    public void socialSignInWithoutADeviceAccountStaysSignedOut() {
        // With no device accounts, both social buttons do nothing: no session, and the sign-in
        // page stays.
        Activity destinations = openSignInFromTheDrawer();
        mDriver.tap(destinations.getString(R.string.action_login_facebook));
        mDriver.tap(destinations.getString(R.string.action_login_googleplus));
        assertFalse(BHSessionManager.getInstance().isUserLogged());
        assertTrue(mStore.sessions.isEmpty());
        assertEquals(destinations.getString(R.string.title_signin), mDriver.title());
    }

    @Test
    public void chooserActivitySkipsOnlyWhereAllowedAndLeavesOnceSignedIn() {
        // The chooser is started on top of the destinations list.
        mDriver.start(new Intent(RuntimeEnvironment.getApplication(), BHGeoListActivity.class));
        Activity chooser = mDriver.start(new Intent(RuntimeEnvironment.getApplication(), BHLoginChooserActivity.class));
        // Started without EXTRA_CAN_SKIP_LOGIN, the chooser shows no skip action.
        assertNull(mDriver.find(chooser.getString(R.string.action_skip)));

        chooser = mDriver.start(new Intent(RuntimeEnvironment.getApplication(), BHLoginChooserActivity.class)
                .putExtra(BHLoginChooserActivity.EXTRA_CAN_SKIP_LOGIN, true));
        // Skipping finishes the chooser with RESULT_OK.
        mDriver.tap(chooser.getString(R.string.action_skip));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        chooser = mDriver.start(new Intent(RuntimeEnvironment.getApplication(), BHLoginChooserActivity.class));
        mDriver.tap(chooser.getString(R.string.action_login_blink));
        Activity login = mDriver.follow();
        type(R.id.fragment_login_blink_email, "ana@example.com");
        type(R.id.fragment_login_blink_password, "secret1");
        tapContinue();
        mDriver.settle(login::isFinishing);
        // Once the e-mail sign-in finishes, going back shows the chooser finished itself with
        // RESULT_OK as well.
        assertNotNull(mDriver.back());
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
    }
}
