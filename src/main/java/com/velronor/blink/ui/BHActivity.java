/*
 * Subclasses override hook methods for Blink, Google+ and Facebook session changes, and for dialog
 * callbacks. Two login flags mark a social login the user started from the chooser, so a session
 * change leads to a Blink login only in that case. Google+ login goes from connect to an
 * authorization-code request to the server login, with failures sent to resolution screens whose
 * results come back through onActivityResult. A Facebook share made without an open session is
 * held until the session opens.
 */
package com.velronor.blink.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.velronor.blink.BHConfig;
import com.velronor.blink.BHSessionManager;
import com.velronor.blink.BHTrackingManager;
import com.velronor.blink.core.thrift.BHException;
import com.velronor.blink.utils.BHDialogFragmentUtils;
import com.velronor.blink.utils.DialogFragmentUtils;
import com.velronor.blink.utils.GooglePlusManager;
import com.velronor.blink.utils.Utils;
import com.sbits.blink.R;

/**
 * Base of every activity: forwards the Blink, Google+ and Facebook session changes between
 * onStart() and onStop(), answers the dialogs and the login chooser, and shares on the social
 * networks.
 */
public class BHActivity extends ActionBarActivity implements
        BHAlertDialogFragment.OnDialogPositiveClickListener,
        BHAlertDialogFragment.OnDialogNegativeClickListener,
        BHAlertDialogFragment.OnDialogNeutralClickListener,
        BHAlertDialogFragment.OnDialogItemClickListener,
        BHAlertDialogFragment.OnDialogDismissListener,
        BHLoginChooserFragment.Callback {

    /**
     * Fragment tags; the click handlers compare dialog.getTag() against them to tell which dialog
     * answered.
     */
    private static final String TAG_DIALOG_CALLUS = "fragment_dialog_callus";
    private static final String TAG_DIALOG_HOW_IT_WORKS = "fragment_dialog_how_it_works";
    private static final String TAG_DIALOG_INFO = "fragment_dialog_info";

    /**
     * Request codes of the Google+ share and resolutions; BHMenuDrawerActivity reacts to them too.
     */
    protected static final int GOOGLE_PLUS_SHARE_REQUEST_CODE = 100;
    protected static final int GOOGLE_PLUS_CONNECTION_REQUEST_CODE = 9002;
    protected static final int GOOGLE_PLUS_AUTHORIZATION_REQUEST_CODE = 9003;

    private static final int LOADER_SOCIAL_LOGIN = 9100;

    private static final int[] HOW_IT_WORKS_LAYOUTS = {
            R.layout.view_tutorial_how_it_works_1,
            R.layout.view_tutorial_how_it_works_2,
            R.layout.view_tutorial_how_it_works_3
    };

    /**
     * Index into the phones list chosen in the call-us dialog; -1 means no choice, and in that
     * case the positive button does not dial.
     */
    private int mCallUsSelectedItem = -1;
    /**
     * Set when the user picks Facebook in the chooser, and cleared once the login starts or the
     * session fails; a session opened only for sharing leaves it false.
     */
    private boolean mIsLoggingInWithFacebook;
    /**
     * Same role for Google+; cleared when the login starts, when a resolution is cancelled, or
     * when no resolution exists.
     */
    private boolean mIsLoggingInWithGooglePlus;
    /**
     * A feed waiting for a Facebook session to open; it is shown and cleared on open, and dropped
     * if login fails.
     */
    private Bundle mPendingFacebookFeed;

    private BHSessionManager.SessionStatusCallback mBlinkCallback = new BHSessionManager.SessionStatusCallback() {
        @Override
        public void onSessionStatusChanged(BHSessionManager.SessionState sessionState, BHException error, com.velronor.blink.core.model.io.BHException oldError) {
            onBlinkSessionStateChanged(sessionState, error, oldError);
        }
    };

    private GooglePlusManager.SessionStatusCallback mGooglePlusCallback = new GooglePlusManager.SessionStatusCallback() {
        @Override
        public void onSessionStatusChanged(GooglePlusManager.SessionState state) {
            onGooglePlusSessionStateChanged(state);
        }
    };

    /**
     * Passed to openForPublish, so it hears each state of the sessions opened here.
     */
    private Session.StatusCallback mFacebookCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onFacebookSessionStateChanged(session, state, exception);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so the hooks fire only between the two; the
        // Facebook callback is tied to each opened session instead.
        BHSessionManager.getInstance().addSessionStateCallback(mBlinkCallback);
        GooglePlusManager.getInstance().addSessionStateCallback(mGooglePlusCallback);
        BHTrackingManager.trackActivityStart(this);
    }

    @Override
    protected void onStop() {
        // Teardown runs in the reverse order of onStart, before super.onStop().
        BHTrackingManager.trackActivityStop(this);
        GooglePlusManager.getInstance().removeSessionStateCallback(mGooglePlusCallback);
        BHSessionManager.getInstance().removeSessionStateCallback(mBlinkCallback);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first lets fragments receive their own results.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After a resolved connection failure, connect again; a cancelled resolution ends the
            // Google+ login.
            case GOOGLE_PLUS_CONNECTION_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    GooglePlusManager.getInstance().connect();
                } else {
                    mIsLoggingInWithGooglePlus = false;
                }
                break;
            // Once the user grants access, request the code again; otherwise the login is
            // abandoned.
            case GOOGLE_PLUS_AUTHORIZATION_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    GooglePlusManager.getInstance().requestAuthorizationCode();
                } else {
                    mIsLoggingInWithGooglePlus = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Precondition: the theme must provide an action bar, because getSupportActionBar() is
     * dereferenced directly.
     */
    public void setHomeButtonEnabled(boolean enabled) {
        getSupportActionBar().setHomeButtonEnabled(enabled);
    }

    /* Session hooks */

    protected void onBlinkSessionStateChanged(BHSessionManager.SessionState sessionState, BHException error, com.velronor.blink.core.model.io.BHException oldError) {
    }

    /**
     * Handles each Google+ state change, including those caused by sharing; the login flag decides
     * whether a state continues the login.
     */
    protected void onGooglePlusSessionStateChanged(GooglePlusManager.SessionState state) {
        GooglePlusManager googlePlusManager = GooglePlusManager.getInstance();
        switch (state) {
            case CONNECTED:
                // Connecting without a login in progress, for example for sharing, does nothing
                // here.
                if (mIsLoggingInWithGooglePlus) {
                    googlePlusManager.requestAuthorizationCode();
                }
                break;
            case CONNECTION_FAILED:
            case CONNECTION_FAILED_WHILE_SHARING:
                // Sharing failures are resolved too, even with no login in progress, and the same
                // request code then leads back to connect().
                if (googlePlusManager.hasConnectionFailureResolution()) {
                    googlePlusManager.startConnectionFailureResolution(this, GOOGLE_PLUS_CONNECTION_REQUEST_CODE);
                } else {
                    mIsLoggingInWithGooglePlus = false;
                }
                break;
            case AUTHORIZATION_TOKEN_CREATED:
                if (mIsLoggingInWithGooglePlus) {
                    // The flag is cleared before the server login, so a repeated token event
                    // cannot log in twice.
                    mIsLoggingInWithGooglePlus = false;
                    BHSessionManager.getInstance().loginWithGooglePlus(this, getSupportLoaderManager(),
                            LOADER_SOCIAL_LOGIN, googlePlusManager.getAuthorizationCode());
                }
                break;
            case AUTHORIZATION_TOKEN_CREATION_FAILED:
                // Outside a login, a failed token is ignored.
                if (mIsLoggingInWithGooglePlus) {
                    if (googlePlusManager.hasAuthorizationCodeResolution()) {
                        googlePlusManager.startAuthorizationCodeFailureResolution(this, GOOGLE_PLUS_AUTHORIZATION_REQUEST_CODE);
                    } else {
                        mIsLoggingInWithGooglePlus = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs for each state of a session opened here; a single opening can both finish a login and
     * show a held feed.
     */
    protected void onFacebookSessionStateChanged(Session session, SessionState state, Exception exception) {
        if (state == SessionState.OPENED) {
            if (mIsLoggingInWithFacebook) {
                mIsLoggingInWithFacebook = false;
                BHSessionManager.getInstance().loginWithFacebook(this, getSupportLoaderManager(),
                        LOADER_SOCIAL_LOGIN, session.getAccessToken());
            }
            if (mPendingFacebookFeed != null) {
                Bundle feed = mPendingFacebookFeed;
                mPendingFacebookFeed = null;
                showFacebookFeedDialog(session, feed);
            }
        } else if (state == SessionState.CLOSED_LOGIN_FAILED) {
            // A failed open cancels both the login and any held share.
            mIsLoggingInWithFacebook = false;
            mPendingFacebookFeed = null;
        }
    }

    /**
     * Override to react to a finished, cancelled or failed feed dialog; values and error come
     * straight from it.
     */
    protected void onFacebookPublishFeedCompleted(Bundle values, FacebookException error) {
    }

    /* Login chooser */

    @Override
    public void loginWithFacebook() {
        // The flag is set first, so the OPENED state of the new session triggers the Blink login.
        mIsLoggingInWithFacebook = true;
        openFacebookSession();
    }

    @Override
    public void loginWithGooglePlus() {
        mIsLoggingInWithGooglePlus = true;
        // An existing connection skips straight to the code request; otherwise the CONNECTED state
        // continues the flow.
        if (GooglePlusManager.getInstance().isConnected()) {
            GooglePlusManager.getInstance().requestAuthorizationCode();
        } else {
            GooglePlusManager.getInstance().connect();
        }
    }

    @Override
    public void loginWithBlink() {
        startActivity(new Intent(this, BHLoginBlinkActivity.class));
    }

    @Override
    public void skipLogin() {
    }

    /**
     * Uses logout(true), while an expired session uses logout(false); Google+ is also
     * disconnected, but no Facebook session is closed.
     */
    public void logout() {
        BHSessionManager.getInstance().logout(true);
        GooglePlusManager.getInstance().disconnect();
    }

    /* Sharing */

    public void publishFacebookFeed(String title, String caption, String description, String link, String picture) {
        Bundle feed = new Bundle();
        feed.putString("name", title);
        feed.putString("caption", caption);
        feed.putString("description", description);
        feed.putString("link", link);
        feed.putString("picture", picture);

        Session session = Session.getActiveSession();
        // With an open session the dialog shows at once; otherwise the feed is held, a new publish
        // session is opened, and its OPENED state shows the feed.
        if (session != null && session.isOpened()) {
            showFacebookFeedDialog(session, feed);
        } else {
            // Replaces any earlier held feed, so only the latest share is kept.
            mPendingFacebookFeed = feed;
            openFacebookSession();
        }
    }

    public void shareOnGooglePlus(String text, String url) {
        // The share result returns under GOOGLE_PLUS_SHARE_REQUEST_CODE, which this class does not
        // handle itself.
        GooglePlusManager.getInstance().share(this, GOOGLE_PLUS_SHARE_REQUEST_CODE, text, url);
    }

    private void openFacebookSession() {
        // Each call builds a new session with the configured app id and makes it the active one,
        // replacing any previous active session.
        Session session = new Session.Builder(this).setApplicationId(BHConfig.FACEBOOK_APP_ID).build();
        Session.setActiveSession(session);
        // Publish permissions are requested up front, so the same session serves both login and
        // sharing.
        session.openForPublish(new Session.OpenRequest(this)
                .setPermissions(BHConfig.FACEBOOK_PERMISSIONS)
                .setCallback(mFacebookCallback));
    }

    private void showFacebookFeedDialog(Session session, Bundle feed) {
        new WebDialog.FeedDialogBuilder(this, session, feed)
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        onFacebookPublishFeedCompleted(values, error);
                    }
                })
                .build()
                .show();
    }

    /* Dialogs */

    public void showHowItWorks() {
        DialogFragmentUtils.showDialog(this, BHTutorialDialogFragment.newInstance(HOW_IT_WORKS_LAYOUTS), TAG_DIALOG_HOW_IT_WORKS);
    }

    public void showCallUsDialog() {
        BHAlertDialogFragment dialog = BHSessionManager.getInstance().createCallUsDialog(this);
        // Null until the session is initialized, when the phones are not known yet.
        if (dialog != null) {
            // Reset so that a choice from an earlier call-us dialog is not dialled.
            mCallUsSelectedItem = -1;
            DialogFragmentUtils.showDialog(this, dialog, TAG_DIALOG_CALLUS);
        }
    }

    public void showInfoDialog(String title, String message) {
        DialogFragmentUtils.showDialog(this, BHInfoDialogFragment.newInstance(title, message), TAG_DIALOG_INFO);
    }

    @Override
    public void onDialogPositiveClick(BHAlertDialogFragment dialog) {
        // Dials only when an item was picked; the index assumes the phones list has not changed
        // since the dialog was built.
        if (TAG_DIALOG_CALLUS.equals(dialog.getTag()) && mCallUsSelectedItem >= 0) {
            Utils.startDialIntent(this, BHSessionManager.getInstance().getPhonesList()[mCallUsSelectedItem]);
        } else if (BHDialogFragmentUtils.TAG_DIALOG_SESSION_EXPIRED.equals(dialog.getTag())) {
            // An expired session is ended with logout(false) once the user confirms.
            BHSessionManager.getInstance().logout(false);
        }
    }

    @Override
    public void onDialogNegativeClick(BHAlertDialogFragment dialog) {
    }

    @Override
    public void onDialogNeutralClick(BHAlertDialogFragment dialog) {
    }

    @Override
    public void onDialogItemClick(BHAlertDialogFragment dialog, int which) {
        if (TAG_DIALOG_CALLUS.equals(dialog.getTag())) {
            // Remembers the choice without dialling; dialling waits for the positive button.
            mCallUsSelectedItem = which;
        }
    }

    @Override
    public void onDialogDismiss(BHAlertDialogFragment dialog) {
    }
}
