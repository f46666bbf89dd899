/*
 * Builds category queries and category-to-entity queries against the ConferenceDB database,
 * leaving the entity-specific names and columns to subclasses. Entity lists join the entity table
 * through CategoryEntityLinks to Categorys and keep only active rows for this entity name. Root
 * categories come straight from Categorys and, when empty categories are hidden, are narrowed by
 * joins to linked entities. Two constructor flags decide which of these paths run.
 */
package com.dralatix.conference.categories.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

public abstract class CategoryDAOImpl extends CategoryDAO {

	private boolean showEmptyCategories;
	private boolean useNestedCategories;

	public CategoryDAOImpl(QMContext qpContext,
			QMLocaleAccessor qpLocaleAccessor, QMDatabaseManager qmDatabaseManager, boolean shouldHideEmptyCategories, boolean shouldUseNestedCategories) {
		super(qpContext, qpLocaleAccessor, qmDatabaseManager);
		this.useNestedCategories = shouldUseNestedCategories;
		// The flag is stored inverted, so passing true for shouldHideEmptyCategories leaves
		// showEmptyCategories false and turns on the link joins in getRootLevelCategories.
		this.showEmptyCategories = !shouldHideEmptyCategories;
	}

	/**
	 * Each init overload builds a QMCategoryObject that shares this DAO's database context and
	 * manager, from nothing, a cursor row, a cursor position, or a string or numeric id.
	 */
	@Override
	public QMCategoryObject init(){
		return new QMCategoryObject(getDbContext(), getDBManager());
	}

	@Override
	public QMCategoryObject init(Cursor cursor){
		return new QMCategoryObject(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMCategoryObject init(Cursor cursor, int position){
		return new QMCategoryObject(getDbContext(), getDBManager(), cursor, position);
	}

	@Override
	public QMCategoryObject init(String id){
		return new QMCategoryObject(getDbContext(), getDBManager(), id);
	}

	@Override
	public QMCategoryObject init(long id){
		return new QMCategoryObject(getDbContext(), getDBManager(), id);
	}

	@Override
	public Cursor getListingData(){
		Cursor cursor = null;
		// Lists every active category whatever entity it belongs to, ordered by sortOrder and then
		// by case-insensitive title.
		cursor = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Categorys")
				.setWhereClause("qmActive", "1")
				.setOrderBy("sortOrder", QMDatabaseQuery.noCase("title"))
				.execute();
		return cursor;
	}


	/* (non-Javadoc)
	 * @see com.dralatix.conference.categories.dao.CategoryDAO#getEntityAlphaIndexColumn()
	 */
	@Override
	public String getEntityAlphaIndexColumn() {
		// Returning null makes both entity-list queries skip the alpha-index ordering unless a
		// subclass overrides this.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.dralatix.conference.categories.dao.CategoryDAO#getEntitiesListByCategory(java.lang.String)
	 */
	@Override
	public Cursor getEntitiesListByCategory(String itemId) {
		// The active filter is applied to all three tables, so an entity shows only when it, its
		// link row and its category are all active, and both link and category carry this entity
		// name. DISTINCT collapses an entity that is linked twice.
		QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB").setSelect("*")
				.addDistinct().setFrom(getEntityTableName())
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "CategoryEntityLinks",
						"entityId", getEntityIdColumnName())
						.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Categorys", "categoryId",
								"CategoryEntityLinks", "categoryId")
								.setWhereClause("CategoryEntityLinks", "categoryId", itemId)
								.setWhereClause("Categorys", "entityName", getEntityName())
								.setWhereClause("CategoryEntityLinks", "entityName", getEntityName())
								.setWhereClause("Categorys", "qmActive", "1")
								.setWhereClause("CategoryEntityLinks", "qmActive", "1")
								.setWhereClause(getEntityTableName(), "qmActive", "1");
		final String alphaIndexCol = getEntityAlphaIndexColumn();

		// When a subclass names an alpha-index column, it is set before the subclass's sort
		// columns.
		if (!TextUtils.isEmpty(alphaIndexCol)) {
			query.setOrderByExact(alphaIndexCol);
		}
		query.setOrderBy(getEntitySortColumns());

		// When a publish column is named, only rows where it equals 1 are returned; an empty name
		// skips this filter.
		if (!TextUtility.isEmpty(getEntityPublishColumnName())) {
			query.setWhereClause(getEntityTableName(), getEntityPublishColumnName(), "1");
		}
		
		return query.execute();
	}

	@Override
	public Cursor getEntitiesListFilteredByConstraintAndCategory(String qmOptionsDescriptor, String categoryId) {		
		QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB").setSelect("*")
				.addDistinct().setFrom(getEntityTableName())
				.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "CategoryEntityLinks",
						"entityId", getEntityIdColumnName())
						.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Categorys", "categoryId",
								"CategoryEntityLinks", "categoryId")
								.setWhereClause("CategoryEntityLinks", "categoryId", categoryId)
								.setWhereClause("CategoryEntityLinks", "entityName", getEntityName())
								.setWhereClause("Categorys", "entityName", getEntityName())
								.setWhereClause("Categorys", "qmActive", "1")
								.setWhereClause("CategoryEntityLinks", "qmActive", "1")
								.setWhereClause(getEntityTableName(), "qmActive", "1")
								.setWhere(qmOptionsDescriptor);

		final String alphaIndexCol = getEntityAlphaIndexColumn();
		if (!TextUtils.isEmpty(alphaIndexCol)) {
			query.setOrderByExact(alphaIndexCol);
		}
		query.setOrderBy(getEntitySortColumns());
		if (!TextUtility.isEmpty(getEntityPublishColumnName())) {
			query.setWhereClause(getEntityTableName(), getEntityPublishColumnName(), "1");
		}

		return query.execute();
	}

	@Override
	public Cursor getRootLevelCategories() {
		Cursor cursor = null;
		// Only the flat-category case is queried; with nested categories on, this returns null, so
		// callers must handle a null cursor.
		if(!useNestedCategories){
			QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
					.setSelect("*")
					.setFrom("Categorys")
					.addDistinct()
					.setWhereClause("Categorys", "qmActive", "1")
					.setWhereClause("Categorys", "entityName",
							getEntityName())
							.setOrderBy("sortOrder",
									QMDatabaseQuery.noCase("title"));
			// Hiding empty categories inner-joins the link table, which drops categories with no
			// link row. When the entity table and id column are known, it also joins the entity
			// table, so links to entities whose publish column isn't 1 don't count.
			if(!showEmptyCategories){
				query.setJoinClause(
						QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
						"CategoryEntityLinks", "categoryId",
						"categoryId");

				if (!TextUtility.isEmpty(getEntityTableName()) && !TextUtility.isEmpty(getEntityIdColumnName())) {
					query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, getEntityTableName(), getEntityIdColumnName(),
							"CategoryEntityLinks", "entityId");
					if(!getEntityPublishColumnName().isEmpty()){
						query.setWhereClause(getEntityTableName(), getEntityPublishColumnName(), "1");
					}
				}

			}

			cursor = query.execute();

		}
		return cursor;
	}

	@Override
	public Cursor getCategoriesListWithin(String categoryId) {
		Cursor cursor=null;
		if(useNestedCategories) {
			// nested categories are not queried
		}
		return cursor;
	}

	@Override
	public String[] getColumnNames() {
		return new String[] {"_id", "qmActive", "categoryId", "entityName", "title", "sortOrder"};
	}

}
