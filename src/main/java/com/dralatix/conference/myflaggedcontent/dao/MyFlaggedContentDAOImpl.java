/*
 * Reads and writes rows of the MyFlaggedContent table in the UserInfoDB database, wrapping each
 * row in a QMMyFlaggedContent model. The query methods build a QMDatabaseQuery and pass the
 * resulting cursor to init(Cursor). The existence checks reuse those queries and count a row as
 * found when the returned model has a non-empty object id, then invalidate that model. The
 * insertIfNotExist methods first build a fresh active record with a random id, then save it only
 * when the check finds nothing; they log duplicates and save failures and return false for both.
 */
package com.dralatix.conference.myflaggedcontent.dao;

import android.database.Cursor;

import com.dralatix.conference.myflaggedcontent.model.QMMyFlaggedContent;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

public class MyFlaggedContentDAOImpl extends QMBaseDAO<QMMyFlaggedContent> implements
MyFlaggedContentDAO {

	public MyFlaggedContentDAOImpl(QMContext context,
			QMLocaleAccessor QMLocaleAccessor,
			QMDatabaseManager databaseManager) {
		super(context, QMLocaleAccessor, databaseManager);
	}

	@Override
	public QMMyFlaggedContent init() {
		return new QMMyFlaggedContent(getDbContext(), getDBManager());
	}

	@Override
	public QMMyFlaggedContent init(Cursor c) {
		return new QMMyFlaggedContent(getDbContext(), getDBManager(), c);
	}

	@Override
	public QMMyFlaggedContent init(Cursor c, int position) {
		return new QMMyFlaggedContent(getDbContext(), getDBManager(), c, position);
	}

	@Override
	public QMMyFlaggedContent init(String id) {
		return new QMMyFlaggedContent(getDbContext(), getDBManager(), id);
	}

	@Override
	public QMMyFlaggedContent init(long rowId) {
		return new QMMyFlaggedContent(getDbContext(), getDBManager(), rowId);
	}

	@Override
	public Cursor getListingData() {
		// Only rows whose qmActive equals "1" are listed; rows with any other value are left out.
		QMDatabaseQuery dbQuery = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("MyFlaggedContent")
				.setWhereClause("qmActive", "1");
		return dbQuery.execute();
	}

	/**
	 * Reads a stored record, unlike the QMObject overload, which only builds one in memory; object
	 * id and type must both match.
	 */
	@Override
	public QMMyFlaggedContent init(String objId, String attendeeId, String objectTypeName) {
		QMDatabaseQuery dbQuery = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
				.setFrom("MyFlaggedContent")
                .setWhereClause("objectId", objId)
                .setWhereClause("objectType", objectTypeName);

		// With an empty attendee id the attendee filter is dropped, so a matching row of any
		// attendee is found.
		if (!TextUtility.isEmpty(attendeeId)) {
            dbQuery.setWhereClause("attendeeId", attendeeId);
		}

        Cursor mCursor = dbQuery.execute();
		return init(mCursor);
	}

	@Override
	public QMMyFlaggedContent init(QMObject mObj, String attendeeId, String objectTypeName) {
		QMMyFlaggedContent qpMyFlaggedContent = init();
		qpMyFlaggedContent.setAttendeeId(attendeeId);
		qpMyFlaggedContent.setMyFlaggedContentObjectId(mObj.getObjectId());
		qpMyFlaggedContent.setObjectType(objectTypeName);
		// Each call draws a new random id, so two records built for the same attendee and object
		// never share an id.
		qpMyFlaggedContent.setMyFlaggedContentId(String.valueOf(TextUtility.generateRandomString()));
		qpMyFlaggedContent.setIsActive(true);
		return qpMyFlaggedContent;
	}

	@Override
	public boolean isMyFlaggedContentInDB(String attendeeId, String objType, String objId) {
		// Argument order differs from this method's own: the query overload takes the object id
		// first and the attendee id second.
		QMMyFlaggedContent myFlaggedContent = init(objId, attendeeId, objType);
		// The flag is read before invalidate(), so the answer does not depend on the model's state
		// afterwards.
		boolean inDb = !TextUtility.isEmpty(myFlaggedContent.getObjectId());
		myFlaggedContent.invalidate();

		return inDb;
	}

	@Override
	 public boolean insertIfNotExist(String attendeeId, String objType, QMObject qmObj) {
		//check to see if qmObjectId exist for Attendee ID.
		//if not, create one.
		
		QMMyFlaggedContent myFlaggedContent = init(qmObj, attendeeId, objType);
		
		if(!isMyFlaggedContentInDB(attendeeId, objType, qmObj.getObjectId())){
        	try {
        		myFlaggedContent.save();
    			return true;
        	} catch (Exception e) {
        		String errorMessage = "There was an error saving " + qmObj.getObjectId();
            	QL.with(getQMContext(), this).e(errorMessage, e);
        	}
        } else {
        	String duplicateMessage = "Duplicate flagged content: " + qmObj.getObjectId() + " for attendee id:" + attendeeId; 
        	QL.with(getQMContext(), this).d(duplicateMessage);
        }
		return false;
	}
	
	@Override
	 public boolean insertIfNotExist(String attendeeId, String objectId) {
		
		// The record built here has no object type, and the check below ignores type, so an
		// existing row for this attendee and object of any type counts as a duplicate.
		QMMyFlaggedContent myFlaggedContent = init(attendeeId, objectId);
		
		if(!isMyFlaggedContentInDB(attendeeId, objectId)){
        	try {
        		myFlaggedContent.save();
    			return true;
        	} catch (Exception e) {
        		String errorMessage = "There was an error saving " + objectId;
            	QL.with(getQMContext(), this).e(errorMessage, e);
        	}
        } else {
        	String duplicateMessage = "Duplicate flagged content: " + objectId + " for attendee id:" + attendeeId; 
        	QL.with(getQMContext(), this).d(duplicateMessage);
        }
		return false;
	}

	@Override
	public QMMyFlaggedContent init(String attendeeId, String objectId) {
		QMMyFlaggedContent qpMyFlaggedContent = init();
		qpMyFlaggedContent.setAttendeeId(attendeeId);
		qpMyFlaggedContent.setMyFlaggedContentObjectId(objectId);
		qpMyFlaggedContent.setMyFlaggedContentId(String.valueOf(TextUtility.generateRandomString()));
		qpMyFlaggedContent.setIsActive(true);
		return qpMyFlaggedContent;
	}

	@Override
	public boolean isMyFlaggedContentInDB(String attendeeId, String objectId) {
		// Uses lookup, which filters neither by type nor by qmActive, so an inactive row still
		// counts as present.
		QMMyFlaggedContent myFlaggedContent = lookup(attendeeId, objectId);

		boolean inDb = !TextUtility.isEmpty(myFlaggedContent.getObjectId());
		myFlaggedContent.invalidate();

		return inDb;
	}

	@Override
	public QMMyFlaggedContent lookup(String attendeeId, String objectId) {
		QMDatabaseQuery dbQuery = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("MyFlaggedContent")
                .setWhereClause("objectId", objectId);

		if (!TextUtility.isEmpty(attendeeId)) {
            dbQuery.setWhereClause("attendeeId", attendeeId);
		}

        Cursor mCursor = dbQuery.execute();
		return init(mCursor);
	}
}
