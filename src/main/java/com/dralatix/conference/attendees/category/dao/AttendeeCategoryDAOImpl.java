/*
 * Adapts the generic category DAO to the Attendees table by supplying its entity name, id,
 * publish, alphabetic index and sort columns. It adds two attendee queries: the categories linked
 * to one attendee, and a free-text search inside one category.
 */
package com.dralatix.conference.attendees.category.dao;

import android.database.Cursor;

import com.dralatix.conference.categories.dao.CategoryDAOImpl;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class AttendeeCategoryDAOImpl extends CategoryDAOImpl {

	/**
	 * Used both as the entity name and as the entityName filter on category and link rows.
	 */
	protected static final String AttendeesEntityName = "Attendees";

	public AttendeeCategoryDAOImpl(QMContext qpContext,
			QMLocaleAccessor qpLocaleAccessor, QMDatabaseManager databaseManager, boolean shouldHideEmptyCategories,
			boolean shouldUseNestedCategories) {
		super(qpContext, qpLocaleAccessor, databaseManager, shouldHideEmptyCategories, shouldUseNestedCategories);
	}

	@Override
	public String getEntityName(){
		return AttendeesEntityName;
	}

	@Override
	public String getEntityTableName(){
		return "Attendees";
	}

	@Override
	public String getEntityIdColumnName(){
		return "attendeeId";
	}

	@Override
	public String getEntityPublishColumnName() {
		return "publish";
	}

	@Override
	public String getEntityAlphaIndexColumn(){
		// Section key is the first letter of lastName, compared without case.
		return QMDatabaseQuery.noCase(QMDatabaseQuery.indexLetter("Attendees.lastName"));
	}

	@Override
	public String[] getEntitySortColumns(){
		// Sort by sortOrder, then by last name, first name and company, each ignoring case.
		return new String[]{
				"Attendees.sortOrder",
				QMDatabaseQuery.noCase("Attendees.lastName"),
				QMDatabaseQuery.noCase("Attendees.firstName"),
				QMDatabaseQuery.noCase("Attendees.company")};
	}

	public Cursor getCategoriesListFilteredByAttendees(String AttendeeId){
		// Inner join of Categorys to CategoryEntityLinks on categoryId; both the category and the
		// link must be active and tagged with the Attendees entity name, and the link must point
		// at the given attendee id.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")	
				.setFrom("Categorys")
				.setJoinClause(
						QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
						"CategoryEntityLinks", "categoryId",
						"Categorys", "categoryId")
				.setWhereClause("CategoryEntityLinks", "entityId", AttendeeId)
				.setWhereClause("CategoryEntityLinks", "entityName", getEntityName())
				.setWhereClause("Categorys", "entityName", getEntityName())
				.setWhereClause("Categorys", "qmActive", "1")
				.setWhereClause("CategoryEntityLinks", "qmActive", "1")
				.execute();
	}
	@Override
	public Cursor getCategoryFilteredByUniversalFilter(String filterString, String categoryId){
		// Single quotes are doubled so the text stays inside the SQL literal, for example O'Neil
		// becomes O''Neil; a null filterString throws NullPointerException.
		String qFilter = filterString.replace("'","''");

		String firstname = "Attendees.firstName";
		String lastname = "Attendees.lastName";

		// Each %% becomes a literal %, so every term reads LIKE '%text%'. The joined term matches
		// text that spans both names, such as "Ann Lee". Only published attendees are kept.
		String stringFilter = "Attendees"+".publish = '1' AND " + String.format(
				"(" + 
						firstname + " LIKE '%%%s%%' OR " +  
						lastname + " LIKE '%%%s%%' OR " + 
						"(" + firstname + "||' '||" + lastname + " LIKE '%%%s%%') OR " +
						"Attendees.title LIKE '%%%s%%' OR " + 
						"Attendees.company LIKE '%%%s%%'" + 
						")"
						, qFilter, qFilter, qFilter, qFilter, qFilter);

		return getEntitiesListFilteredByConstraintAndCategory(stringFilter, categoryId);
	}
}
