/*
 * Declares the category data-access contract. A subclass names the linked entity's type, table,
 * id, sort, alpha-index and publish columns, and supplies the category and entity queries built
 * from them, each returning a cursor.
 */
package com.dralatix.conference.categories.dao;

import android.database.Cursor;

import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class CategoryDAO extends QMBaseDAO<QMCategoryObject>{
	
	public CategoryDAO(QMContext qpContext, QMLocaleAccessor qpLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
		super(qpContext, qpLocaleAccessor, qmDatabaseManager);
	}
	
	public abstract Cursor getEntitiesListByCategory(String itemId);
	
	protected abstract Cursor getEntitiesListFilteredByConstraintAndCategory(String qmOptionsDescriptor,  String categoryId);
	
	public abstract Cursor getCategoryFilteredByUniversalFilter(String filterWhereClause, String optionValue);
	
	public abstract Cursor getRootLevelCategories();
	
	public abstract Cursor getCategoriesListWithin(String categoryId);
	
	/**
	 * The implementation matches this value against the entityName column of both the Categorys
	 * and CategoryEntityLinks tables, so one category table can serve several entity types.
	 */
	public abstract String getEntityName();
	
	
	public abstract String getEntityTableName();
	
	public abstract String getEntityIdColumnName();
	
	public abstract String[] getEntitySortColumns();
	
	public abstract String getEntityAlphaIndexColumn();
	
	public abstract String getEntityPublishColumnName();
}
