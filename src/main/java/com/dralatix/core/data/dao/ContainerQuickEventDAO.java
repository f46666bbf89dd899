/*
 * Declares the data access contract for QMContainerQuickEvent on top of QMBaseDAO: building an
 * event from a JSON object, listing the stored events as a cursor, deleting all of them and
 * loading one by uuid. Subclasses supply the storage, and callers only need these abstract
 * methods.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public abstract class ContainerQuickEventDAO extends QMBaseDAO<QMContainerQuickEvent> {

    public ContainerQuickEventDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
		super(context, localeAccessor, dbManager);
	}

    /**
     * Callers must handle UnknownTableColumnException when building an event from JSON.
     */
    public abstract QMContainerQuickEvent init(JSONObject jsonObject) throws UnknownTableColumnException;

    public abstract Cursor getQuickEventsList();

    public abstract boolean deleteAll();

    public abstract QMContainerQuickEvent getQuickEventByUuid(String uuid);
}
