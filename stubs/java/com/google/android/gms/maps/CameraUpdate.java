// Stand-in for Google Play services' CameraUpdate: a target and zoom, or bounds whose centre becomes the target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
    }

    CameraPosition apply(CameraPosition current) {
        LatLng target = mBounds != null ? mBounds.getCenter() : mTarget;
        return new CameraPosition(target, Float.isNaN(mZoom) ? current.zoom : mZoom);
    }
}
