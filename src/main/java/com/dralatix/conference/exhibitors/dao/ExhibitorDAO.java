/*
 * Declares the exhibitor data-access contract on top of the generic base DAO. Subclasses supply
 * cursors for the company-sorted listing, free-text and single-column filters, category-scoped
 * filtering, and landmark and map lookups. This class fixes the object type name and keeps the
 * multi-event manager that subclasses use to resolve the current event.
 */
package com.dralatix.conference.exhibitors.dao;

import android.database.Cursor;

import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.interactivemaps.dao.LandmarkFilterableDAO;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

public abstract class ExhibitorDAO extends QMBaseDAO<QMExhibitor> implements QMObjectTypeNameProvider, LandmarkFilterableDAO {

	/**
	 * Package-private, so ExhibitorDAOImpl reads it directly to find the current or container
	 * event when a landmark search gets no map.
	 */
	QMMultiEventManager multiEventManager;

	public ExhibitorDAO(QMContext cc,
			QMLocaleAccessor appLocaleAccessor,
			QMDatabaseManager appDataBaseManager,
			QMMultiEventManager multiEventManager) {
		super(cc, appLocaleAccessor, appDataBaseManager);
		this.multiEventManager = multiEventManager;
	}

	public abstract Cursor getExhibitorsListSortedByCompany();

	public abstract Cursor getUniversalExhibitorsFilter(String constraint);

	public abstract Cursor getExhibitorsFilter(String columnName, String constraint);

	public abstract Cursor getEntitiesListFilteredByConstraintAndCategory(String constraint, String categoryId);

	public abstract Cursor getExhibitorsWithValidLandmark(String boothLandmarkId);

	public abstract Cursor getExhibitorsWithLandmarkFilterByBoothNumber(String boothNumber, QMMap selectedMap);

	public abstract Cursor getExhibitorsWithLandmarkFilterByName(String constraint, QMMap selectedMap);

	@Override
	public String getObjectTypeName() {
		// The same string is matched against Landmarks.tableReference in ExhibitorDAOImpl's
		// landmark searches, so changing it changes which landmarks count as exhibitor booths.
		return "Exhibitors";
	}

}
