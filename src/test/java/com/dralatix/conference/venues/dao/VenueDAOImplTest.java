/*
 * Checks how VenueDAOImpl builds a session's location text: TestEventDatabases seeds the
 * ConferenceDB tables through exec, the event DAO loads the sessions, and the venue DAO joins each
 * session with its linked venue.
 */
package com.dralatix.conference.venues.dao;

import static org.junit.Assert.assertEquals;

import com.dralatix.conference.TestEventDatabases;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.events.model.QMEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VenueDAOImplTest {

    /**
     * The session detail shows the session's location followed by its first venue's name, or
     * either one alone.
     */
    @Test
    public void sessionLocationIsJoinedWithItsVenue() {
        // Both sessions link to the one venue v1, and e2 has an empty location, which covers the
        // case where only the venue name is shown.
        TestEventDatabases db = new TestEventDatabases().exec("ConferenceDB",
                "INSERT INTO Events (qmActive, eventId, title, location) VALUES ('1', 'e1', 'Opening', 'Room 4'), ('1', 'e2', 'Lunch', '')",
                "INSERT INTO Venues (qmActive, venueId, name, publish, sortOrder) VALUES ('1', 'v1', 'Convention Centre', 1, 1)",
                "INSERT INTO EventVenueLinks (qmActive, eventId, venueId) VALUES ('1', 'e1', 'v1'), ('1', 'e2', 'v1')");
        VenueDAO dao = new VenueDAOImpl(db.qmContext, db.localeAccessor, db.manager);
        EventDAOImpl eventDAO = new EventDAOImpl(db.qmContext, db.localeAccessor, db.manager, null);

        QMEvent opening = eventDAO.init("e1");
        QMEvent lunch = eventDAO.init("e2");
        assertEquals("Room 4 - Convention Centre", dao.getEventLocationWithVenue(opening));
        assertEquals("Convention Centre", dao.getEventLocationWithVenue(lunch));
        // e3 has no event row and no link row, so the lookup by event id yields null.
        assertEquals(null, dao.findByEventId("e3"));
    }
}
