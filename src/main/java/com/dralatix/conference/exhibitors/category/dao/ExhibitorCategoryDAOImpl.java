/*
 * Tells the shared category DAO to work on exhibitors. The base class builds its queries from the
 * table, id column, index column and sort columns returned here. The universal filter search turns
 * a typed text into a SQL condition and hands it to the base class together with the category.
 */
package com.dralatix.conference.exhibitors.category.dao;

import android.database.Cursor;

import com.dralatix.conference.categories.dao.CategoryDAOImpl;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Category DAO bound to the Exhibitors table; the base class builds its queries from the names
 * returned here. Exhibitors have no publish flag.
 */
public class ExhibitorCategoryDAOImpl extends CategoryDAOImpl {

	protected static final String ExhibitorsEntityName = "Exhibitors";

	public ExhibitorCategoryDAOImpl(QMContext qpContext,
			QMLocaleAccessor qpLocaleAccessor, QMDatabaseManager databaseManager, boolean shouldHideEmptyCategories,
			boolean shouldUseNestedCategories) {
		super(qpContext, qpLocaleAccessor, databaseManager, shouldHideEmptyCategories, shouldUseNestedCategories);
	}

	@Override
	public String getEntityName(){
		return ExhibitorsEntityName;
	}

	@Override
	public String getEntityTableName(){
		return "Exhibitors";
	}

	@Override
	public String getEntityIdColumnName(){
		return "exhibitorId";
	}

	@Override
	public String getEntityPublishColumnName() {
		return "";
	}

	@Override
	public String getEntityAlphaIndexColumn(){
		// Index letters come from the company name, as in the plain exhibitor list.
		return QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase("Exhibitors.company"));
	}

	@Override
	public String[] getEntitySortColumns(){
		return new String[]{
				QMDatabaseQuery.noCase("Exhibitors.company")};
	}

	/**
	 * The category's exhibitors whose company, booth number or country contains the filter, as in
	 * the exhibitor search.
	 */
	@Override
	public Cursor getCategoryFilteredByUniversalFilter(String filterString, String categoryId){
		// Doubling single quotes keeps the text inside the SQL string literal; for example, O'Neil
		// becomes O''Neil.
		String qFilter = filterString.replace("'","''");

		// In String.format, %% yields a literal %, so a filter "ab" becomes company LIKE '%ab%'
		// and the same for the booth number and country, which is a contains-match on any of the
		// three columns.
		String stringFilter = String.format(
				"(Exhibitors.company LIKE '%%%s%%' OR " +
						"Exhibitors.boothNumber LIKE '%%%s%%' OR " +
						"Exhibitors.country LIKE '%%%s%%')"
						, qFilter, qFilter, qFilter);

		return getEntitiesListFilteredByConstraintAndCategory(stringFilter, categoryId);
	}
}
