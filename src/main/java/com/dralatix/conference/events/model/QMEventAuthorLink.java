/*
 * Holds one row of the AuthorEventLinks table in ConferenceDB, which links an event id to an
 * author id with an author category and a sort order. As in QMEvent, each static String names a
 * column, and each getter and setter passes that name to the data mapper inherited from QMObject.
 * The constructors only forward to the superclass, so loading from a cursor, an id or a mapper
 * behaves exactly as QMObject defines.
 */
package com.dralatix.conference.events.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMEventAuthorLink extends QMObject{

	public static final String TABLE_NAME = "AuthorEventLinks";
	@QMTestColumn(type=String.class)
	public static final String EventAuthorLinkId = "authorEventLinkId";
	@QMTestColumn(type=String.class)
	public static final String EventId = "eventId";
	@QMTestColumn(type=String.class)
	public static final String AuthorCategoryId = "authorCategoryId";
	/**
	 * Declared Integer with a string default; the accessors read it as an int and box it on write.
	 */
	@QMTestColumn(defaultStringValue="22",type=Integer.class)
	public static final String SortOrder = "sortOrder";
	@QMTestColumn(type=String.class)
	public static final String AuthorId = "authorId";

	@Override
	public String getTableName() {
		// Together with getDbName, selects the table and database this link is stored in.
		return TABLE_NAME;
	}
	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

    /**
     * Constructor overloads mirror those of QMEvent, one for each QMObject way of building a
     * record.
     */
    public QMEventAuthorLink(QMDBContext context, QMDatabaseManager manager){
		super(context, manager);
	}
	public QMEventAuthorLink(QMDBContext context, QMDatabaseManager manager, Cursor cursor){
		super(context, manager, cursor);
	}
	public QMEventAuthorLink(QMDBContext context, QMDatabaseManager manager, Cursor cursor, int columnIndex){
		super(context, manager, cursor, columnIndex);
	}
	public QMEventAuthorLink(QMDBContext context, QMDatabaseManager manager, String objectId){
		super(context, manager, objectId);
	}
	public QMEventAuthorLink(QMDBContext context, QMDatabaseManager manager, long id){
		super(context, manager, id);
	}
	public QMEventAuthorLink(QMDBContext context, QMDatabaseManager manager, QMDatabaseDataMapper initializer){
		super(context, manager, initializer);
	}
	
	public String getEventAuthorLinkId(){
		return getDataMapper().getString(EventAuthorLinkId);
	}
	public void setEventAuthorLinkId(String eventAuthorLinkId){
		getDataMapper().setValue(EventAuthorLinkId, eventAuthorLinkId);
	}

	public String getEventId(){
		return getDataMapper().getString(EventId);
	}
	public void setEventId(String eventId){
		getDataMapper().setValue(EventId, eventId);
	}

	public String getAuthorCategoryId(){
		return getDataMapper().getString(AuthorCategoryId);
	}
	public void setAuthorCategoryId(String authorCategoryId){
		getDataMapper().setValue(AuthorCategoryId, authorCategoryId);
	}

	public int getSortOrder(){
		return getDataMapper().getInt(SortOrder);
	}
	public void setSortOrder(int sortOrder){
		// Boxing to Integer keeps the stored value consistent with the declared Integer column
		// type.
		getDataMapper().setValue(SortOrder, Integer.valueOf(sortOrder));
	}

	public String getAuthorId(){
		return getDataMapper().getString(AuthorId);
	}
	public void setAuthorId(String authorId){
		getDataMapper().setValue(AuthorId, authorId);
	}
}
