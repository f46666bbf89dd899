/*
 * Maps one row of AuthorDocumentLinks, which ties an authorId to a documentId and carries its own
 * sortOrder. AuthorDAOImpl.getAuthorsByDocumentId joins this table to Authors on authorId, filters
 * on DocumentId, and sorts by this SortOrder before the author's. As in QMAuthor, the constructors
 * forward to QMObject, and each accessor reads or writes its column through getDataMapper.
 */
package com.dralatix.conference.authors.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

import org.json.JSONArray;
import org.json.JSONObject;

public class QMAuthorDocumentLink extends QMObject {

    /**
     * Referenced by AuthorDAOImpl for the join and to qualify the qmActive, documentId and
     * sortOrder columns.
     */
    public static final String TABLE_NAME = "AuthorDocumentLinks";

    @Override public String getTableName() {
        return TABLE_NAME;
    }

    @Override public String getDbName() {
        return "ConferenceDB";
    }

    public QMAuthorDocumentLink(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMAuthorDocumentLink(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMAuthorDocumentLink(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int index) {
        super(dbContext, dbManager, cursor, index);
    }

    public QMAuthorDocumentLink(QMDBContext dbContext, QMDatabaseManager dbManager, String guid) {
        super(dbContext, dbManager, guid);
    }

    public QMAuthorDocumentLink(QMDBContext dbContext, QMDatabaseManager dbManager, long _id) {
        super(dbContext, dbManager, _id);
    }

    public QMAuthorDocumentLink(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper databaseDataMapper) {
        super(dbContext, dbManager, databaseDataMapper);
    }

    @QMTestColumn(type = String.class)
    public static final String AuthorDocumentLinkId = "authorDocumentLinkId";
    /**
     * Same column name as QMAuthor.AuthorId, which is the column the document query joins on.
     */
    @QMTestColumn(type = String.class)
    public static final String AuthorId = "authorId";
    @QMTestColumn(type = String.class)
    public static final String DocumentId = "documentId";

    /**
     * Same column name as the author's sortOrder, so queries over both tables name the table next
     * to it. Its default string value, 22, matches QMAuthor's.
     */
    @QMTestColumn(defaultStringValue = "22", type = Integer.class)
    public static final String SortOrder = "sortOrder";



    /**
     * Empty body: a JSON array given here is dropped instead of reaching the QMObject version.
     */
    @Override
    public void insertJSONArray(JSONArray jsonArray) {
    }

    /**
     * Likewise empty, so a single JSON object is not written either.
     */
    @Override
    public void insertJSONObject(JSONObject mJSONObject) {
    }


    public String getAuthorDocumentLinkId() {
        return getDataMapper().getString(AuthorDocumentLinkId);
    }

    public void setAuthorDocumentLinkId(String authorDocumentLinkId) {
        getDataMapper().setValue(AuthorDocumentLinkId, authorDocumentLinkId);
    }

    public String getAuthorId() {
        return getDataMapper().getString(AuthorId);
    }

    public void setAuthorId(String authorId) {
        getDataMapper().setValue(AuthorId, authorId);
    }

    public String getDocumentId() {
        return getDataMapper().getString(DocumentId);
    }

    public void setDocumentId(String documentId) {
        getDataMapper().setValue(DocumentId, documentId);
    }

    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }



}
