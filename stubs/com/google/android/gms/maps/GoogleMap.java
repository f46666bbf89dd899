/*
 * Stand-in for com.google.android.gms.maps.GoogleMap of Google Play services (maps); see
 * SupportMapFragment for why the maps library is stood in. With no map tiles to draw, the map
 * keeps its markers, its camera and whether the user's location is shown.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A map, as handed out by SupportMapFragment.getMapAsync. */
public class GoogleMap {
    private final List<MarkerOptions> mMarkers = new ArrayList<>();
    private LatLng mCameraTarget;
    private float mCameraZoom;
    private boolean mMyLocationEnabled;

    GoogleMap() {
    }

    /** Shows the user's location; needs a granted location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        // No permission check here; the maps library throws SecurityException without location
        // permission.
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /**
     * Returns nothing here; the maps library returns the added Marker.
     */
    public void addMarker(MarkerOptions options) {
        mMarkers.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }

    /** Moves the camera at once, without animation. */
    public void moveCamera(CameraUpdate update) {
        mCameraTarget = update.getTarget();
        mCameraZoom = update.getZoom();
    }

    public LatLng getCameraTarget() {
        return mCameraTarget;
    }

    public float getCameraZoom() {
        return mCameraZoom;
    }
}
