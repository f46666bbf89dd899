/*
 * Checks the pin unlock of the exhibitor document DAO against a ConferenceDB seeded with one open
 * document and two pin-secured documents for exhibitor x1. The three unlock calls share that
 * database, so their order matters: each call can change what the next one reports. The listing
 * then runs on the state the unlocks left behind.
 */
package com.dralatix.conference.exhibitorfiles.dao;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.util.Pair;

import com.dralatix.conference.TestEventDatabases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorDocumentDAOImplTest {

    /**
     * A pin unlocks the exhibitor's secured documents into MyExhibitorFiles: the first time it
     * reports "valid, not yet scanned", the second "valid, already scanned", a wrong pin "invalid";
     * the unlocked document is then listed beside the unsecured one.
     */
    @Test
    public void pinUnlocksTheExhibitorsSecuredDocumentsOnce() {
        // All three documents link to x1, but d3 has a pin that is never entered, so it shows that
        // the listing leaves out secured documents that stay locked.
        TestEventDatabases db = new TestEventDatabases()
                .exec("ConferenceDB",
                        "INSERT INTO Documents (qmActive, documentId, title, sortOrder, publish, documentType, securityType, pinCode) VALUES "
                                + "('1', 'd1', 'Brochure', 1, 1, 'exhibitor', 0, ''),"
                                + "('1', 'd2', 'Price list', 2, 1, 'exhibitor', 1, '4711'),"
                                + "('1', 'd3', 'Other pin', 3, 1, 'exhibitor', 1, '9999')",
                        "INSERT INTO ExhibitorDocumentLinks (qmActive, documentId, exhibitorId) VALUES "
                                + "('1', 'd1', 'x1'), ('1', 'd2', 'x1'), ('1', 'd3', 'x1')");
        ExhibitorDocumentDAO dao = new ExhibitorDocumentDAOImpl(db.qmContext, db.localeAccessor, db.manager);

        // The pair reads as (already scanned, valid). The pin "0000" matches no document, so both
        // flags are false and nothing is unlocked, which keeps the next call reporting "not yet
        // scanned".
        assertEquals(Pair.create(false, false), dao.unlockDocumentsLocally("0000", "x1"));
        assertEquals(Pair.create(false, true), dao.unlockDocumentsLocally("4711", "x1"));
        // The same pin again finds d2 already unlocked, so the first flag turns true while the pin
        // stays valid.
        assertEquals(Pair.create(true, true), dao.unlockDocumentsLocally("4711", "x1"));

        // Two rows are expected: open d1 and unlocked d2, arriving in the order of their sortOrder
        // values 1 and 2, with locked d3 absent.
        Cursor documents = dao.getDocumentsByExhibitorId(RuntimeEnvironment.getApplication(), "x1", "");
        assertEquals(2, documents.getCount());
        // There is no moveToFirst here, so the check relies on the DAO returning the cursor
        // already positioned on its first row.
        assertEquals("d1", documents.getString(documents.getColumnIndex("documentId")));
        documents.moveToNext();
        assertEquals("d2", documents.getString(documents.getColumnIndex("documentId")));
        documents.close();
    }
}
