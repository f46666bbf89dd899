/*
 * Reads like-minded sets, their interests and the attendee's interest selections from two
 * databases. Sets and interests live in ConferenceDB, and selections live in the MyInterests table
 * of UserInfoDB. The two selection listings query UserInfoDB with ConferenceDB reachable, so they
 * can join LikeMindedInterests. The init overloads wrap the shared db context and manager into
 * model objects built empty, from a cursor row, or from an id. createMyLikeMindedInterest reuses
 * the attendee's active entry for an interest or builds a new one, then sets its active flag.
 * Neither overload saves the result.
 */
package com.dralatix.conference.likeminded.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.likeminded.model.QMInterest;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class LikeMindedDAOImpl extends LikeMindedDAO {

	private final Context context;

	public LikeMindedDAOImpl(Context context, QMContext dbContext,
			QMLocaleAccessor qMLocaleAccessor, QMDatabaseManager dbManager) {
		super(dbContext, qMLocaleAccessor, dbManager);
		this.context = context;
	}

	@Override
	public QMLikeMinded init() {
		return new QMLikeMinded(getDbContext(), getDBManager());
	}

	@Override
	public QMLikeMinded init(Cursor cursor) {
		return new QMLikeMinded(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMLikeMinded init(Cursor cursor, int index) {
		return new QMLikeMinded(getDbContext(), getDBManager(), cursor, index);
	}

	@Override
	public QMLikeMinded init(String id) {
		return new QMLikeMinded(getDbContext(), getDBManager(), id);
	}

	@Override
	public QMLikeMinded init(long _id) {
		return new QMLikeMinded(getDbContext(), getDBManager(), _id);
	}

    @Override
    public QMInterest initInterest(Cursor cursor) {
        return new QMInterest(getDbContext(), getDBManager(), cursor);
    }

    public QMInterest initInterest(String id) {
        return new QMInterest(getDbContext(), getDBManager(), id);
    }

    public QMInterest initInterest(long _id) {
        return new QMInterest(getDbContext(), getDBManager(), _id);
    }

	/**
	 * An empty entry, used by createMyLikeMindedInterest when no active entry matches.
	 */
	public QMMyInterest initMyInterest() {
		return new QMMyInterest(getDbContext(), getDBManager());
	}

	@Override
	public QMMyInterest initMyInterest(Cursor cursor) {
		return new QMMyInterest(getDbContext(), getDBManager(), cursor);
	}
	
	@Override
	public QMMyInterest initMyInterest(String attendeeId,
			String interestId) {
		// Only rows with qmActive 1 match, so a deactivated entry for this attendee and interest
		// is not found here.
		Cursor cursor = createDatabaseQuery("UserInfoDB").setSelect("*")
				.setFrom("MyInterests").setWhereClause("attendeeId", attendeeId)
				.setWhereClause("interestId", interestId).setWhereClause("qmActive","1").execute();
        QMMyInterest qmMyInterest = new QMMyInterest(getDbContext(),getDBManager(), cursor);

		return qmMyInterest;
	}

    @Override
    public Cursor getMyInterestListingData(String likeMindedId, String attendeeId) {
        // The database is opened with attachments first, so the query on UserInfoDB can name
        // ConferenceDB.LikeMindedInterests in its join.
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
        Cursor cursor = createDatabaseQuery("UserInfoDB")
                .setSelect("*")
                .setFrom("MyInterests")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ConferenceDB.LikeMindedInterests", "interestId")
                .setWhereClause("likeMindedId", likeMindedId)
                .setWhereClause("LikeMindedInterests", "qmActive", "1")
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("MyInterests", "qmActive", "1")
                .execute();

        return cursor;
    }

    @Override
    public Cursor getMyInterestListingDataWithInactive(String likeMindedId, String attendeeId) {
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
        Cursor cursor = createDatabaseQuery("UserInfoDB")
                .setSelect("*")
                .setFrom("MyInterests")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ConferenceDB.LikeMindedInterests", "interestId")
                .setWhereClause("likeMindedId", likeMindedId)
                .setWhereClause("LikeMindedInterests", "qmActive", "1")
                .setWhereClause("attendeeId", attendeeId)
                .execute();
        return cursor;
    }

    @Override
	public int getMyInterestListingCount(String attendeeId) {
		// Counts the attendee's active selections across all sets; the total is read from column 0
		// of the single result row.
		Cursor cursor = createDatabaseQuery("UserInfoDB").setSelect("COUNT(*)")
				.setFrom("MyInterests")
				.setWhereClause("attendeeId", attendeeId)
				.setWhereClause("qmActive", "1").execute();
		int total = cursor.getInt(0);
		cursor.close();
		return total;
	}
	
	@Override
	public Cursor getListingData() {
		// Only active sets, ordered by sortOrder.
		Cursor mAdapterCursor = createDatabaseQuery("ConferenceDB").setSelect("*")
				.setFrom("LikeMinded").setWhereClause("qmActive", "1")
				.setOrderBy("sortOrder").execute();
		return mAdapterCursor;
	}

	@Override
	public int getNumberOfSets() {
		Cursor cursor = createDatabaseQuery("ConferenceDB").setSelect("COUNT(*)")
				.setFrom("LikeMinded").setWhereClause("qmActive", "1")
				.setOrderBy("sortOrder").execute();
		int total = cursor.getInt(0);
		cursor.close();
		return total;
	}

	@Override
	public Cursor getInterestListingData(String likeMindedId) {
		// Interests are joined to the set mapping; qmActive is qualified with Interests, so only
		// active interests are listed, in sortOrder.
		Cursor cursor = createDatabaseQuery("ConferenceDB").setSelect("*")
				.setFrom("Interests")
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "LikeMindedInterests", "interestId")
				.setWhereClause("Interests","qmActive", "1")
				.setWhereClause("likeMindedId", likeMindedId).setOrderBy("sortOrder").execute();
		return cursor;
		
	}
	
    @Override
    public QMMyInterest createMyLikeMindedInterest(String interestId,String attendeeId, boolean isActive) {
        // The existing active entry is looked up first, so repeated calls reuse it instead of
        // building a second one.
        QMMyInterest myLikeMindedInterest = initMyInterest(attendeeId, interestId);
        if(!myLikeMindedInterest.exists()){
        	myLikeMindedInterest = initMyInterest();
			// The entry id joins the two ids, e.g. interestId "12" and attendeeId "A7" give
			// "12A7".
			myLikeMindedInterest.setMyInterestId(interestId + attendeeId);
			myLikeMindedInterest.setAttendeeId(attendeeId);
			myLikeMindedInterest.setInterestId(interestId);
        }
		// The flag is set on both paths, on a reused entry and on a new one.
		myLikeMindedInterest.setIsActive(isActive);
		return myLikeMindedInterest;
    }
    
	@Override
	public QMMyInterest createMyLikeMindedInterest(long interestId,
			String attendeeId, boolean isActive) {
		// The interest is loaded by its numeric row id only to read its string id, which the
		// selection tables use.
		QMInterest interests = initInterest(interestId);
        String interestStringId = interests.getInterestsId();
        QMMyInterest myLikeMindedInterest = createMyLikeMindedInterest(interestStringId, attendeeId, isActive);
		// Invalidated once its string id has been read and the entry built.
		interests.invalidate();
		return myLikeMindedInterest;
	}

    /**
     * Builds a query against the named database.
     */
    protected QMDatabaseQuery createDatabaseQuery(String databaseName) {
        // Each call gets a new query object that shares this DAO's context and manager.
        return new QMDatabaseQuery(getDbContext(), databaseName, getDBManager());
    }

}
