// Stand-in for the payment SDK's ImageLoader: there is no payment server, so it gives only an image
// already cached under the key and timestamp, else null.
package com.elnerio.android.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public final class ImageLoader {

    private ImageLoader() {
    }

    public static Bitmap loadBitmap(Context context, String cacheKey, long timestamp, String query) {
        return BitmapFactory.decodeFile(new File(context.getCacheDir(), cacheKey + "_" + timestamp).getPath());
    }
}
