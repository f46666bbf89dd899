/*
 * Adds to the generic DAO, typed to QMDocument, three abstract filtered listings for the subclass
 * to write. Because getObjectTypeName returns QMDocument's table name constant, changing that
 * constant also changes the objectType value under which My Documents entries are written.
 */
package com.dralatix.conference.documents.dao;

import android.database.Cursor;

import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Base DAO for documents; DocumentDAOImpl supplies the object factories and the queries.
 */
public abstract class DocumentDAO extends QMBaseDAO<QMDocument> implements QMObjectTypeNameProvider {

    /**
     * Only forwards its three arguments to the base DAO.
     */
    public DocumentDAO(QMContext QMContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager dbManager) {
        super(QMContext, QMLocaleAccessor, dbManager);
    }

    /**
     * @return the QMObject type name "Documents", stored in MyFavorites.objectType for My Documents
     */
    @Override
    public String getObjectTypeName() {
        return QMDocument.TABLE_NAME;
    }

    /**
     * The listed documents whose title contains the text.
     */
    public abstract Cursor getDocumentsByTitle(String filter);

    /**
     * The documents linked to the given session.
     */
    public abstract Cursor getDocumentsByEventId(String eventId);

    /**
     * The documents linked to the given author.
     */
    public abstract Cursor getDocumentsByAuthorId(String authorId);
}
