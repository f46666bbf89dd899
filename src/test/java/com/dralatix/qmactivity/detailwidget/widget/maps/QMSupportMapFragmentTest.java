/*
 * Attaches the map fragment to a bare activity and sends a down, move and up touch sequence to its
 * root view. A subscriber on the shared event bus counts the QMDisallowInterceptTouchEvent posts
 * it receives.
 */
package com.dralatix.qmactivity.detailwidget.widget.maps;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.events.QMDisallowInterceptTouchEvent;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The venue map inside a scrolling detail list: while a finger is on the map, the list must
 * be told not to take the gesture, so that the map can be panned.
 */
@RunWith(RobolectricTestRunner.class)
public class QMSupportMapFragmentTest {

    /**
     * Otto subscriber that only counts the disallow events delivered to it; it is registered only
     * for the touch sequence.
     */
    static class Receiver {
        int disallowCount;

        @Subscribe
        public void onDisallow(QMDisallowInterceptTouchEvent event) {
            disallowCount++;
        }
    }

    @Test
    public void aFingerDownOrMovingOnTheMapKeepsTheGestureFromTheList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QMSupportMapFragment fragment = new QMSupportMapFragment();
        // commitNow attaches the fragment synchronously, so getView on the next line already
        // returns its view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View map = fragment.getView();

        Receiver receiver = new Receiver();
        QMEventBus.getInstance().register(receiver);
        try {
            // The times 0, 10 and 20 ms and the coordinates are arbitrary; only the action of each
            // event matters here.
            map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, 20, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, 20, 0));
        } finally {
            // Unregistering in finally keeps this receiver off the singleton bus even if a
            // dispatch throws, so later tests do not count into it.
            QMEventBus.getInstance().unregister(receiver);
        }
        // Down and move ask for the gesture; lifting the finger does not.
        assertEquals(2, receiver.disallowCount);
    }
}
