/*
 * Declares the session check-in data access on top of QMBaseDAO: an init variant keyed by event
 * and attendee, plus queries over an attendee's check-ins. Subclasses implement all of them and
 * receive the Android Context the constructor stores.
 */
package com.dralatix.conference.sessioncheckin.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class MySessionCheckInDAO extends QMBaseDAO<QMMySessionCheckIn>{

    /**
     * MySessionCheckInDAOImpl uses this to format today's date and time, which it compares against
     * stored event dates.
     */
    protected Context context;

    public MySessionCheckInDAO(Context context,
                               QMContext QMContext,
                               QMLocaleAccessor localeAccessor,
                               QMDatabaseManager dbManager) {
        super(QMContext, localeAccessor, dbManager);
        this.context = context;
    }

    public abstract QMMySessionCheckIn init(String eventUid, String attendeeUid);

    public abstract Cursor getMySessionCheckedInEvents(String attendeeUid);

    public abstract boolean hasSessionCheckedInEvents(String attendeeUid);

    public abstract boolean hasSessionCheckedInEvent(String attendeeUid, String eventUid);

    public abstract boolean hasCheckInWithEvent(String attendeeUid, String eventUid);


}
