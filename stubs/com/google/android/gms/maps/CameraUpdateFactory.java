/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory of Google Play services (maps);
 * see SupportMapFragment for why the maps library is stood in.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Makes camera moves. */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centres the camera on the point at that zoom level (2 shows the world, 21 a building). */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
