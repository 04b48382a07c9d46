// Stand-in for Google Play services' PlusClient: connects with the first Google account on the device, else fails with SIGN_IN_REQUIRED.
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient {
    private final Context mContext;
    private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
    private final GooglePlayServicesClient.OnConnectionFailedListener mFailedListener;
    private String mAccountName;
    private boolean mConnected;

    private PlusClient(Builder builder) {
        mContext = builder.mContext;
        mCallbacks = builder.mCallbacks;
        mFailedListener = builder.mFailedListener;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAccountName == null) {
                    Account[] accounts = AccountManager.get(mContext).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
                    if (accounts.length > 0) {
                        // The first Google account on the device is taken with no account chooser
                        // or consent screen, unlike the real client.
                        mAccountName = accounts[0].name;
                    }
                }
                if (mAccountName != null) {
                    mConnected = true;
                    mCallbacks.onConnected(null);
                } else {
                    // The result carries no resolution, so hasResolution is false and callers
                    // cannot start sign-in from it, unlike the real client's SIGN_IN_REQUIRED
                    // result.
                    mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
                }
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void disconnect() {
        mConnected = false;
    }

    public void clearDefaultAccount() {
        mAccountName = null;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public static class Builder {
        private final Context mContext;
        private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
        private final GooglePlayServicesClient.OnConnectionFailedListener mFailedListener;

        public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
                       GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mCallbacks = callbacks;
            mFailedListener = failedListener;
        }

        public PlusClient build() {
            return new PlusClient(this);
        }
    }
}
