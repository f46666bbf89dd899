/*
 * Reads lead-generation rows from the user info database and wraps them in QMMyLeadGeneration
 * objects bound to this DAO's database context and manager. The init overloads pass a cursor,
 * object id or row id straight to the model constructors, while the two-id overload queries active
 * rows for one requester and requestee pair. The contact and count queries attach the user info
 * database first so MyLeadGenerations can be inner-joined with ConferenceDB.Attendees, keeping
 * only rows where both sides are active.
 */
package com.dralatix.conference.leadgeneration.dao;

import android.database.Cursor;

import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class MyLeadGenerationDAOImpl extends MyLeadGenerationDAO {

    public MyLeadGenerationDAOImpl(QMContext qpContext, QMLocaleAccessor qpLocaleAccessor,
                                   QMDatabaseManager databaseManager) {
        super(qpContext, qpLocaleAccessor, databaseManager);
    }

    @Override
    public QMMyLeadGeneration init() {
        return new QMMyLeadGeneration(getDbContext(), getDBManager());
    }

    @Override
    public QMMyLeadGeneration init(Cursor data) {
        return new QMMyLeadGeneration(getDbContext(), getDBManager(), data);
    }

    @Override
    public QMMyLeadGeneration init(Cursor data, int offset) {
        return new QMMyLeadGeneration(getDbContext(), getDBManager(), data, offset);
    }

    @Override
    public QMMyLeadGeneration init(String objectId) {
        return new QMMyLeadGeneration(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMMyLeadGeneration init(long _id) {
        return new QMMyLeadGeneration(getDbContext(), getDBManager(), _id);
    }

    @Override
    public Cursor getListingData() {
        return null;
    }

    /**
     * Looks up the active lead row for one requester (attendeeId) and one requestee
     * (requesteeAttendeeId); the sync code passes the requester second and then checks exists() to
     * choose between filling a new row and updating an existing one.
     */
    @Override
    public QMMyLeadGeneration init(String requesteeAttendeeId, String attendeeId) {
        QMDatabaseQuery query = createDatabaseQuery("UserInfoDB")
                .setSelect("*")
                .setFrom("MyLeadGenerations")
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("requesteeAttendeeId", requesteeAttendeeId)
                .setWhereClause("qmActive", "1");

        Cursor result = query.execute();

        // The cursor goes to the cursor-based model constructor and is not closed here.
        return init(result);
    }

    @Override
    public Cursor getMyLeadGenerationContacts(String userAttendeeId) {
        // Attaches the user info database so the join against the conference attendees works
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
        // Returns only Attendees columns for leads owned by userAttendeeId, joined on attendeeId
        // and requesteeAttendeeId; rows sort first by the index-letter expression over the last
        // name, then by sortOrder, last name and first name, with the name terms wrapped in
        // noCase.
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("Attendees.*")
                .setFrom("MyLeadGenerations")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ConferenceDB.Attendees",
                        "attendeeId",
                        "requesteeAttendeeId")
                .setWhereClause("MyLeadGenerations", "attendeeId", userAttendeeId)
                .setWhereClause("MyLeadGenerations", "qmActive", "1")
                .setWhereClause("Attendees", "qmActive", "1")
                .setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees", "lastName"))))
                .setOrderBy("Attendees.sortOrder", QMDatabaseQuery.noCase("Attendees.lastName"), QMDatabaseQuery.noCase("Attendees.firstName"));
        return query.execute();
    }

    @Override
    public boolean hasLeadGenerations(String userAttendeeId) {
        // The attach is repeated here so this count query can also reach ConferenceDB.Attendees.
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("COUNT(*)")
                .setFrom("MyLeadGenerations")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ConferenceDB.Attendees",
                        "attendeeId",
                        "requesteeAttendeeId")
                .setWhereClause("MyLeadGenerations", "attendeeId", userAttendeeId)
                .setWhereClause("Attendees", "qmActive", "1")
                .setWhereClause("MyLeadGenerations", "qmActive", "1");

        Cursor result = query.execute();
        // Reads the single COUNT(*) column; because of the inner join and both qmActive filters,
        // two active leads that point at one inactive attendee count as 0, and the method returns
        // false.
        int resultsCount = result.getInt(0);
        result.close();

        return resultsCount > 0;
    }

    /**
     * Builds a query on this DAO's own database context for the named database; the pair lookup
     * uses it.
     */
    protected QMDatabaseQuery createDatabaseQuery(String dbName) {
        return createQuery(getDbContext(), dbName);
    }
}
