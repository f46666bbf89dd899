/*
 * SQL access to the Attendees table of ConferenceDB. Most queries keep only rows that are both
 * active and published, and order them by the case-insensitive initial of lastName and by
 * sortOrder, lastName and firstName. The init overloads wrap QMAttendee constructors, and the user
 * manager supplies the current attendee id to exclude from one search. User text is placed into
 * SQL literals after quote handling: most methods double single quotes, the messaging filter swaps
 * them for double quotes, and quoteLiteral wraps ids.
 */
package com.dralatix.conference.attendees.dao;

import android.database.Cursor;
import android.support.v7.util.SortedList;

import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.List;

import org.json.JSONObject;

public class AttendeeDAOImpl extends AttendeeDAO {
	
	/**
	 * Read only to get the current user's attendee id.
	 */
	private QMUserManager mQMUserManager;

	public AttendeeDAOImpl(QMContext qmContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager, QMUserManager qmUserManager) {
		super(qmContext, QMLocaleAccessor, databaseManager);
		mQMUserManager = qmUserManager;
	}

	@Override
	public QMAttendee init(){
		return new QMAttendee(getDbContext(), getDBManager());
	}

	@Override
	public QMAttendee init(Cursor data){
		return new QMAttendee(getDbContext(), getDBManager(), data);
	}

	@Override
	public QMAttendee init(Cursor data, int row){
		return new QMAttendee(getDbContext(), getDBManager(), data, row);
	}

	@Override
	public QMAttendee init(String subObjId){
		return new QMAttendee(getDbContext(), getDBManager(), subObjId);
	}

	@Override
	public QMAttendee init(long subObjId){
		return new QMAttendee(getDbContext(), getDBManager(), subObjId);
	}

	@Override
	public QMAttendee init(JSONObject obj) throws UnknownTableColumnException{
		// Builds an empty attendee and fills it from the JSON; an UnknownTableColumnException from
		// setWithJSONObject reaches the caller.
		QMAttendee ob = init();
		ob.setWithJSONObject(obj);
		return ob;
	}
		
	@Override
	public Cursor getListingData() {
		// Baseline listing of attendees that are both active and published; the filter methods
		// below repeat this shape and add conditions.
		Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Attendees")
				.setWhereClause("qmActive", "1")
				.setWhereClause("publish", "1")
				.setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees","lastName"))))
				.setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"),
						QMDatabaseQuery.noCase("firstName"))
				.execute();
		return cursor;
	}
	
	@Override
	public Cursor getAttendeesAvailableForMessagingFilterByName(String filterString){
		// Single quotes are replaced by double quotes rather than doubled, so O'Neil is searched
		// as O"Neil; a null filterString throws NullPointerException.
		filterString = filterString.replaceAll("'", "\"");
		Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Attendees")
				.setWhereClause("qmActive", "1")
				.setWhereClause("publish", "1")
				.setWhereClause("allowMessage", "1")
				.setWhere(String.format(
						"(%s like '%%%s%%' or %s like '%%%s%%' or (%s||' '||%s like '%%%s%%'))", 
						"firstName",
						filterString, 
						"lastName",
						filterString, 
						"firstName",
						"lastName",
						filterString))
				.setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees","lastName"))))
				.setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"),
						QMDatabaseQuery.noCase("firstName"))
				.execute();
		return cursor;
	}
	
	@Override
	public Cursor getAttendeesAvailableForMessaging(){
		// Same as getListingData but limited to attendees with allowMessage = 1.
		Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Attendees")
				.setWhereClause("qmActive", "1")
				.setWhereClause("publish", "1")
				.setWhereClause("allowMessage", "1")
				.setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees","lastName"))))
				.setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"),
						QMDatabaseQuery.noCase("firstName"))
				.execute();
		return cursor;
	}

	@Override
	public Cursor getAttendeesFilterByAttribute(String constraint, AttendeeAttribute attribute) {
		// Escape quotes for the SQL string literal
		if (constraint != null) {
			// A null constraint is left as is, and String.format then writes the text null into
			// the pattern.
			constraint = constraint.replace("'", "''");
		}
		QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Attendees")
				.setWhereClause("qmActive", "1")
				.setWhereClause("publish", "1")
				.setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees","lastName"))))
				.setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"),
						QMDatabaseQuery.noCase("firstName"));

		// With a null attribute no text condition is added, so every active, published attendee is
		// returned.
		if (attribute != null) {
			switch (attribute) {
			case name:
				query.setWhere(String.format(
						"(%s LIKE '%%%s%%' OR %s LIKE '%%%s%%' OR (%s||' '||%s LIKE '%%%s%%'))",
						"firstName",
						constraint,
						"lastName",
						constraint,
						"firstName",
						"lastName",
						constraint));
				break;
			case title:
				query.setWhere(String.format("%s LIKE '%%%s%%'", "title", constraint));				
				break;
			case company:
				query.setWhere(String.format("%s LIKE '%%%s%%'", "company", constraint));
				break;
			}
		}

		return query.execute();
	}
	
	@Override
	public Cursor getAttendeesFilterByNameWithoutCurrentUser(String attendeeFirstAndLastName){
		// The current user's id goes through quoteLiteral, so a null id becomes the literal
		// 'null'.
		String currentUserId = mQMUserManager.getUserAttendeeId();
		// Escape quotes for the SQL string literal
		if (attendeeFirstAndLastName != null) {
			// Quotes are doubled only when the name is not null.
			attendeeFirstAndLastName = attendeeFirstAndLastName.replace("'", "''");
		}
		Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Attendees")
				.setWhereClause("qmActive", "1")
				.setWhereClause("publish", "1")
				.setWhere(String.format("%s != %s", "attendeeId", quoteLiteral(currentUserId)))
				.setWhere(String.format(
						"(%s like '%%%s%%' or %s like '%%%s%%' or (%s||' '||%s like '%%%s%%'))", 
						"firstName",
						attendeeFirstAndLastName, 
						"lastName",
						attendeeFirstAndLastName, 
						"firstName",
						"lastName",
						attendeeFirstAndLastName))
				.setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees","lastName"))))
				.setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"),
						QMDatabaseQuery.noCase("firstName"))
				.execute();
		return cursor;
	}
	
	@Override
	public QMAttendee getAttendeeFrom(String objectTypeName, String recid){
		// objectTypeName is inserted as a column name and recid as the value it must match; there
		// is no publish check here.
		Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Attendees")
				.setWhereClause("qmActive", "1")
				.setWhereClause(objectTypeName, recid)
				.execute();
		return init(cursor);
	}
	
	@Override
	public Cursor getUniversalAttendeesFilter(String filterString){
		// Quotes are doubled before any use; a null filterString throws NullPointerException.
		filterString = filterString.replace("'","''");
		
		// Name terms are tried in upper and lower case, for example "Ann" is tried as "ANN" and
		// "ann"; company and the additional fields use the text as typed.
		String capitalString = filterString.toUpperCase();
		String lowercaseString = filterString.toLowerCase();
		
		Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Attendees")
				.setWhereClause("qmActive", "1")
				.setWhereClause("publish", "1")
				.setWhereOr(
						String.format("firstName like '%%%s%%'",capitalString),
						String.format("firstName like '%%%s%%'",lowercaseString),
						String.format("lastName like '%%%s%%'",capitalString),
						String.format("lastName like '%%%s%%'",lowercaseString),
						String.format("firstName||' '||lastName like '%%%s%%'",capitalString),
						String.format("firstName||' '||lastName like '%%%s%%'",lowercaseString),
						String.format("company like '%%%s%%'",filterString),
						String.format("additionalField1 like '%%%s%%'",filterString),
						String.format("additionalField2 like '%%%s%%'",filterString), 
						String.format("additionalField3 like '%%%s%%'",filterString),
						String.format("additionalField4 like '%%%s%%'",filterString),
						String.format("additionalField5 like '%%%s%%'",filterString))
						.setOrderByExact(QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees","lastName"))))
						.setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"), QMDatabaseQuery.noCase("firstName"))
						.execute();
		return cursor;
	}
	
	@Override
	public Cursor getAttendeesInList(SortedList<QMAttendeeLikeMindedness> attendeeIdList){
		String likeMindedAttendeeIdList = generateAttendeeIdList(attendeeIdList);
		// Here ordering is by sortOrder, lastName, firstName and then company, with no
		// initial-letter term.
		Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Attendees")
				.setWhereClause("qmActive", "1")
				.setWhereClause("publish", "1")
				.setWhere("attendeeId IN (" + likeMindedAttendeeIdList + ") ")
				.setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"),
						QMDatabaseQuery.noCase("firstName"),
						QMDatabaseQuery.noCase("company"))
						.execute();
		return cursor;
	}
	
	@Override
	public Cursor getAttendeesInListOfIds(List<String> attendeeIds){
		// Same joining as generateAttendeeIdList but over plain id strings; a null list gives an
		// empty string.
		String likeMindedAttendeeIdList = "";
		if (attendeeIds != null) {
			for (int i = 0; i < attendeeIds.size(); i++) {		
				String attendeeId = attendeeIds.get(i);		
				// A comma goes before every id except the first, for example 'a1','b2'.
				if (i > 0) {
					likeMindedAttendeeIdList += ",";
				}
				likeMindedAttendeeIdList += quoteLiteral(attendeeId);
			}
		}

		Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Attendees")
				.setWhereClause("qmActive", "1")
				.setWhereClause("publish", "1")
				.setWhere("attendeeId IN (" + likeMindedAttendeeIdList + ") ")
				.setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"),
						QMDatabaseQuery.noCase("firstName"),
						QMDatabaseQuery.noCase("company"))
				.execute();
		return cursor;
	}

	/**
	 * Joins the attendee id of each like-mindedness entry, in the SortedList's index order, into a
	 * comma-separated list of quoted literals for an IN clause.
	 */
	protected String generateAttendeeIdList(SortedList<QMAttendeeLikeMindedness> attendeeIdList) {
		String likeMindedAttendeeIdList = "";
		if (attendeeIdList != null) {
			for (int i = 0; i < attendeeIdList.size(); i++) {		
				QMAttendeeLikeMindedness likeMindedAttendee = attendeeIdList.get(i);		
				if (i > 0) {
					likeMindedAttendeeIdList += ",";
				}
				likeMindedAttendeeIdList += quoteLiteral(likeMindedAttendee.getAttendeeId());
			}
		}
		return likeMindedAttendeeIdList;
	}

	private static String quoteLiteral(String value) {
		// For example O'Neil becomes 'O''Neil'; String.valueOf turns null into the quoted text
		// 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	@Override
	public String[] getColumnNames(){
		return new String[] { "_id", "qmActive", "attendeeId", "firstName", "lastName", "sortOrder", "publish", "company",
				"title", "email", "phone", "bio", "website", "smallImageUrl", "mediumImageUrl", "largeImageUrl",
				"allowEmail", "allowPhone", "allowMessage", "pinId", "additionalField1", "additionalField2",
				"additionalField3", "additionalField3", "additionalField4", "additionalField5"};
	}

}
