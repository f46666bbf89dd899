/*
 * Stand-in for com.google.android.gms.maps.model.MarkerOptions of Google Play services (maps);
 * see com.google.android.gms.maps.SupportMapFragment for why the maps library is stood in.
 */
package com.google.android.gms.maps.model;

/** Where and how a marker is put on a map. */
public final class MarkerOptions {
    private LatLng mPosition;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng latLng) {
        mPosition = latLng;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
