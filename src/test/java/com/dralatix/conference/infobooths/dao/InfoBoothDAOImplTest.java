/*
 * Checks the info booth DAO's listing against rows inserted straight into a test ConferenceDB. Two
 * published booths and one unpublished booth go in, and the test reads the list through
 * getListingData and convertToList, then reads the unpublished booth by id.
 */
package com.dralatix.conference.infobooths.dao;

import static org.junit.Assert.assertEquals;

import com.dralatix.conference.TestEventDatabases;
import com.dralatix.conference.infobooths.model.QMInfoBooth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InfoBoothDAOImplTest {

    /**
     * The list shows what QMInfoBoothsComponent.isVisible lets through: published booths only, in
     * sort order.
     */
    @Test
    public void listingKeepsPublishedBoothsInSortOrder() {
        // The sort orders are b1 = 2, b2 = 1 and b3 = 0. b3 has the lowest sort order but is
        // unpublished.
        TestEventDatabases db = new TestEventDatabases().exec("ConferenceDB",
                "INSERT INTO InfoBooths (qmActive, infoBoothId, title, content, infoBoothUrl, publish, sortOrder) VALUES "
                        + "('1', 'b1', 'Help desk', '<p>Hall A</p>', '', 1, 2),"
                        + "('1', 'b2', 'Cloakroom', '', 'www.example.org', 1, 1),"
                        + "('1', 'b3', 'Hidden', '', '', 0, 0)");
        InfoBoothDAO dao = new InfoBoothDAOImpl(db.qmContext, db.localeAccessor, db.manager);

        ArrayList<QMInfoBooth> booths = dao.convertToList(dao.getListingData());
        assertEquals(2, booths.size());
        // b2 comes first because its sortOrder 1 is below b1's 2, and b3 is left out even though
        // its 0 is lowest.
        assertEquals("www.example.org", booths.get(0).getInfoBoothUrl());
        assertEquals("<p>Hall A</p>", booths.get(1).getContent());
        assertEquals(1, booths.get(1).getPublish());
        // Reading by id still finds an unpublished booth; only the listing filters on publish.
        assertEquals(0, dao.init("b3").getPublish());
    }
}
