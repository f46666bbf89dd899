/*
 * Checks MyDocumentDAOImpl over test databases. Two documents are inserted straight into the
 * Documents table: doc1 published, doc2 with publish 0. Both are saved to My Documents for att1.
 * The lookups by attendee and the join with Documents must then return only att1's published doc1.
 */
package com.dralatix.conference.mydocuments.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dralatix.conference.TestEventDatabases;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.dao.DocumentDAOImpl;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDocumentDAOImplTest {

    /**
     * A document added to My Documents (as QMMyDocumentsComponent.addToMyDocuments stores it) is
     * found again for that attendee and listed from the Documents table; another attendee's and
     * unpublished documents stay out.
     */
    @Test
    public void savedDocumentIsListedForItsAttendeeOnly() throws Exception {
        // doc2 has publish 0, which makes it the row the listing must leave out.
        TestEventDatabases db = new TestEventDatabases()
                .exec("ConferenceDB",
                        "INSERT INTO Documents (qmActive, documentId, title, categoryType, categoryTypeOrder, sortOrder, publish, documentType) VALUES "
                                + "('1', 'doc1', 'Agenda', 'General', '1', 1, 1, 'document'),"
                                + "('1', 'doc2', 'Draft', 'General', '1', 2, 0, 'document')");
        DocumentDAO documentDAO = new DocumentDAOImpl(db.qmContext, db.localeAccessor, db.manager);
        MyDocumentDAO dao = new MyDocumentDAOImpl(db.qmContext, db.localeAccessor, db.manager);
        // The document DAO's object type name keys the favourites for both saving and lookup.
        String type = documentDAO.getObjectTypeName();

        for (String documentId : new String[] {"doc1", "doc2"}) {
            QMDocument document = documentDAO.init(documentId);
            // Both documents are saved, the unpublished one too, so the join below must filter it
            // out.
            QMMyFavorite favorite = dao.init(document, "att1", type);
            favorite.save();
            favorite.invalidate();
        }

        // The saved row belongs to att1 only.
        assertTrue(dao.isMyFavouriteInDB("att1", type, "doc1"));
        assertFalse(dao.isMyFavouriteInDB("att2", type, "doc1"));

        // Joins att1's favourites of this type to the Documents table on documentId; doc2 is saved
        // but unpublished, so the count is 1.
        Cursor mine = dao.getFavouritesWithTable(type, "Documents", "documentId", "att1");
        assertEquals(1, mine.getCount());
        assertEquals("doc1", documentDAO.init(mine).getDocumentId());
        // att2 has saved nothing, so its join is empty.
        assertEquals(0, dao.getFavouritesWithTable(type, "Documents", "documentId", "att2").getCount());
    }
}
