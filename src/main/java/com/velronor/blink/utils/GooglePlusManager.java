package com.velronor.blink.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusShare;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Google Plus Manager controls the google plus session
 */
public class GooglePlusManager implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {
    /* Constants */
    private static final String TAG = LogUtils.makeLogTag(GooglePlusManager.class);
    private static final String SHARE_TEXT_BUNDLE_KEY = "com.velronor.blink.ShareText";
    private static final String SHARE_CONTENT_URL_BUNDLE_KEY = "com.velronor.blink.ShareContentURL";
    /* Private static members */
    private static GooglePlusManager sInstance;
    /**
     * Joined with spaces into the scope string for the token request.
     */
    private static final String[] SCOPES = new String[] {
            "https://www.googleapis.com/auth/plus.me",
            "https://www.googleapis.com/auth/plus.login" };
    /**
     * Asks for a server authorization code for the given client id, not a plain access token.
     */
    private static final String SCOPE = "oauth2:server:client_id:YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com:api_scope:" + TextUtils.join(" ", SCOPES);
    /* Private members */
    private ConnectionResult mConnectionResult;
    private Context mContext;
    private Handler mHandler;
    private List<SessionStatusCallback> mSessionStateCallbacks;
    private PlusClient mPlusClient;
    private Bundle appActivities;
    private UserRecoverableAuthException mUserRecoverableAuthException;
    private String mAuthorizationCode;
    private AsyncTask<Void, Void, String> mAuthorizationCodeTask;
    // This is the object we use for synchronizing the following two variables
    private Object mLock;
    private PendingAction mPendingAction;
    // The following members are used when performing the pending action
    private Activity mActivity;
    private int mRequestCode;
    private Bundle mPendingActionBundle;

    /**
     * Private so instances come only from initialize; the application context is kept to avoid
     * holding an activity.
     */
    private GooglePlusManager(final Context pContext) {
        mHandler = new Handler();
        mLock = new Object();
        mPendingAction = PendingAction.NONE;
        mContext = pContext.getApplicationContext();
        mSessionStateCallbacks = new CopyOnWriteArrayList<>();
        appActivities = new Bundle();
        appActivities.putString("request_visible_actions", "http://schemas.google.com/AddActivity");
        mPlusClient = new PlusClient.Builder(mContext, this, this).build();
        // Starts with result code 0 and no resolution, so a resolution check before any failure
        // reports false.
        mConnectionResult = new ConnectionResult(ConnectionResult.SUCCESS, null);
    }

    /**
     * Initializer
     *
     * @param pCtx context which method use
     * @return manager instance
     */
    public static GooglePlusManager initialize(final Context pCtx) {
        // Not synchronized; the first caller's context builds the client and later contexts are
        // ignored.
        if (sInstance == null) {
            sInstance = new GooglePlusManager(pCtx);
        }
        return sInstance;
    }

    /**
     * Get current instance of GooglePlusManager
     *
     * @return gplus instance
     */
    public static GooglePlusManager getInstance() {
        // Null until initialize has been called.
        return sInstance;
    }

    /**
     * Method that adds a callback into session array
     * @param pCallback callback session
     */
    public void addSessionStateCallback(final SessionStatusCallback pCallback) {
        synchronized (mSessionStateCallbacks) {
            if (pCallback != null && !mSessionStateCallbacks.contains(pCallback)) {
                mSessionStateCallbacks.add(pCallback);
            }
        }
    }

    /**
     * Method to remove callback session from the array
     * @param pCallback callback session
     */
    public void removeSessionStateCallback(final SessionStatusCallback pCallback) {
        synchronized (mSessionStateCallbacks) {
            mSessionStateCallbacks.remove(pCallback);
        }
    }

    /**
     * Method to start google plus session
     */
    public void connect() {
        synchronized (mPlusClient) {
            // Clears any previous code so requestAuthorizationCode fetches a fresh one for this
            // session.
            if (!isConnected()) {
                // Reset the state
                mAuthorizationCode = null;
                mPlusClient.connect();
            }
        }
    }

    /**
     * Method to verify if session is active
     * @return true if session is active, false otherwise
     */
    public boolean isConnected() {
        synchronized (mPlusClient) {
            return mPlusClient.isConnected();
        }
    }

    /**
     * Method to check if the last connection failure has a resolution
     * @return true if a resolution is available, false otherwise
     */
    public boolean hasConnectionFailureResolution() {
        synchronized (mConnectionResult) {
            return (mConnectionResult != null) ? mConnectionResult.hasResolution() : false;
        }
    }

    /**
     * Method to start connection failure resolution
     * @param pActivity activity
     * @param pRequestCode int request code
     */
    public void startConnectionFailureResolution(final Activity pActivity,
                                                 final int pRequestCode) {
        synchronized (mConnectionResult) {
            if (hasConnectionFailureResolution()) {
                try {
                    mConnectionResult.startResolutionForResult(pActivity, pRequestCode);
                } catch (final IntentSender.SendIntentException e) {
                    // If the resolution intent cannot be sent, a plain reconnect is tried instead.
                    GooglePlusManager.getInstance().connect();
                }
            }
        }
    }

    /**
     * Getter for current authorization code
     * @return current authorization code
     */
    public String getAuthorizationCode() {
        synchronized (mLock) {
            return mAuthorizationCode;
        }
    }

    /**
     * Method to start request authorization code process
     *
     * @return current authorization code, null while it is being requested
     */
    public String requestAuthorizationCode() {
        synchronized (mPlusClient) {
            // Only one fetch starts per missing code while connected; the result arrives later
            // through the callbacks, so this first returns null.
            if (isConnected() && mAuthorizationCode == null
                    && (mAuthorizationCodeTask == null || mAuthorizationCodeTask.getStatus() == AsyncTask.Status.FINISHED)) {
                mAuthorizationCodeTask = new GetAuthorizationCodeTask().execute();
            }
            return mAuthorizationCode;
        }
    }

    /**
     * Method to verify if we have authorization code resolution
     *
     * @return true if has authorization code resolution, false otherwise
     */
    public boolean hasAuthorizationCodeResolution() {
        synchronized (mLock) {
            return mUserRecoverableAuthException != null;
        }
    }

    /**
     * Method to start authorization process
     *
     * @param activity     activity
     * @param requestCode id request
     */
    public void startAuthorizationCodeFailureResolution(final Activity activity, final int requestCode) {
        synchronized (mLock) {
            if (mUserRecoverableAuthException != null) {
                activity.startActivityForResult(mUserRecoverableAuthException.getIntent(), requestCode);
                // The exception is consumed, so the resolution can be started only once per
                // failure.
                mUserRecoverableAuthException = null;
            }
        }
    }

    /**
     * Method to disconnect from google plus
     */
    public void disconnect() {
        synchronized (mPlusClient) {
            if (isConnected()) {
                // Clearing the default account makes the next connect ask which account to use.
                mPlusClient.clearDefaultAccount();
                mPlusClient.disconnect();

                mAuthorizationCode = null;
            }
        }
    }

    /**
     * Method to share content in google plus
     *
     * @param pActivity   activity
     * @param pRequestCode id request
     * @param pContent content
     * @param pUrl     url
     */
    public void share(final Activity pActivity, final int pRequestCode, final String pContent, final String pUrl) {
        synchronized (mPlusClient) {
            if (isConnected()) {
                final Intent shareIntent;
                shareIntent = new PlusShare.Builder(pActivity)
                        .setType("text/plain")
                        .setText(pContent).setContentUrl(Uri.parse(pUrl))
                        .getIntent();
                // Launch the share dialog; the result is dispatched to the onActivityResult of the calling Activity
                pActivity.startActivityForResult(shareIntent, pRequestCode);
            } else {
                // Only one pending share is remembered; a second share before connecting replaces
                // the first.
                mPendingAction = PendingAction.SHARE;
                mActivity = pActivity;
                mRequestCode = pRequestCode;
                mPendingActionBundle = new Bundle();
                mPendingActionBundle.putString(SHARE_TEXT_BUNDLE_KEY, pContent);
                mPendingActionBundle.putString(SHARE_CONTENT_URL_BUNDLE_KEY, pUrl);
                // The share is replayed from handlePendingAction once onConnected fires.
                connect();
            }
        }
    }

    /**
     * Handle pending actions after connect to plugin
     */
    private void handlePendingAction() {
        // Runs right after connecting, so share takes the connected branch and does not queue
        // itself again.
        switch (mPendingAction) {
            case SHARE:
                share(mActivity, mRequestCode, mPendingActionBundle.getString(SHARE_TEXT_BUNDLE_KEY), mPendingActionBundle.getString(SHARE_CONTENT_URL_BUNDLE_KEY));
                // Set the "owner" components of this variable to null so we don't leak anything in the event the user leaves to the activity before the result arrives
                mActivity = null;
                mPendingActionBundle.clear();
                break;

            case NONE:
            default:
                break;
        }
        mPendingAction = PendingAction.NONE;
    }

    @Override
    public void onConnected(final Bundle pConnectionHint) {
        LogUtils.LOGD(TAG, mPlusClient.getAccountName() + " is connected.");

        // Notify listeners that the connection to the user's Google+ account has been established
        synchronized (mSessionStateCallbacks) {
            // Listeners are always called on the thread that created the manager's Handler.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final SessionStatusCallback vSessionStateCallback : mSessionStateCallbacks) {
                        vSessionStateCallback.onSessionStatusChanged(SessionState.CONNECTED);
                    }
                }
            });
        }

        handlePendingAction();
    }

    @Override
    public void onDisconnected() {
        LogUtils.LOGD(TAG, "Disconnected from Google+");

        synchronized (mSessionStateCallbacks) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final SessionStatusCallback vSessionStateCallback : mSessionStateCallbacks) {
                        vSessionStateCallback.onSessionStatusChanged(SessionState.DISCONNECTED);
                    }
                }
            });
        }

    }

    @Override
    public void onConnectionFailed(final ConnectionResult pResult) {
        LogUtils.LOGD(TAG, "Connection to Google+ failed");
        // Stored so hasConnectionFailureResolution and startConnectionFailureResolution can use
        // it.
        mConnectionResult = pResult;
        SessionState vStatusToPost;
        // A failure while a share was queued drops the share and reports a distinct state.
        switch (mPendingAction) {
            case NONE:
                vStatusToPost = SessionState.CONNECTION_FAILED;
                break;

            case SHARE:
                vStatusToPost = SessionState.CONNECTION_FAILED_WHILE_SHARING;
                mPendingAction = PendingAction.NONE;
                // Set the "owner" components of this variable to null so we don't leak anything in the event the user leaves to the activity before the result arrives
                mActivity = null;
                break;

            default:
                vStatusToPost = SessionState.CONNECTION_FAILED;
                break;
        }

        // Notify listeners that the connection to the user's Google+ account has failed
        synchronized (mSessionStateCallbacks) {
            final SessionState statusToPost = vStatusToPost;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (final SessionStatusCallback vSessionStateCallback : mSessionStateCallbacks) {
                        vSessionStateCallback.onSessionStatusChanged(statusToPost);
                    }
                }
            });
        }
    }

    private enum PendingAction {
        NONE,
        SHARE,
    }

    public enum SessionState {
        CONNECTED, CONNECTION_FAILED, DISCONNECTED, AUTHORIZATION_TOKEN_CREATED,
        AUTHORIZATION_TOKEN_CREATION_FAILED, CONNECTION_FAILED_WHILE_SHARING
    }

    public interface SessionStatusCallback {
        public void onSessionStatusChanged(SessionState pState);
    }

    /**
     * Get authorization code using google plus services
     */
    private class GetAuthorizationCodeTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(final Void... pParams) {
            // fetching the token blocks, so it runs off the main thread
            String authToken = null;
            try {
                authToken = GoogleAuthUtil.getToken(mContext, mPlusClient.getAccountName(), SCOPE, appActivities);

            } catch (final IOException e) {
                LogUtils.LOGE(TAG, "IOException: " + e.getMessage());
            } catch (final UserRecoverableAuthException userAuthEx) {
                LogUtils.LOGE(TAG, "UserRecoverableAuthException: " + userAuthEx.getMessage());
                // Saved so the caller can start the user-facing resolution with
                // startAuthorizationCodeFailureResolution.
                mUserRecoverableAuthException = userAuthEx;
            } catch (final GoogleAuthException authEx) {
                LogUtils.LOGE(TAG, "GoogleAuthException: " + authEx.getMessage());
            } catch (final Exception ex) {
                LogUtils.LOGE(TAG, "RuntimeException: " + ex.getMessage());
            }
            return authToken;
        }

        @Override
        protected void onPostExecute(final String pToken) {
            // Set on the main thread; a null result lets the next requestAuthorizationCode try
            // again.
            mAuthorizationCode = pToken;
            LogUtils.LOGD(TAG, "Access token retrieved:" + (pToken != null));
            // Notify listeners of the result of trying to retrieve the authorization token
            SessionState vTempStatusToPost;
            if (pToken != null) {
                vTempStatusToPost = SessionState.AUTHORIZATION_TOKEN_CREATED;
            } else {
                vTempStatusToPost = SessionState.AUTHORIZATION_TOKEN_CREATION_FAILED;
            }
            final SessionState statusToPost = vTempStatusToPost;
            synchronized (mSessionStateCallbacks) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (final SessionStatusCallback vSessionStateCallback : mSessionStateCallbacks) {
                            vSessionStateCallback.onSessionStatusChanged(statusToPost);
                        }
                    }
                });
            }
        }
    }

}
