/*
 * Joins the generic DAO base, built from a context, a locale accessor and a database manager, with
 * the key/value settings contract; subclasses supply row construction and every typed setter and
 * getter.
 */
package com.dralatix.core.data.dao;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMContainerSettings;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Settings of the container app, one QMContainerSettings row per setting id.
 */
public abstract class ContainerSettingsDAO extends QMBaseDAO<QMContainerSettings> implements QMEventSharedPreferences {

	public ContainerSettingsDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
		super(context, localeAccessor, dbManager);
	}

	/**
	 * A new setting row holding the value, not yet saved.
	 */
	protected abstract QMContainerSettings init(String settingId, String value);
}
