// Stand-in for the Facebook SDK 3 Session: opens with a local token ("facebook:" + account name) for the
// device's Facebook account (type com.facebook.auth.login), else fails with CLOSED_LOGIN_FAILED; no network.
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Session {
    public static final String ACCOUNT_TYPE = "com.facebook.auth.login";

    private static Session sActiveSession;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SessionState mState = SessionState.CREATED;
    private String mAccessToken;
    private StatusCallback mCallback;

    private Session(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    /**
     * Uses the first device account of ACCOUNT_TYPE as a local token, with no login screen or
     * network; the Facebook SDK authorizes through Facebook.
     */
    public void openForPublish(OpenRequest request) {
        mCallback = request.mCallback;
        Account[] accounts = AccountManager.get(mContext).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length > 0) {
            mAccessToken = "facebook:" + accounts[0].name;
            postState(SessionState.OPENED, null);
        } else {
            postState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("No Facebook account on this device"));
        }
    }

    public void closeAndClearTokenInformation() {
        mAccessToken = null;
        postState(SessionState.CLOSED, null);
    }

    public boolean isOpened() {
        return mState == SessionState.OPENED;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    private void postState(final SessionState state, final Exception exception) {
        mState = state;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.call(Session.this, state, exception);
                }
            }
        });
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Ignored here; the Facebook SDK uses the id to identify the app.
         */
        public Builder setApplicationId(String applicationId) {
            return this;
        }

        public Session build() {
            return new Session(mContext);
        }
    }

    public static class OpenRequest {
        private StatusCallback mCallback;

        public OpenRequest(Activity activity) {
        }

        /**
         * Ignored here; the SDK asks for these permissions at login.
         */
        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            mCallback = callback;
            return this;
        }
    }
}
