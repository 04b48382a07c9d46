package com.velronor.blink;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.velronor.blink.core.thrift.BHException;
import com.velronor.blink.core.thrift.BHRequest;
import com.velronor.blink.core.thrift.BHResponse;
import com.velronor.blink.core.thrift.BHThriftEngine;
import com.velronor.blink.utils.LogUtils;
import com.velronor.blink.utils.Utils;

/**
 * Loads one BHResponse for the given request and keeps it cached, so a restart of the loader
 * redelivers the same result without hitting the network again.
 */
public class BHThriftLoader extends AsyncTaskLoader<BHResponse> {
    private static final String TAG = LogUtils.makeLogTag(BHThriftLoader.class);
    private BHResponse mResponse;
    private BHRequest mRequest;

    public BHThriftLoader(Context context, BHRequest request) {
        super(context);
        mRequest = request;
    }

    @Override
    public BHResponse loadInBackground() {
        // Without a connection no request is sent; the caller always gets a response carrying
        // NO_CONNECTION rather than null.
        if (Utils.hasInternetConnection(getContext())) {
            // Fetching response
            mResponse = BHThriftEngine.getInstance().executeRequest(mRequest);

            // Only SYSTEM_ERROR responses are logged, and the error and its cause are checked for
            // null messages separately because either may be missing.
            if (mResponse.getError() != null && mResponse.getError().getCode() == BHException.Code.SYSTEM_ERROR) {
                if (mResponse.getError().getMessage() != null) {
                    LogUtils.LOGE(TAG, mResponse.getError().getMessage());
                }

                if (mResponse.getError().getCause() != null && mResponse.getError().getCause().getMessage() != null) {
                    LogUtils.LOGE(TAG, mResponse.getError().getCause().getMessage());
                }
            }
        } else {
            // No internet connection, failing
            mResponse = new BHResponse();
            mResponse.setError(new BHException(BHException.Code.NO_CONNECTION));
        }
        return mResponse;
    }

    @Override
    public void deliverResult(BHResponse data) {
        // A result that arrives after reset is dropped and not cached.
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            onReleaseResources(data);
            return;
        }
        // The previous response is released only after the new one is stored and delivered, and
        // never when both are the same object.
        BHResponse oldResponse = mResponse;
        mResponse = data;

        if (isStarted()) {
            // If the Loader is in a started state, have the superclass deliver the
            // results to the client.
            super.deliverResult(data);
        }

        // Invalidate the old data as we don't need it any more.
        if (oldResponse != null && oldResponse != data) {
            onReleaseResources(oldResponse);
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached response is delivered at once; forceLoad runs only when nothing has been loaded
        // yet.
        if (mResponse != null) {
            // If we currently have a result available, deliver it immediately.
            deliverResult(mResponse);
        } else {
            // If the data is not currently available, start a load.
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with the response
        // if needed.
        if (mResponse != null) {
            onReleaseResources(mResponse);
            // Clearing the cache makes the next start trigger a fresh load.
            mResponse = null;
        }
    }

    @Override
    public void onCanceled(BHResponse data) {
        // Attempt to cancel the current asynchronous load.
        super.onCanceled(data);

        // The load has been canceled, so we should release the resources
        // associated with 'data'.
        onReleaseResources(data);
    }

    /**
     * Hook for subclasses; every path that drops a response calls it.
     */
    protected void onReleaseResources(BHResponse data) {
        // A response holds no resources to release.
    }
}
