/*
 * Inserts a flagged-content link for one attendee and one object through MyFlaggedContentDAOImpl
 * on the test databases. It then checks that the existence query and the lookup find that link
 * under the same attendee and object, and that the object is not reported for a different
 * attendee.
 */
package com.dralatix.conference.myflaggedcontent.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralatix.conference.TestEventDatabases;
import com.dralatix.conference.myflaggedcontent.model.QMMyFlaggedContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFlaggedContentDAOImplTest {

    /**
     * Content an attendee flagged is found again for that attendee only.
     */
    @Test
    public void flaggedContentIsFoundForItsAttendee() {
        TestEventDatabases db = new TestEventDatabases();
        MyFlaggedContentDAO dao = new MyFlaggedContentDAOImpl(db.qmContext, db.localeAccessor, db.manager);

        assertTrue(dao.insertIfNotExist("att1", "post9"));

        assertTrue(dao.isMyFlaggedContentInDB("att1", "post9"));
        // Same object id but a different attendee: the existence check has to match both keys, not
        // the object id alone.
        assertFalse(dao.isMyFlaggedContentInDB("att2", "post9"));
        QMMyFlaggedContent flagged = dao.lookup("att1", "post9");
        assertEquals("post9", flagged.getMyFlaggedContentObjectId());
        assertEquals("att1", flagged.getAttendeeId());
    }
}
