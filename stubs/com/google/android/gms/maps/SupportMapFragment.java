/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment of Google Play services (maps).
 * The served play-services-maps 17.0.0 is built on androidx, so its fragment cannot go into the
 * app's support-library FragmentManager; and the map itself is drawn from tiles that Google's
 * servers send. This stand-in is a support-library Fragment whose view is an empty frame; once
 * that view exists it hands every callback given to getMapAsync a GoogleMap (on the main thread),
 * which keeps what is set on it.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** A fragment showing a map. */
public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<>();
    private GoogleMap mMap;
    private View mMapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapView = new FrameLayout(inflater.getContext());
        if (mMap == null) {
            mMap = new GoogleMap();
        }
        deliverPendingCallbacks();
        return mMapView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMapView = null;
    }

    /**
     * Hands the map to the callback on the main thread once the fragment's view exists, or at
     * once (posted) when it already does.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        synchronized (mPendingCallbacks) {
            mPendingCallbacks.add(callback);
        }
        if (mMapView != null) {
            deliverPendingCallbacks();
        }
    }

    private void deliverPendingCallbacks() {
        final List<OnMapReadyCallback> ready;
        synchronized (mPendingCallbacks) {
            ready = new ArrayList<>(mPendingCallbacks);
            mPendingCallbacks.clear();
        }
        if (ready.isEmpty()) {
            return;
        }
        final GoogleMap map = mMap;
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                for (OnMapReadyCallback callback : ready) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
