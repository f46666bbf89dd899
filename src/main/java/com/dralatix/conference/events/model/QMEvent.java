/*
 * Maps one row of the Events table in ConferenceDB onto typed getters and setters. Each public
 * static String names a column, and each accessor passes that name to the data mapper inherited
 * from QMObject, which holds the row's values. The QMTestColumn annotations declare each column's
 * value type and, for some columns, a default given as a string. Every constructor forwards
 * unchanged to QMObject, which covers creating an event from nothing, from a cursor, from a cursor
 * and column index, from an object id, from a numeric id or from an existing data mapper.
 * getIsParentEvent derives parent status from the parentId column.
 */
package com.dralatix.conference.events.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;
import com.dralatix.utility.TextUtility;

public class QMEvent extends QMObject{

    public final static String PARENT_SUB_SESSIONS = "EventSubSessions";
    public final static String PARENT_SORTER = "ParentSorter";

    /**
     * Returned by getTableName, which binds this record to the Events table.
     */
    public final static String TABLE_NAME = "Events";
    @QMTestColumn(type=String.class)
    public final static String EventId = "eventId";
    @QMTestColumn(type=String.class)
    public final static String Title = "title";
    @QMTestColumn(type=String.class)
    public final static String EventDate = "eventDate";
    @QMTestColumn(type=String.class)
    public final static String Description = "description";
    @QMTestColumn(type=String.class)
    public final static String Location = "location";
    /**
     * Declared as an Integer column with a default given as a string; its accessors read and write
     * it as an int.
     */
    @QMTestColumn(defaultStringValue="5",type=Integer.class)
    public final static String SortOrder = "sortOrder";
    /**
     * Declared Boolean with a string default; the accessors pass a plain boolean, which is boxed
     * on the way to the mapper.
     */
    @QMTestColumn(defaultStringValue="true",type=Boolean.class)
    public final static String AllowSessionQA = "allowSessionQA";
    @QMTestColumn(type=String.class)
    public final static String StartTime = "startTime";
    @QMTestColumn(type=String.class)
    public final static String EndTime = "endTime";
    /**
     * Declared Boolean in its annotation, while its accessors read and write it as an int.
     */
    @QMTestColumn(defaultStringValue="false",type=Boolean.class)
    public final static String LimitedVisibility = "limitedVisibility";
    @QMTestColumn(type=String.class)
    public final static String AdditionalField1 = "additionalField1";
    @QMTestColumn(type=String.class)
    public final static String AdditionalField2 = "additionalField2";
    @QMTestColumn(type=String.class)
    public final static String AdditionalField3 = "additionalField3";
    @QMTestColumn(type=String.class)
    public final static String AdditionalField4 = "additionalField4";
    @QMTestColumn(type=String.class)
    public final static String AdditionalField5 = "additionalField5";
    @QMTestColumn(type=String.class)
    public final static String ParentId = "parentId";
    /**
     * Has no QMTestColumn annotation and only a getter in this class, so it is read from the row
     * but never set here.
     */
    public final static String SubSessionCount = "subSessionCount";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMEvent(QMDBContext context, QMDatabaseManager manager) {
        super(context, manager);
    }

    /**
     * Each constructor passes its arguments straight to QMObject, so how a row is read or loaded
     * is decided there.
     */
    public QMEvent(QMDBContext context, QMDatabaseManager manager, Cursor cursor) {
        super(context, manager, cursor);
    }

    public QMEvent(QMDBContext context, QMDatabaseManager manager, Cursor cursor, int columnIndex) {
        super(context, manager, cursor, columnIndex);
    }

    public QMEvent(QMDBContext context, QMDatabaseManager manager, String objectId) {
        super(context, manager, objectId);
    }

    public QMEvent(QMDBContext context, QMDatabaseManager manager, long id) {
        super(context, manager, id);
    }

    public QMEvent(QMDBContext context, QMDatabaseManager manager, QMDatabaseDataMapper initializer) {
        super(context, manager, initializer);
    }

    /**
     * Each getter below reads its column from the data mapper by name, using the mapper's typed
     * read: getString, getInt or getBoolean.
     */
    public String getEventId(){
        return getDataMapper().getString(EventId);
    }
    public void setEventId(String eventId){
        getDataMapper().setValue(EventId, eventId);
    }
    public String getTitle(){
        return getDataMapper().getString(Title);
    }
    public void setTitle(String title){
        getDataMapper().setValue(Title, title);
    }
    public String getEventDate(){
        return getDataMapper().getString(EventDate);
    }
    public void setEventDate(String eventDate){
        getDataMapper().setValue(EventDate, eventDate);
    }
    public String getDescription(){
        return getDataMapper().getString(Description);
    }
    public void setDescription(String description){
        getDataMapper().setValue(Description, description);
    }
    public String getLocation(){
        return getDataMapper().getString(Location);
    }
    public void setLocation(String location){
        getDataMapper().setValue(Location, location);
    }
    public int getSortOrder(){
        return getDataMapper().getInt(SortOrder);
    }
    public void setSortOrder(int sortOrder){
        // The int is boxed to Integer before it is stored, matching the Integer type declared on
        // SortOrder.
        getDataMapper().setValue(SortOrder, Integer.valueOf(sortOrder));
    }
    public boolean getAllowSessionQA(){
        return getDataMapper().getBoolean(AllowSessionQA);
    }
    public void setAllowSessionQA(boolean allowSessionQA){
        getDataMapper().setValue(AllowSessionQA, allowSessionQA);
    }
    public String getStartTime(){
        return getDataMapper().getString(StartTime);
    }
    public void setStartTime(String startTime){
        getDataMapper().setValue(StartTime, startTime);
    }
    public String getEndTime(){
        return getDataMapper().getString(EndTime);
    }
    public void setEndTime(String endTime){
        getDataMapper().setValue(EndTime, endTime);
    }
    public int getLimitedVisibility(){
        return getDataMapper().getInt(LimitedVisibility);
    }
    public void setLimitedVisibility(int limitedVisibility){
        getDataMapper().setValue(LimitedVisibility, Integer.valueOf(limitedVisibility));
    }
    public String getAdditionalField1(){
        return getDataMapper().getString(AdditionalField1);
    }
    public void setAdditionalField1(String field1){
        getDataMapper().setValue(AdditionalField1, field1);
    }
    public String getAdditionalField2(){
        return getDataMapper().getString(AdditionalField2);
    }
    public void setAdditionalField2(String field2){
        getDataMapper().setValue(AdditionalField2, field2);
    }
    public String getAdditionalField3(){
        return getDataMapper().getString(AdditionalField3);
    }
    public void setAdditionalField3(String field3){
        getDataMapper().setValue(AdditionalField3, field3);
    }
    public String getAdditionalField4(){
        return getDataMapper().getString(AdditionalField4);
    }
    public void setAdditionalField4(String field4){
        getDataMapper().setValue(AdditionalField4, field4);
    }
    public String getAdditionalField5(){
        return getDataMapper().getString(AdditionalField5);
    }
    public void setAdditionalField5(String field5){
        getDataMapper().setValue(AdditionalField5, field5);
    }
    /**
     * Reads the parentId column; the accessor name differs from the constant name but uses the
     * same column.
     */
    public String getParentEventId(){
        return getDataMapper().getString(ParentId);
    }
    public void setParentEventId(String parentId){
        getDataMapper().setValue(ParentId, parentId);
    }

    /**
     * Returns true when TextUtility.isEmpty reports the parent id empty. For example, an event
     * whose parentId column holds no text counts as a parent, while one that holds another event's
     * id does not.
     */
    public boolean getIsParentEvent() {
        String parentId = getParentEventId();
        return TextUtility.isEmpty(parentId);
    }

    /**
     * Read-only; the value comes from whatever the loaded row or mapper supplies under
     * subSessionCount.
     */
    public int getSubSessionCount(){
        return getDataMapper().getInt(SubSessionCount);
    }
}
