/*
 * Wraps the map view made by SupportMapFragment in a FrameLayout subclass, which sees every touch
 * before the map does. Each down or move goes to the event bus as a QMDisallowInterceptTouchEvent,
 * and the touch is then dispatched to the map as usual.
 */
package com.dralatix.qmactivity.detailwidget.widget.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.events.QMDisallowInterceptTouchEvent;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment for a map embedded in a scrolling detail list. While a finger is on the map it
 * posts QMDisallowInterceptTouchEvent, so the screen's list stops taking the gesture and the map
 * can be panned.
 */
public class QMSupportMapFragment extends SupportMapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        // The wrapper becomes the fragment's root view, so every touch on the map passes through
        // its dispatchTouchEvent first.
        TouchableWrapper wrapper = new TouchableWrapper(getActivity());
        wrapper.addView(mapView);
        return wrapper;
    }

    private static class TouchableWrapper extends FrameLayout {

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Masking removes the pointer-index bits so that the action itself is compared; up and
            // cancel post nothing.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                QMEventBus.getInstance().post(new QMDisallowInterceptTouchEvent());
            }
            // The wrapper never consumes the event itself, so the map still receives it.
            return super.dispatchTouchEvent(event);
        }
    }
}
