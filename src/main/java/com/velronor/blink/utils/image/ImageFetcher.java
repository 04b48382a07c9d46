package com.velronor.blink.utils.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.LruCache;
import android.widget.ImageView;

import com.velronor.blink.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images from their URLs into ImageViews on background threads and keeps the loaded ones in
 * a memory cache.
 */
public class ImageFetcher {

    private static final String TAG = LogUtils.makeLogTag(ImageFetcher.class);

    private static final int FADE_IN_TIME = 200;
    private static final int TIMEOUT = 10000;
    /**
     * 0 is never a valid resource id, so it can mean that there is no loading image.
     */
    private static final int NO_LOADING_IMAGE = 0;

    /**
     * Shared by all fetchers. The threads are daemons, so they never keep the process alive.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ImageFetcher");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Resources mResources;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The URL each view waits for, so a recycled view only gets the image it asked for last.
     * Read and written on the main thread only.
     */
    private final Map<ImageView, String> mRequests = new WeakHashMap<ImageView, String>();
    private LruCache<String, Bitmap> mMemoryCache;
    private boolean mFadeInBitmap = true;

    public ImageFetcher(Context context) {
        mResources = context.getResources();
    }

    /**
     * The cache takes at most a sixteenth of the heap; without it every image is loaded again.
     */
    public void addImageCache(FragmentActivity activity) {
        // maxMemory is in bytes, so a 64 MB heap gives a 4 MB cache.
        mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes are in bytes so that they match the byte limit above.
                return bitmap.getByteCount();
            }
        };
    }

    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    /**
     * Only a memory cache is kept, so there is nothing to write out.
     */
    public void flushCache() {
    }

    public void closeCache() {
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
            // After this, loads still work but nothing is cached until addImageCache runs again.
            mMemoryCache = null;
        }
    }

    public void loadImage(String url, ImageView imageView, int loadingResId) {
        load(url, imageView, loadingResId);
    }

    public void loadThumbnailImage(String url, ImageView imageView) {
        load(url, imageView, NO_LOADING_IMAGE);
    }

    public void loadThumbnailImage(String url, ImageView imageView, int loadingResId) {
        load(url, imageView, loadingResId);
    }

    /**
     * Without a loading image the view keeps what it shows until the new image arrives. A null URL
     * only cancels the view's pending request.
     */
    private void load(final String url, final ImageView imageView, int loadingResId) {
        if (url == null) {
            mRequests.remove(imageView);
            if (loadingResId != NO_LOADING_IMAGE) {
                imageView.setImageResource(loadingResId);
            }
            return;
        }

        Bitmap bitmap = (mMemoryCache != null) ? mMemoryCache.get(url) : null;
        if (bitmap != null) {
            // A cache hit drops the view's pending request, so a slower download for an older URL
            // cannot replace this image.
            mRequests.remove(imageView);
            imageView.setImageBitmap(bitmap);
            return;
        }

        // The newest URL replaces any earlier one for this view. The weak keys let an entry go
        // once its view is discarded.
        mRequests.put(imageView, url);
        if (loadingResId != NO_LOADING_IMAGE) {
            imageView.setImageResource(loadingResId);
        }

        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap downloadedBitmap = downloadBitmap(url);
                // The cache, mRequests and the view are touched only on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The image is cached even if the view has moved on, so the next request
                        // for it hits. A failed download is not cached, so it is fetched again
                        // next time.
                        if (downloadedBitmap != null && mMemoryCache != null) {
                            mMemoryCache.put(url, downloadedBitmap);
                        }
                        if (url.equals(mRequests.get(imageView))) {
                            mRequests.remove(imageView);
                            // A failed download leaves the loading image or the earlier content in
                            // place.
                            if (downloadedBitmap != null) {
                                setImageBitmap(imageView, downloadedBitmap);
                            }
                        }
                    }
                });
            }
        });
    }

    private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        if (mFadeInBitmap) {
            // Fades in from transparent over FADE_IN_TIME milliseconds.
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {
                    new ColorDrawable(Color.TRANSPARENT),
                    new BitmapDrawable(mResources, bitmap)
            });
            imageView.setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(FADE_IN_TIME);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Runs on a background thread. Returns null when the image can't be fetched or decoded.
     */
    private static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            // A malformed URL throws MalformedURLException, an IOException, so it ends up in the
            // catch below.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null when the data is not an image, and that null is passed
                // on to the caller.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogUtils.LOGE(TAG, "Error loading image " + url + ": " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
