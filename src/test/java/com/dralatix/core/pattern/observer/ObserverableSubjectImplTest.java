package com.dralatix.core.pattern.observer;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObserverableSubjectImplTest {

    @Test
    public void notifiesEachKeyOnceWithWhatAndObj() {
        final List<String> received = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.what + ":" + msg.obj);
            }
        };
        ObserverableSubjectImpl subject = new ObserverableSubjectImpl();
        // fragments register under their class name and may register twice (QMDialogFragment)
        subject.registerObserver("MyScheduleAndMeetingsListFragment", handler);
        subject.registerObserver("MyScheduleAndMeetingsListFragment", handler);
        subject.registerObserver("Other", handler);
        subject.unRegisterObserver("Other");

        subject.notifyObservers(4, Boolean.TRUE);
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
        assertEquals("4:true", received.get(0));

        subject.removeAllObservers();
        subject.notifyObservers(4, Boolean.FALSE);
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
    }
}
