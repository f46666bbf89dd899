package com.dralatix.core.data;

import android.content.Context;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.AppComponentAccessor;

/**
 *  Provides access to the database manager taken from the app component.
 */
public class DatabaseManagerAccessor {
	
	/**
	 * Resolved once in the constructor; later changes to the app component are not seen by this
	 * accessor.
	 */
	QMDatabaseManager mDBManager;

	public DatabaseManagerAccessor(Context context) {
        // A new AppComponentAccessor is built per instance from the given context.
        AppComponentAccessor componentAccessor = new AppComponentAccessor(context);
		this.mDBManager = componentAccessor.getDatabaseManager();
	}

	public QMDatabaseManager getDBManager() {
		return mDBManager;
	}

}
