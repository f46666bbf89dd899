/*
 * Checks that the query for exhibitors at a booth landmark filters on both the exhibitor's
 * qmActive flag and the landmark row's qmActive flag.
 */
package com.dralatix.conference.exhibitors.dao;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.dralatix.conference.TestEventDatabases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorDAOImplTest {

    /** The exhibitors at a booth landmark: active ones on an active landmark only. */
    @Test
    public void findsTheActiveExhibitorsAtABoothLandmark() {
        // Landmark b1 links active x1 and inactive x2. Landmark b2's only row is inactive although
        // its exhibitor x3 is active. Each flag is therefore exercised on its own.
        TestEventDatabases db = new TestEventDatabases().exec("ConferenceDB",
                "INSERT INTO Exhibitors (qmActive, exhibitorId, company) VALUES (1, 'x1', 'Acme'), (0, 'x2', 'Gone'), (1, 'x3', 'Elsewhere')",
                "INSERT INTO Landmarks (qmActive, landmarkId, mapId, name, tableReference, tableId) VALUES"
                        + " (1, 'b1', 'm1', 'Booth 1', 'Exhibitors', 'x1'), (1, 'b1', 'm1', 'Booth 1', 'Exhibitors', 'x2'),"
                        + " (0, 'b2', 'm1', 'Booth 2', 'Exhibitors', 'x3')");
        ExhibitorDAOImpl dao = new ExhibitorDAOImpl(db.qmContext, db.localeAccessor, db.manager, null);

        Cursor atBooth1 = dao.getExhibitorsWithValidLandmark("b1");
        // Only x1 remains at b1, because x2 is dropped by its own inactive flag.
        assertEquals(1, atBooth1.getCount());
        atBooth1.moveToFirst();
        assertEquals("x1", atBooth1.getString(atBooth1.getColumnIndex("exhibitorId")));
        // b2 yields nothing even with an active exhibitor, because its landmark row is inactive.
        assertEquals(0, dao.getExhibitorsWithValidLandmark("b2").getCount());
    }
}
