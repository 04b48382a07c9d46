/*
 * Runs one BHRequest through BHEngine off the main thread and normally hands back an instance of
 * the requested response class. Failures are recorded on that instance as a BHException rather
 * than thrown. mResponse is both the work result and the cache: loadInBackground fills it,
 * deliverResult replaces it, onStartLoading redelivers it and onReset clears it so the next start
 * loads again.
 */
package com.velronor.blink;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.velronor.blink.core.BHEngine;
import com.velronor.blink.core.model.io.BHException;
import com.velronor.blink.core.model.io.BHRequest;
import com.velronor.blink.core.model.io.response.BHResponse;
import com.velronor.blink.utils.LogUtils;
import com.velronor.blink.utils.Utils;

public class BHLoader <T extends BHResponse> extends AsyncTaskLoader<T> {

    private static final String TAG = LogUtils.makeLogTag(BHLoader.class);

    private T        mResponse;
    private BHRequest mRequest;
    private Class<T> mClas;

    public BHLoader(Context context, BHRequest request, Class<T> clas) {
        super(context);
        mRequest = request;
        mClas    = clas;
    }

    @Override
    public T loadInBackground() {
        try {
            // A blank response is built first, by reflection through its public no-argument
            // constructor. This gives the offline branch and the BHException handler an object to
            // attach the error to.
            mResponse = (T) Class.forName(mClas.getName()).getConstructor().newInstance();

            if (Utils.hasInternetConnection(getContext())) {
                mResponse = BHEngine.getInstance().executeRequest(mRequest, mClas);
                // A null result from the engine is replaced by a fresh blank response marked
                // SYSTEM_ERROR, so callers get an error object instead of null.
                if (mResponse == null) {
                    mResponse = (T) Class.forName(mClas.getName()).getConstructor().newInstance();
                    BHException error = new BHException(BHException.ExceptionType.SYSTEM_ERROR);
                    mResponse.setError(error);
                }
            } else {
                mResponse.setError(new BHException(BHException.ExceptionType.NO_CONNECTION));
            }
        } catch (BHException e) {
            if (e.getMessage() != null && !TextUtils.isEmpty(e.getMessage())) {
                LogUtils.LOGE(TAG, e.getMessage());
            }
            mResponse.setError(e);
        } catch (Exception e) {
            // Other failures are logged and the response carries error 0; it is null only when
            // the response class cannot be made.
            LogUtils.LOGE(TAG, e.getMessage());
            if (mResponse != null) {
                mResponse.setError(new BHException(BHException.ExceptionType.SYSTEM_ERROR));
            }
        }

        return mResponse;
    }

    @Override
    public void deliverResult(T data) {
        // After a reset the result is unwanted, so it is released and not delivered. Otherwise it
        // becomes the cache and reaches the client only while the loader is started. The
        // previously cached object is then released if it is a different object.
        if (isReset()) {
            onReleaseResources(data);
        } else {
            T oldResponse = mResponse;
            mResponse = data;

            if (isStarted()) {
                super.deliverResult(data);
            }

            if (oldResponse != null && oldResponse != data) {
                onReleaseResources(oldResponse);
            }
        }
    }

    @Override
    protected void onStartLoading() {
        if (mResponse != null) {
            deliverResult(mResponse);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        if (mResponse != null) {
            onReleaseResources(mResponse);
            mResponse = null;
        }
    }

    @Override
    public void onCanceled(T data) {
        super.onCanceled(data);
        onReleaseResources(data);
    }

    /**
     * A no-op hook. Subclasses override it to free what a response holds when it is replaced,
     * canceled or reset.
     */
    protected void onReleaseResources(T data) {}
}
