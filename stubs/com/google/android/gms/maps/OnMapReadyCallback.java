/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback of Google Play services (maps);
 * see SupportMapFragment for why the maps library is stood in.
 */
package com.google.android.gms.maps;

/** Told when a map is ready to be used. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
