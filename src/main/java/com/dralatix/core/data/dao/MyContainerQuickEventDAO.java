/*
 * Declares the contract for events saved to a personal list, modelled as QMMyContainerQuickEvent
 * on top of QMBaseDAO. It covers checking membership by app id, counting entries per attendee,
 * copying a QMContainerQuickEvent into the personal model, saving it for an attendee, and grouping
 * a cursor into one mixed list.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public abstract class MyContainerQuickEventDAO extends QMBaseDAO<QMMyContainerQuickEvent> {
    public MyContainerQuickEventDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    public abstract boolean isMySnapEvent(String appID);

    public abstract QMMyContainerQuickEvent init(QMContainerQuickEvent obj);

    public abstract int countMySnapEvents(String attendeeId);

    /**
     * The element type is Object so the list can hold more than one kind of entry.
     */
    public abstract ArrayList<Object> convertToMixedObjectList(Cursor cursor);

    public abstract boolean saveToMySnapEvent(QMContainerQuickEvent temp, String attendeeID);
}
