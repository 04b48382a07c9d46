// Stand-in for the Facebook SDK 3 WebDialog feed dialog: with an open session the feed is taken as
// published (values carry a "post_id"), else it completes with a FacebookException; no UI, no network.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.Session;

/**
 * The context is never kept or used, since no dialog window is made; show only decides the result
 * and posts it to the listener.
 */
public class WebDialog {
    private static int sPostCount;

    private final Session mSession;
    private final Bundle mParameters;
    private final OnCompleteListener mListener;

    private WebDialog(Session session, Bundle parameters, OnCompleteListener listener) {
        mSession = session;
        mParameters = parameters;
        mListener = listener;
    }

    public void show() {
        final Bundle values;
        final FacebookException error;
        if (mSession != null && mSession.isOpened()) {
            Log.d("WebDialog", "feed published: " + mParameters);
            values = new Bundle();
            // The post id is a counter local to this process ("post-1", then "post-2"), not an id
            // returned by Facebook as in the real feed dialog.
            values.putString("post_id", "post-" + (++sPostCount));
            error = null;
        } else {
            values = null;
            error = new FacebookException("Session is not open");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onComplete(values, error);
                }
            }
        });
    }

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class FeedDialogBuilder {
        private final Session mSession;
        private final Bundle mParameters;
        private OnCompleteListener mListener;

        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            mSession = session;
            mParameters = parameters;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            mListener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(mSession, mParameters, mListener);
        }
    }
}
