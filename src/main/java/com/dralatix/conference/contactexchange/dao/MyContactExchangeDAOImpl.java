/*
 * Creates QMMyContactExchange records bound to this DAO's database context and manager, and runs
 * queries against the MyContactExchanges table of UserInfoDB. The lookup by attendee pair builds a
 * filtered query and passes its cursor to init(Cursor). The contact listing and the contact count
 * both call getQPDatabaseWithAttachedDB first, because their queries inner-join
 * ConferenceDB.Attendees. A row counts only when its qmActive is "1".
 */
package com.dralatix.conference.contactexchange.dao;

import android.database.Cursor;

import com.dralatix.conference.contactexchange.model.QMMyContactExchange;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class MyContactExchangeDAOImpl extends MyContactExchangeDAO {

	public MyContactExchangeDAOImpl(
			QMContext qpContext,
            QMLocaleAccessor qpLocaleAccessor,
            QMDatabaseManager databaseManager) {
		
		super(qpContext, qpLocaleAccessor, databaseManager);
		
	}

    @Override
    public QMMyContactExchange init() {
        return new QMMyContactExchange(getDbContext(), getDBManager());
    }

    @Override
    public QMMyContactExchange init(Cursor cursor) {
        return new QMMyContactExchange(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMyContactExchange init(Cursor cursor, int rowOffset) {
        return new QMMyContactExchange(getDbContext(), getDBManager(), cursor, rowOffset);
    }

    @Override
    public QMMyContactExchange init(String objectId) {
        return new QMMyContactExchange(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMMyContactExchange init(long id) {
        return new QMMyContactExchange(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        return null;
    }

	/**
	 * Hook used by the pair lookup. It delegates to createQuery with this DAO's context, so a
	 * subclass can supply a different query object.
	 */
	protected QMDatabaseQuery createDatabaseQuery(String dbName){
		return createQuery(getDbContext(), dbName);
	}

	@Override
	public QMMyContactExchange init(String requesteeAttendeeId,
			String attendeeId) {
		
		// Matches only the active row whose attendeeId is the owner and whose requesteeAttendeeId
		// is the other party. The cursor goes to init(Cursor) whether or not a row matched, so
		// callers such as parseContactExchangeContacts test exists() on the result.
		QMDatabaseQuery query = createDatabaseQuery("UserInfoDB")
				.setSelect("*")
				.setFrom("MyContactExchanges")
				.setWhereClause("attendeeId", attendeeId)
				.setWhereClause("requesteeAttendeeId", requesteeAttendeeId)
				.setWhereClause("qmActive", "1");
		
		Cursor cursor = query.execute();
		
		return init(cursor);
	}

	@Override
	public Cursor getMyContactExchangeContacts(String attendeeId) {
		
		// Called before building the query because the join below names ConferenceDB.Attendees
		// from inside UserInfoDB.
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
		
		// Sorts first by the case-insensitive first letter of the last name, then by sortOrder,
		// last name and first name. Rows therefore group under index letters. The open cursor is
		// returned to the caller, who must close it.
		QMDatabaseQuery myExchangedOrderedByLastName = createQuery(getDbContext(), "UserInfoDB")
    			.setSelect("Attendees.*")
				.setFrom("MyContactExchanges")
    			.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ConferenceDB.Attendees", "attendeeId", "requesteeAttendeeId")
    			.setWhereClause("MyContactExchanges", "attendeeId", attendeeId)
				.setWhereClause("MyContactExchanges", "qmActive", "1")
    			.setWhereClause("Attendees", "qmActive", "1")
    			.setOrderByExact(QMDatabaseQuery.indexLetter(
    					QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees", "lastName")))) // First character of a last name
    			.setOrderBy(
    					"Attendees.sortOrder",
                        QMDatabaseQuery.noCase("Attendees.lastName"),
                        QMDatabaseQuery.noCase("Attendees.firstName"));
		
		Cursor cursor = myExchangedOrderedByLastName.execute();
		return cursor;
	}

	@Override
	public boolean hasExchangedContacts(String attendeeId) {
		
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
		
		// Uses the same join and active filters as getMyContactExchangeContacts, so a positive
		// count matches a non-empty listing.
		QMDatabaseQuery myExchangedContactCount = createQuery(getDbContext(),"UserInfoDB")
    			.setSelect("COUNT(*)")
				.setFrom("MyContactExchanges")
    			.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ConferenceDB.Attendees", "attendeeId", "requesteeAttendeeId")
    			.setWhereClause("MyContactExchanges", "attendeeId", attendeeId)
    			.setWhereClause("Attendees", "qmActive", "1")
                .setWhereClause("MyContactExchanges", "qmActive", "1");

		Cursor cursor = myExchangedContactCount.execute();
		
		// No moveToFirst is called here, so this reads the count only if execute() leaves the
		// cursor on its single result row.
		int count = cursor.getInt(0);
		
		cursor.close();
		
		return  count > 0 ? true: false;
	}

}
