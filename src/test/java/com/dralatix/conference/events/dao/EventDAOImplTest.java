/*
 * Tests the session DAO directly against databases built by TestEventDatabases, with no server and
 * no screens. Each test inserts its own Events rows and builds an EventDAOImpl whose attendee id
 * is an empty string. The first test prepares the sub-session temp tables before it reads the
 * parent listing, the sub-sessions, the parent title and the parent check. The second test uses
 * dates computed in GMT to check What's On Now.
 */
package com.dralatix.conference.events.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dralatix.conference.TestEventDatabases;
import com.dralatix.conference.events.model.QMEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class EventDAOImplTest {

    /**
     * The session list shows top-level public sessions in time order, each parent with the count
     * of its sub-sessions that the start screen computed; the sub-sessions open below their
     * parent.
     */
    @Test
    public void parentListingCarriesSubSessionCountsAndHidesLimitedSessions() {
        // Keynote has an empty parentId and Track A a NULL one, and both count as top-level. Talk
        // 3 is inactive and VIP dinner has limited visibility, so the list has two parents and
        // Track A has two sub-sessions.
        TestEventDatabases db = new TestEventDatabases()
                .exec("ConferenceDB",
                        "INSERT INTO Events (qmActive, eventId, title, eventDate, startTime, endTime, parentId, limitedVisibility) VALUES "
                                + "('1', 'keynote', 'Keynote', '2030-05-02', '09:00', '10:00', '', 0),"
                                + "('1', 'track', 'Track A', '2030-05-01', '13:00', '17:00', NULL, 0),"
                                + "('1', 'talk2', 'Talk 2', '2030-05-01', '15:00', '16:00', 'track', 0),"
                                + "('1', 'talk1', 'Talk 1', '2030-05-01', '13:00', '14:00', 'track', 0),"
                                + "('0', 'talk3', 'Talk 3', '2030-05-01', '16:00', '17:00', 'track', 0),"
                                + "('1', 'vip', 'VIP dinner', '2030-05-01', '19:00', '22:00', '', 1)");
        // The anonymous subclass returns an empty attendee id, so the queries run without a
        // logged-in attendee.
        EventDAOImpl dao = new EventDAOImpl(db.qmContext, db.localeAccessor, db.manager, null) {
            @Override
            protected String getAttendeeId() {
                return "";
            }
        };

        // Must run before the listing, because the sub-session counts read below come from these
        // temp tables.
        dao.createOrUpdateSubSessionTempTables();

        ArrayList<QMEvent> parents = dao.convertToList(dao.getParentEventListingData());
        assertEquals(2, parents.size());
        // Track A comes first: its date, 2030-05-01, is earlier than the keynote's 2030-05-02.
        assertEquals("track", parents.get(0).getEventId());
        assertEquals(2, parents.get(0).getSubSessionCount());
        assertEquals("keynote", parents.get(1).getEventId());
        assertEquals(0, parents.get(1).getSubSessionCount());

        Cursor children = dao.getSubEventsListByEventId("track");
        ArrayList<QMEvent> subSessions = dao.convertToList(children);
        assertEquals(2, subSessions.size());
        // Talk 1 was inserted after Talk 2 but starts at 13:00, before 15:00, so time order puts
        // it first.
        assertEquals("talk1", subSessions.get(0).getEventId());
        assertEquals("Track A", dao.getParentEventTitle(subSessions.get(0).getParentEventId()));
        assertTrue(dao.isParentEvent("track"));
        assertFalse(dao.isParentEvent("talk1"));
    }

    /**
     * What's On Now lists the sessions running now (in the event's time zone, GMT when none is
     * saved) and no others.
     */
    @Test
    public void whatsOnNowKeepsTheSessionsRunningNow() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Dates are formatted in GMT to match the zone the DAO uses when the event saves none.
        day.setTimeZone(TimeZone.getTimeZone("GMT"));
        String today = day.format(new Date());
        // 2 × 24 × 3600 × 1000 = 172,800,000 ms, so 'later' falls two days ahead and cannot be
        // running today.
        String later = day.format(new Date(System.currentTimeMillis() + 2L * 24 * 3600 * 1000));
        TestEventDatabases db = new TestEventDatabases()
                .exec("ConferenceDB",
                        "INSERT INTO Events (qmActive, eventId, title, eventDate, startTime, endTime, parentId, limitedVisibility) VALUES "
                                + "('1', 'now', 'All day', '" + today + "', '00:00', '23:59:59', '', 0),"
                                + "('1', 'later', 'Later', '" + later + "', '09:00', '10:00', '', 0)");
        EventDAOImpl dao = new EventDAOImpl(db.qmContext, db.localeAccessor, db.manager, null) {
            @Override
            protected String getAttendeeId() {
                return "";
            }
        };

        ArrayList<QMEvent> onNow = dao.convertToList(dao.getEventsWhatsOnNow(RuntimeEnvironment.getApplication(), 0));
        assertEquals(1, onNow.size());
        assertEquals("now", onNow.get(0).getEventId());
        assertTrue(dao.isEventOnNow(RuntimeEnvironment.getApplication(), "now", 0));
        assertFalse(dao.isEventOnNow(RuntimeEnvironment.getApplication(), "later", 0));
    }
}
