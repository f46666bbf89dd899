/*
 * Declares the data-access contract for authors on top of QMBaseDAO. Subclasses supply three
 * cursor queries and the step that turns a cursor into author objects. The object type name is
 * fixed here.
 */
package com.dralatix.conference.authors.dao;

import android.database.Cursor;

import com.dralatix.conference.authors.model.QMAuthor;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public abstract class AuthorDAO extends QMBaseDAO<QMAuthor> implements QMObjectTypeNameProvider {

    public AuthorDAO(QMContext context, QMLocaleAccessor accessor, QMDatabaseManager mDatabaseManager) {
        super(context, accessor, mDatabaseManager);
    }

    public abstract Cursor getUniversalAuthorsListFilter(String filterText);

    public abstract Cursor getAuthorsByEventId(String eventId);

    public abstract Cursor getAuthorsByDocumentId(String documentId);

    /**
     * Turns a cursor returned by one of the queries above into a list of author objects.
     */
    public abstract ArrayList<QMAuthor> getAuthors(Cursor cursor);

    @Override
    public String getObjectTypeName() {
        // Same text as QMAuthor.TABLE_NAME, the table that AuthorDAOImpl queries.
        return "Authors";
    }
}
