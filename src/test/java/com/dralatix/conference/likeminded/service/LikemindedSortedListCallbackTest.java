/*
 * Builds a support-library SortedList ordered by LikemindedSortedListCallback, adds three attendee
 * like-mindedness values out of order and checks that they come back highest first.
 */
package com.dralatix.conference.likeminded.service;

import static org.junit.Assert.assertEquals;

import android.support.v7.util.SortedList;

import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The like-minded list as the server reply fills it: most alike first.
 */
@RunWith(RobolectricTestRunner.class)
public class LikemindedSortedListCallbackTest {

    @Test
    public void listsTheMostAlikeAttendeesFirst() {
        // No two values tie, so the attendee DAO (used only on ties) is never asked.
        LikemindedSortedListCallback callback = new LikemindedSortedListCallback(null);
        // Each add asks the callback where the new item goes among those already held.
        SortedList<QMAttendeeLikeMindedness> list = new SortedList<>(QMAttendeeLikeMindedness.class, callback);
        list.add(new QMAttendeeLikeMindedness("a", 40.0));
        list.add(new QMAttendeeLikeMindedness("b", 90.5));
        list.add(new QMAttendeeLikeMindedness("c", 65.0));

        // The values 90.5, 65.0 and 40.0 place b, c and a at indexes 0 to 2, whatever order they
        // were added in.
        assertEquals("b", list.get(0).getAttendeeId());
        assertEquals("c", list.get(1).getAttendeeId());
        assertEquals("a", list.get(2).getAttendeeId());
    }
}
