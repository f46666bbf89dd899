/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate of Google Play services (maps); see
 * SupportMapFragment for why the maps library is stood in.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A move of the camera, made by CameraUpdateFactory. */
public final class CameraUpdate {
    private final LatLng mTarget;
    private final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    LatLng getTarget() {
        return mTarget;
    }

    float getZoom() {
        return mZoom;
    }
}
