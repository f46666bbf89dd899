/*
 * Manages the quick events an attendee has saved, held in the MySnapEvents table of SnapAppDB.
 * saveToMySnapEvent copies an existing QMContainerQuickEvent into a QMMyContainerQuickEvent for an
 * attendee unless a matching entry already exists. The query methods read MySnapEvents sorted by
 * start date, end date and name ignoring case, optionally filtered by today's date and by
 * attendee. convertToMixedObjectList turns a cursor into one flat list of localized section
 * headers, each followed by its events.
 */
package com.dralatix.core.data.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.text.TextUtils;
import android.text.format.Time;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Header;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Calendar;

public class MyContainerQuickEventDAOImpl extends MyContainerQuickEventDAO {
    /**
     * The Android Context is only used to look up the localized header titles in
     * convertToMixedObjectList.
     */
    private final Context context;

    public MyContainerQuickEventDAOImpl(Context context, QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
        this.context = context;
    }

    @Override
    public QMMyContainerQuickEvent init() {
        return new QMMyContainerQuickEvent(getDbContext(), getDBManager());
    }

    @Override
    public QMMyContainerQuickEvent init(Cursor cursor) {
        return new QMMyContainerQuickEvent(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMyContainerQuickEvent init(Cursor cursor, int atPosition) {
        return new QMMyContainerQuickEvent(getDbContext(), getDBManager(), cursor, atPosition);
    }

    @Override
    public QMMyContainerQuickEvent init(String objectId) {
        return new QMMyContainerQuickEvent(getDbContext(), getDBManager(), objectId);
    }

    public QMMyContainerQuickEvent init(String objectId, String attendeeID) {
        return new QMMyContainerQuickEvent(getDbContext(), getDBManager(), objectId, attendeeID);
    }

    @Override
    public QMMyContainerQuickEvent init(long _id) {
        return new QMMyContainerQuickEvent(getDbContext(), getDBManager(), _id);
    }

    @Override
    public QMMyContainerQuickEvent init(QMContainerQuickEvent temp) {
        return new QMMyContainerQuickEvent(getDbContext(), getDBManager(), temp);
    }

    public QMMyContainerQuickEvent init(QMContainerQuickEvent temp, String attendeeID) {
        return new QMMyContainerQuickEvent(getDbContext(), getDBManager(), temp, attendeeID);
    }


    @Override
    public boolean saveToMySnapEvent(QMContainerQuickEvent obj, String attendeeID) {
        boolean success = false;
        // Only a source event that exists is copied. Otherwise the method returns false without
        // touching MySnapEvents.
        if (obj.exists()) {
            // Looks for an entry with the same app id and attendee, so that saving twice does not
            // add a duplicate.
            QMMyContainerQuickEvent myQMContainerQuickEvent = init(obj.getAppId(), attendeeID);
            boolean exists = myQMContainerQuickEvent.exists();
            myQMContainerQuickEvent.invalidate();
            // An entry that is already saved counts as success, so repeated calls return true.
            if (exists) {
                success = true;
            } else {
                // Builds the personal copy from the source event and the attendee id.
                myQMContainerQuickEvent = init(obj, attendeeID);
                try {
                    myQMContainerQuickEvent.save();
                    success = true;
                } catch (Exception e) {
                    // A save failure is printed and logged at debug level, and the method returns
                    // false.
                    e.printStackTrace();
                    QL.with(getQMContext(), this).d("Failed to save MySnapEvent: "+myQMContainerQuickEvent.toString());
                }
                // The new object is invalidated whether or not the save succeeded.
                myQMContainerQuickEvent.invalidate();
            }
        }
        return success;
    }

    @Override
    public Cursor getListingData() {

        // today's date as yyyy-MM-dd, used to split events into current, future and past
        Calendar date = Calendar.getInstance();
        // Works the same way as the SnapEvents listing but reads MySnapEvents and has no attendee
        // filter, so it returns the rows of every attendee. The current, future and past rows are
        // merged in that order.
        String currentDate = DateTimeExtensions.formatDate(date.getTime(), "yyyy-MM-dd");

        // get the current events cursor

        QMDatabaseQuery query = getQuickEventsQuery();
        query.setWhere("startDate<='" + currentDate + "'");
        query.setWhere("endDate>='" + currentDate + "'");
        Cursor currentOjects = query.execute();

        // get the future events cursor

        query = getQuickEventsQuery();
        query.setWhere("startDate>'" + currentDate + "'");
        Cursor futureObjects = query.execute();

        // get the past events cursor

        query = getQuickEventsQuery();
        query.setWhere("endDate<'" + currentDate + "'");
        Cursor pastObjects = query.execute();

        // merge current, future and past events together
        Cursor cursors[] = {currentOjects, futureObjects, pastObjects};
        MergeCursor cursor = new MergeCursor(cursors);
        return cursor;
    }

    public Cursor getCurrentEventsData(String attendeeID) {

        String currentDate = getCurrentDate();

        // get the current events cursor

        QMDatabaseQuery query = getQuickEventsQuery();
        query.setWhere("startDate<='" + currentDate + "'");
        query.setWhere("endDate>='" + currentDate + "'");
        // An empty attendeeID adds no filter, so the rows of all attendees are returned.
        if (!TextUtility.isEmpty(attendeeID)) {
            query.setWhereClause("attendeeID", attendeeID);
        }

        Cursor currentOjects = query.execute();

        return currentOjects;
    }

    public Cursor getPastEventsData(String attendeeID) {

        String currentDate = getCurrentDate();

        QMDatabaseQuery query = getQuickEventsQuery();
        query.setWhere("endDate<'" + currentDate + "'");
        if (!TextUtility.isEmpty(attendeeID)) {
            query.setWhereClause("attendeeID", attendeeID);
        }

        Cursor pastObjects = query.execute();

        return pastObjects;
    }

    public Cursor getFutureEventsData(String attendeeID) {

        String currentDate = getCurrentDate();

        QMDatabaseQuery query = getQuickEventsQuery();
        query.setWhere("startDate>'" + currentDate + "'");
        if (!TextUtility.isEmpty(attendeeID)) {
            query.setWhereClause("attendeeID", attendeeID);
        }

        Cursor futureObjects = query.execute();

        return futureObjects;
    }

    private String getCurrentDate() {

        Calendar date = Calendar.getInstance();
        String currentDate = DateTimeExtensions.formatDate(date.getTime(), "yyyy-MM-dd");

        return currentDate;
    }

    /**
     * A new query per call, because the date and attendee conditions are set on the query object
     * itself.
     */
    private QMDatabaseQuery getQuickEventsQuery() {
        QMDatabaseQuery query = createQuery(getDbContext(), "SnapAppDB").setSelect("*").setFrom("MySnapEvents")
                .setOrderBy("startDate", "endDate", QMDatabaseQuery.noCase("name"));
        return query;

    }

    @Override
    public ArrayList<Object> convertToMixedObjectList(Cursor cursor) {

        // Each list starts with its header, so a size above 1 later means the group holds at least
        // one event.
        ArrayList<Object> listPast = new ArrayList<Object>();
        listPast.add(new Header().setTitle(L.getString(context, L.LABEL_PAST)));
        ArrayList<Object> listFuture = new ArrayList<Object>();
        listFuture.add(new Header().setTitle(L.getString(context, L.LABEL_FUTURE)));
        ArrayList<Object> listCurrent = new ArrayList<Object>();
        listCurrent.add(new Header().setTitle(L.getString(context, L.LABEL_CURRENT)));
        Calendar date = Calendar.getInstance();
        Time today = new Time();
        // Today at midnight. Calendar.MONTH and the Time month are both 0-based, so no adjustment
        // is needed here.
        today.set(0, 0, 0, date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH), date.get(Calendar.YEAR));

        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // Builds the model from row i of the cursor. Rows whose model does not exist are
                // skipped.
                QMMyContainerQuickEvent event = init(cursor, i);
                if (event.exists()) {
                    Time tabStart;
                    Time tabEnd;
                    try {
                        // Splits yyyy-MM-dd into year, month and day. The month is reduced by 1
                        // for Time's 0-based months, so "...-03-15" gives monthDay 15 and month 2.
                        String tempDateArray[] = event.getStartDate().split("[-]");
                        tabStart = new Time();
                        tabStart.set(0, 0, 0, Integer.parseInt(tempDateArray[2]),
                                Integer.parseInt(tempDateArray[1]) - 1, Integer.parseInt(tempDateArray[0]));
                        tempDateArray = event.getEndDate().split("[-]");
                        tabEnd = new Time();
                        tabEnd.set(0, 0, 0, Integer.parseInt(tempDateArray[2]),
                                Integer.parseInt(tempDateArray[1]) - 1, Integer.parseInt(tempDateArray[0]));

                        // The end is checked first: ending before today means past. Otherwise,
                        // starting after today means future, and anything else is current. An
                        // event ending today is not before today, so it lands in current.
                        if (tabEnd.before(today)) {
                            listPast.add(event);
                        } else {
                            if (tabStart.after(today)) {
                                listFuture.add(event);
                            } else {
                                listCurrent.add(event);
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        // each list starts with its header, so only lists with events are added
        ArrayList<Object> tab = new ArrayList<Object>();
        // The result order is past, current, future, which differs from the current, future, past
        // order of getListingData. An empty cursor gives an empty list with no headers.
        if (listPast.size() > 1) {
            tab.addAll(listPast);
        }
        if (listCurrent.size() > 1) {
            tab.addAll(listCurrent);
        }
        if (listFuture.size() > 1) {
            tab.addAll(listFuture);
        }
        return tab;
    }

    @Override
    public boolean isMySnapEvent(String appID) {
        QMDatabaseQuery query;
        // Checks the app id across all attendees, not per attendee. The limit of 1 is enough to
        // answer yes or no.
        query = createQuery(getDbContext(), "SnapAppDB").setSelect("appID").setFrom("MySnapEvents")
                .setWhereClause("appID", appID).setLimit("1");
        Cursor cursor = query.execute();
        boolean isMySnapEvent = false;
        if (cursor.getCount() > 0) {
            isMySnapEvent = true;
        }
        cursor.close();
        return isMySnapEvent;
    }

    @Override
    public int countMySnapEvents(String attendeeId) {
        QMDatabaseQuery query = null;
        // Counts every row, or only one attendee's rows when attendeeId is non-empty.
        query = createQuery(getDbContext(), "SnapAppDB").setSelect("COUNT(*)").setFrom("MySnapEvents");
        if (!TextUtils.isEmpty(attendeeId)) {
            query.setWhereClause("attendeeID", attendeeId);
        }
        Cursor cursor = null;
        try {
            cursor = query.execute();
            // Reads the single count column. The finally block closes the cursor even if the read
            // throws.
            return cursor.getInt(0);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns an open cursor over the rows with this uuid, with no date filter. The caller must
     * close it.
     */
    public Cursor getQuickEventByUUID(String uuid) {
        QMDatabaseQuery query = getQuickEventsQuery();
        query.setWhereClause("uuid", uuid);
        return query.execute();
    }
}
