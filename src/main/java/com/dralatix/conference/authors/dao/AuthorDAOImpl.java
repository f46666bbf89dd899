/*
 * Runs the author queries against ConferenceDB and wraps their rows as QMAuthor objects. Each
 * query method builds one statement with createQuery, keeps only rows whose qmActive is 1, and
 * returns the cursor from execute. getAuthors then walks such a cursor and calls the positional
 * init for each row. The event and document lookups reach authors through link tables and sort by
 * the link's sortOrder before the author's own.
 */
package com.dralatix.conference.authors.dao;

import android.database.Cursor;

import com.dralatix.conference.authors.model.QMAuthor;
import com.dralatix.conference.authors.model.QMAuthorDocumentLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public class AuthorDAOImpl extends AuthorDAO {

    public AuthorDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
        super(qmContext, qmLocaleAccessor, qmDatabaseManager);
    }

    /**
     * Each init overload pairs this DAO's db context and manager with one QMAuthor constructor:
     * empty, the current cursor row, the row at a cursor position, an objectId, or an _id.
     */
    @Override
    public QMAuthor init() {
        return new QMAuthor(getDbContext(), getDBManager());
    }

    @Override
    public QMAuthor init(Cursor dbCursor) {
        return new QMAuthor(getDbContext(), getDBManager(), dbCursor);
    }

    @Override
    public QMAuthor init(Cursor cursor, int position) {
        return new QMAuthor(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMAuthor init(String objectId) {
        return new QMAuthor(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMAuthor init(long _id) {
        return new QMAuthor(getDbContext(), getDBManager(), _id);
    }

    /**
     * Lists every active author. Rows are ordered first by the indexLetter expression over the
     * table-qualified, noCase last name. After that come sortOrder, last name, first name and
     * organization, with each name column wrapped in noCase.
     */
    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMAuthor.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter(QMAuthor.TABLE_NAME, QMAuthor.LastName))))
                .setOrderBy(QMAuthor.SortOrder,
                        QMDatabaseQuery.noCase(QMAuthor.LastName),
                        QMDatabaseQuery.noCase(QMAuthor.FirstName),
                        QMDatabaseQuery.noCase(QMAuthor.Organization))
                .execute();
    }

    @Override
    public Cursor getAuthorsByEventId(String eventId) {
        // Inner joins link Authors to AuthorEventLinks on authorId, then those links to Events on
        // eventId. An author therefore appears only with an active link for this eventId, and only
        // when Events holds that eventId. qmActive and sortOrder exist in more than one joined
        // table, so each condition and sort key names its table. The link's sortOrder comes first,
        // so the per-event order wins, and the author's own sortOrder and names only break ties.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMAuthor.TABLE_NAME)
                .setJoinClause(
                        QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        "AuthorEventLinks",
                        QMAuthor.AuthorId)
                .setJoinClause(
                        QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        "Events", "eventId",
                        "AuthorEventLinks", "eventId")
                .setWhereClause(QMAuthor.TABLE_NAME, "qmActive", "1")
                .setWhereClause("AuthorEventLinks", "qmActive", "1")
                .setWhereClause("AuthorEventLinks", "eventId", eventId)
                .setOrderByWithOverride("sortOrder",
                        "AuthorEventLinks")
                .setOrderByWithOverride(QMAuthor.SortOrder,
                        QMAuthor.TABLE_NAME)
                .setOrderByWithOverride(QMDatabaseQuery.noCase(QMAuthor.LastName), QMAuthor.TABLE_NAME)
                .setOrderByWithOverride(QMDatabaseQuery.noCase(QMAuthor.FirstName), QMAuthor.TABLE_NAME)
                .setOrderByWithOverride(QMDatabaseQuery.noCase(QMAuthor.Organization), QMAuthor.TABLE_NAME)                        .execute();
    }

    @Override
    public Cursor getAuthorsByDocumentId(String documentId) {
        // Same shape as the event query, but it joins only AuthorDocumentLinks on authorId and
        // filters that table on documentId. Authors of one document come out in link sortOrder.
        // Equal link orders fall back to the author's sortOrder, then last name, first name and
        // organization.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMAuthor.TABLE_NAME)
                .setJoinClause(
                        QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        QMAuthorDocumentLink.TABLE_NAME,
                        QMAuthor.AuthorId)
                .setWhereClause(QMAuthor.TABLE_NAME, "qmActive", "1")
                .setWhereClause(QMAuthorDocumentLink.TABLE_NAME, "qmActive", "1")
                .setWhereClause(QMAuthorDocumentLink.TABLE_NAME, QMAuthorDocumentLink.DocumentId, documentId)
                .setOrderByWithOverride(QMAuthorDocumentLink.SortOrder,
                        QMAuthorDocumentLink.TABLE_NAME)
                .setOrderByWithOverride(QMAuthor.SortOrder,
                        QMAuthor.TABLE_NAME)
                .setOrderByWithOverride(QMDatabaseQuery.noCase(QMAuthor.LastName), QMAuthor.TABLE_NAME)
                .setOrderByWithOverride(QMDatabaseQuery.noCase(QMAuthor.FirstName), QMAuthor.TABLE_NAME)
                .setOrderByWithOverride(QMDatabaseQuery.noCase(QMAuthor.Organization), QMAuthor.TABLE_NAME)                        .execute();
    }

    @Override
    public ArrayList<QMAuthor> getAuthors(Cursor authorsCursor) {
        // The cursor stays with the caller; this method only reads it and does not close it.
        ArrayList<QMAuthor> authorsList = new ArrayList<QMAuthor>();

        // An empty cursor skips the loop, and the method returns an empty list, never null.
        if (authorsCursor.getCount() > 0) {
            authorsCursor.moveToFirst();
            for (int i = 0; i < authorsCursor.getCount(); i++) {
                // init gets the loop index as the position, so list element i comes from row i.
                // The cursor is also advanced after each row so it tracks the same index.
                QMAuthor author = init(authorsCursor, i);
                authorsList.add(author);
                authorsCursor.moveToNext();
            }
        }
        return authorsList;

    }


    @Override
    public Cursor getUniversalAuthorsListFilter(String filterText) {
        // Quotes are doubled so the text stays inside the SQL string literal
        String escapedText = filterText == null ? null : filterText.replace("'", "''");
        // In String.format, %% becomes a literal %, so each condition is a contains match. For
        // filterText O'Neil, the last-name condition reads lastName like '%O''Neil%'. The
        // firstName||' '||lastName condition lets a search such as Ann L match across both name
        // columns. addDistinct and the same ordering as getListingData apply to the result.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .addDistinct()
                .setFrom(QMAuthor.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setWhereOr(
                        String.format("organization like '%%%s%%'", escapedText),
                        String.format("firstName like '%%%s%%'", escapedText),
                        String.format("lastName like '%%%s%%'", escapedText),
                        String.format("firstName||' '||lastName like '%%%s%%'", escapedText),
                        String.format("additionalField1 like '%%%s%%'", escapedText),
                        String.format("additionalField2 like '%%%s%%'", escapedText),
                        String.format("additionalField3 like '%%%s%%'", escapedText),
                        String.format("additionalField4 like '%%%s%%'", escapedText),
                        String.format("additionalField5 like '%%%s%%'", escapedText)
                )
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter(QMAuthor.TABLE_NAME, QMAuthor.LastName))))
                .setOrderBy(QMAuthor.SortOrder,
                        QMDatabaseQuery.noCase(QMAuthor.LastName),
                        QMDatabaseQuery.noCase(QMAuthor.FirstName),
                        QMDatabaseQuery.noCase(QMAuthor.Organization))
                .execute();
    }
}
