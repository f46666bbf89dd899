/*
 * Builds QMDocument objects and queries the "Documents" table of ConferenceDB. The init overloads
 * create an empty document or load one from the cursor's current row, a given cursor position, a
 * unique id or a row _id, all sharing this DAO's database context and manager. Every query returns
 * a cursor limited to rows with qmActive and publish set to 1. The listing and the title search
 * keep document, document_event, empty and none types in category order, while the event and
 * author lookups inner-join a link table to keep only linked documents.
 */
package com.dralatix.conference.documents.dao;

import android.database.Cursor;

import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class DocumentDAOImpl extends DocumentDAO {

    public DocumentDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    @Override
    public QMDocument init() {
        return new QMDocument(getDbContext(), getDBManager());
    }

    @Override
    public QMDocument init(Cursor cr) {
        return new QMDocument(getDbContext(), getDBManager(), cr);
    }

    @Override
    public QMDocument init(Cursor cr, int position) {
        // Reads the document at the given cursor position rather than at the cursor's current row.
        return new QMDocument(getDbContext(), getDBManager(), cr, position);
    }

    @Override
    public QMDocument init(String qmUniqueId) {
        return new QMDocument(getDbContext(), getDBManager(), qmUniqueId);
    }

    @Override
    public QMDocument init(long _id) {
        return new QMDocument(getDbContext(), getDBManager(), _id);
    }

    /**
     * gets cursor of all active, published documents whose type is document, document_event, empty or none
     * orders by the categoryTypeOrder, then the categoryType, then the sortOrder, and finally title
     *
     * @return cursor with default query
     */
    @Override
    public Cursor getListingData() {
        // The empty string in the IN list lets documents with a blank type appear alongside the
        // named types.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Documents")
                .setWhereClause("qmActive", "1")
                .setWhereClause("publish", "1")
                .setWhere("documentType IN ('" + QMDocument.DOCUMENT_TYPE.document.name() + "', '" +
                        QMDocument.DOCUMENT_TYPE.document_event.name() + "', '', 'none')")
                .setOrderBy("categoryTypeOrder",
                        QMDatabaseQuery.noCase("categoryType"),
                        "sortOrder", QMDatabaseQuery.noCase("title"))
                .execute();
    }

    @Override
    public Cursor getDocumentsByTitle(String filter) {
        // escape single quotes so the filter stays inside the SQL string literal
        String escapedFilter = filter == null ? null : filter.replace("'", "''");

        // The filter is wrapped in % wildcards, so "key" matches "Keynote"; %% in the format
        // string produces a literal %. Wildcards typed by the user, such as % or _, are not
        // escaped and still act as wildcards. A null filter is formatted as the text "null".
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Documents")
                .setWhere(String.format("title like '%%%s%%' and qmActive=1 and publish='1'", escapedFilter))
                .setWhere("documentType IN ('" + QMDocument.DOCUMENT_TYPE.document.name() + "', '" +
                        QMDocument.DOCUMENT_TYPE.document_event.name() + "', '', 'none')")
                .setOrderBy("categoryTypeOrder",
                        QMDatabaseQuery.noCase("categoryType"),
                        "sortOrder", QMDatabaseQuery.noCase("title"))
                .execute();
    }

    @Override
    public Cursor getDocumentsByEventId(String eventId) {

        // The inner join keeps only documents linked to the event, and only types event or
        // document_event are accepted. Rows are sorted by sortOrder, then case-insensitive title,
        // with no category grouping.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Documents")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "EventDocumentLinks",
                        "documentId", "documentId")
                .setWhereClause("Documents", "qmActive", "1")
                .setWhereClause("publish", "1")
                .setWhereClause("EventDocumentLinks", "eventId", eventId)
                .setWhere("documentType IN ('" + QMDocument.DOCUMENT_TYPE.event.name() + "', '" +
                        QMDocument.DOCUMENT_TYPE.document_event.name() + "')")
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("title"))
                .execute();
    }

    /**
     * Accepts all five document types for the author's linked documents; categoryType is sorted as
     * stored, without noCase, so letter case affects the category order here.
     */
    public Cursor getDocumentsByAuthorId(String authorId) {
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Documents")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "AuthorDocumentLinks",
                        "documentId", "documentId")
                .setWhereClause("Documents", "qmActive", "1")
                .setWhereClause("publish", "1")
                .setWhereClause("AuthorDocumentLinks", "authorId", authorId)
                .setWhere("documentType IN ('" + QMDocument.DOCUMENT_TYPE.event.name() + "', '" +
                                QMDocument.DOCUMENT_TYPE.document.name() + "', '" +
                                QMDocument.DOCUMENT_TYPE.document_event.name() + "', '', 'none')"
                )
                .setOrderBy(
                        "categoryTypeOrder",
                        "categoryType",
                        "sortOrder", QMDatabaseQuery.noCase("title"))
                .execute();
    }

}
