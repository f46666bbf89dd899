/*
 * Reads and clears quick events stored in the SnapEvents table of the SnapAppDB database. Every
 * read selects all columns and sorts by start date, then end date, then name ignoring case. The
 * listing uses today's yyyy-MM-dd date to split events into current, future and past queries, then
 * joins the three cursors with MergeCursor. The init overloads only pass this DAO's database
 * context and manager to the matching QMContainerQuickEvent constructors.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;
import android.database.MergeCursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Calendar;

import org.json.JSONObject;

public class ContainerQuickEventDAOImpl extends ContainerQuickEventDAO {

    public ContainerQuickEventDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    @Override
    public QMContainerQuickEvent init(JSONObject jsonObject) throws UnknownTableColumnException {
        // The model starts empty and is then filled from the JSON, so any
        // UnknownTableColumnException from setWithJSONObject reaches the caller.
        QMContainerQuickEvent qmQuickEvent = new QMContainerQuickEvent(getDbContext(), getDBManager());
        qmQuickEvent.setWithJSONObject(jsonObject);
        return qmQuickEvent;
    }
    
    @Override
    public QMContainerQuickEvent init() {
        return new QMContainerQuickEvent(getDbContext(), getDBManager());
    }

    @Override
    public QMContainerQuickEvent init(Cursor cursor) {
        return new QMContainerQuickEvent(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMContainerQuickEvent init(Cursor cursor, int atPosition) {
        return new QMContainerQuickEvent(getDbContext(), getDBManager(), cursor, atPosition);
    }

    @Override
    public QMContainerQuickEvent init(String objectId) {
        return new QMContainerQuickEvent(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMContainerQuickEvent init(long _id) {
        return new QMContainerQuickEvent(getDbContext(), getDBManager(), _id);
    }

    @Override
    public Cursor getListingData() {

        // today's date as yyyy-MM-dd, used to split events into current, future and past
        Calendar date = Calendar.getInstance();
        // The where clauses compare dates as text. Zero-padded yyyy-MM-dd strings sort in calendar
        // order, for example "...-05-09" sorts before "...-05-10", but this holds only if the
        // stored startDate and endDate use the same format.
        String currentDate = DateTimeExtensions.formatDate(date.getTime(), "yyyy-MM-dd");

        // get the current events cursor

        QMDatabaseQuery query = getQuickEventsQuery();
        // These two conditions describe a current event: it started on or before today and ends on
        // or after today, so an event that starts or ends today counts as current.
        query.setWhere("startDate<='" + currentDate + "'");
        query.setWhere("endDate>='" + currentDate + "'");
        Cursor currentOjects = query.execute();

        // get the future events cursor

        query = getQuickEventsQuery();
        // Future means the start is strictly after today, which keeps these rows out of the
        // current group.
        query.setWhere("startDate>'" + currentDate + "'");
        Cursor futureObjects = query.execute();

        // get the past events cursor

        query = getQuickEventsQuery();
        // Past means the end is strictly before today. An event whose start is not after its end
        // therefore falls into exactly one of the three groups.
        query.setWhere("endDate<'" + currentDate + "'");
        Cursor pastObjects = query.execute();

        // merge current, future and past events together
        Cursor cursors[] = {currentOjects, futureObjects, pastObjects};
        // The array order sets the merged order: all current rows, then future rows, then past
        // rows, each group keeping the start/end/name sort. Closing the MergeCursor closes all
        // three cursors.
        MergeCursor cursor = new MergeCursor(cursors);
        return cursor;
    }

    /**
     * Returns the same rows as the current part of getListingData. The caller owns the returned
     * cursor.
     */
    public Cursor getCurrentEventsData() {

        String currentDate = getCurrentDate();

        // get the current events cursor

        QMDatabaseQuery query = getQuickEventsQuery();
        query.setWhere("startDate<='" + currentDate + "'");
        query.setWhere("endDate>='" + currentDate + "'");
        Cursor currentOjects = query.execute();

        return currentOjects;
    }

    public Cursor getPastEventsData() {

        String currentDate = getCurrentDate();

        QMDatabaseQuery query = getQuickEventsQuery();
        query.setWhere("endDate<'" + currentDate + "'");
        Cursor pastObjects = query.execute();

        return pastObjects;
    }

    public Cursor getFutureEventsData() {

        String currentDate = getCurrentDate();

        QMDatabaseQuery query = getQuickEventsQuery();
        query.setWhere("startDate>'" + currentDate + "'");
        Cursor futureObjects = query.execute();

        return futureObjects;
    }

    /**
     * Today's date comes from Calendar in the device's default time zone, formatted to match the
     * text comparisons used in the where clauses.
     */
    private String getCurrentDate() {

        Calendar date = Calendar.getInstance();
        String currentDate = DateTimeExtensions.formatDate(date.getTime(), "yyyy-MM-dd");

        return currentDate;
    }

    @Override
    public Cursor getQuickEventsList() {

        // Returns every row with no date filter, in the same order as getQuickEventsQuery.
        QMDatabaseQuery query = createQuery(getDbContext(), "SnapAppDB").setSelect("*").setFrom("SnapEvents")
                .setOrderBy("startDate", "endDate", QMDatabaseQuery.noCase("name"));
        Cursor result = query.execute();
        return result;

    }

    /**
     * Each call builds a new query because setWhere changes the query it is called on. This is why
     * getListingData fetches a new query before each group.
     */
    private QMDatabaseQuery getQuickEventsQuery() {
        QMDatabaseQuery query = createQuery(getDbContext(), "SnapAppDB").setSelect("*").setFrom("SnapEvents")
                .setOrderBy("startDate", "endDate", QMDatabaseQuery.noCase("name"));
        return query;

    }

    @Override
    public boolean deleteAll() {
        boolean deleteSuccessful = false;
        try {
            // Removes every row in SnapEvents, but no other table.
            String stmt = "DELETE FROM SnapEvents";
            QMDatabase db = getDBManager().getQMDatabase(getDbContext(), "SnapAppDB");
            // Only the side effect is needed, so the returned result is closed straight away.
            db.runQuery(stmt).close();
            deleteSuccessful = true;
        } catch (Exception e) {
            // Do nothing
        }
        // Returns true only when the statement ran without throwing. Any exception leaves the
        // result false and is not logged.
        return deleteSuccessful;
    }

    @Override
    public QMContainerQuickEvent getQuickEventByUuid(String uuid) {
        // If several rows share a uuid, the sort decides the order of the cursor that init(cursor)
        // reads from.
        QMDatabaseQuery query = createQuery(getDbContext(), "SnapAppDB").setSelect("*").setFrom("SnapEvents")
                .setWhereClause("uuid", uuid)
                .setOrderBy("startDate", "endDate", QMDatabaseQuery.noCase("name"));
        Cursor cursor = query.execute();
        return init(cursor);
    }
}
