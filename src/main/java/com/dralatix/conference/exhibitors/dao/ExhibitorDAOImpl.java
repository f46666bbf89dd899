/*
 * Runs the exhibitor queries against the Exhibitors table of ConferenceDB. Each query is built
 * with the fluent builder from createQuery and returns a cursor, except getListingQuery, which
 * returns the builder unexecuted. Search text is quote-escaped before it is formatted into LIKE
 * substring patterns. The landmark searches resolve a map when the caller passes none, going
 * through the multi-event manager and the event's interactiveMapId literal. When no existing map
 * is found they fall back to the plain column filter.
 */
package com.dralatix.conference.exhibitors.dao;

import static com.dralatix.core.database.QMDatabaseQuery.indexLetter;
import static com.dralatix.core.database.QMDatabaseQuery.noCase;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMDatabaseQuery.JOIN_TYPE;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class ExhibitorDAOImpl extends ExhibitorDAO {

	public ExhibitorDAOImpl(QMContext cc,
			QMLocaleAccessor appLocaleAccessor,
			QMDatabaseManager appDataBaseManager,
			QMMultiEventManager multiEventManager) {
		super(cc, appLocaleAccessor, appDataBaseManager, multiEventManager);
	}

	// Doubles single quotes so the value can sit inside a quoted SQL literal
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Each init overload builds a QMExhibitor tied to this DAO's database context and manager. The
	 * result is either empty or loaded from a cursor row (optionally at a column offset), an
	 * exhibitorId, or a row id.
	 */
	@Override
	public QMExhibitor init() {
		return new QMExhibitor(getDbContext(), getDBManager());
	}

	@Override
	public QMExhibitor init(Cursor curs) {
		return new QMExhibitor(getDbContext(), getDBManager(), curs);
	}

	@Override
	public QMExhibitor init(Cursor curs, int offset) {
		return new QMExhibitor(getDbContext(), getDBManager(), curs, offset);
	}

	@Override
	public QMExhibitor init(String exhibitorId) {
		return new QMExhibitor(getDbContext(), getDBManager(), exhibitorId);
	}

	@Override
	public QMExhibitor init(long rowId) {
		return new QMExhibitor(getDbContext(), getDBManager(), rowId);
	}

	/**
	 * Returns active rows only, ordered first by indexLetter of the noCase company and then by
	 * noCase company. It builds the same query as getExhibitorsListSortedByCompany.
	 */
	@Override
	public Cursor getListingData() {
		return createQuery(getDbContext(),"ConferenceDB")
				.setSelect("*")
				.setFrom("Exhibitors")
				.setWhereClause("qmActive","1")
				.setOrderByExact(indexLetter(noCase("company")))
				.setOrderBy(noCase("company"))
				.execute();
	}

	@Override
	public Cursor getExhibitorsListSortedByCompany() {
		return createQuery(getDbContext(),"ConferenceDB")
				.setSelect("*")
				.setFrom("Exhibitors")
				.setWhereClause("qmActive","1")
				.setOrderByExact(indexLetter(noCase("company")))
				.setOrderBy(noCase("company"))
				.execute();
	}

	/**
	 * columnName is concatenated into the SQL unquoted, so it must be a real Exhibitors column.
	 * The constraint is escaped, and %% in the format yields a literal %. For example, "O'Neil" on
	 * company becomes Exhibitors.company like '%O''Neil%'. A null constraint is formatted as the
	 * text null. No qmActive condition is added here.
	 */
	@Override
	public Cursor getExhibitorsFilter(String columnName, String constraint) {
		return createQuery(getDbContext(),"ConferenceDB")
				.setSelect("*")
				.addDistinct()
				.setFrom("Exhibitors")
				.setWhereOr(String.format("Exhibitors."+columnName+" like '%%%s%%' ", escapeQuotes(constraint)))
				.setOrderByExact(indexLetter(noCase("company")))
				.setOrderBy(noCase("company"))
				.execute();
	}

	/**
	 * The same escaped text is tested against company and boothNumber, both passed to setWhereOr.
	 * For example, "12" finds a booth numbered "A12" as well as a company with 12 in its name.
	 */
	@Override
	public Cursor getUniversalExhibitorsFilter(String constraint) {
		String escaped = escapeQuotes(constraint);
		return createQuery(getDbContext(),"ConferenceDB")
				.setSelect("*")
				.addDistinct()
				.setFrom("Exhibitors")
				.setWhereOr(String.format("Exhibitors.company like '%%%s%%' ", escaped), 
						String.format("Exhibitors.boothNumber like '%%%s%%' ", escaped))
						.setOrderByExact(indexLetter(noCase("company")))
						.setOrderBy(noCase("company"))
						.execute();
	}

	/**
	 * Inner joins keep only exhibitors linked to categoryId through CategoryEntityLinks, whose
	 * category is also active and scoped to Exhibitors. The results are sorted by company without
	 * the index-letter grouping.
	 */
	@Override
	public Cursor getEntitiesListFilteredByConstraintAndCategory(String constraint, String categoryId) {
		String escaped = escapeQuotes(constraint);
		// The parentheses keep the three ORed LIKE terms together, so a country, company or booth
		// match cannot bypass the category and qmActive conditions added alongside it.
		String hardCoded = String.format("(Exhibitors.country like '%%%s%%' " +
				"OR Exhibitors.company like '%%%s%%' " +
				"OR Exhibitors.boothNumber like '%%%s%%')", 
				escaped, escaped, escaped);

		QMDatabaseQuery query = createQuery(getDbContext(),"ConferenceDB")
				.setSelect("*")
				.addDistinct()
				.setFrom("Exhibitors")
				.setJoinClause(JOIN_TYPE.INNER_JOIN, "CategoryEntityLinks", "entityId","exhibitorId")
				.setJoinClause(JOIN_TYPE.INNER_JOIN, "Categorys", "categoryId", "CategoryEntityLinks", "categoryId")
				.setWhereClause("CategoryEntityLinks","categoryId",categoryId)
				.setWhereClause("CategoryEntityLinks","entityName","Exhibitors")
				.setWhereClause("Categorys","entityName","Exhibitors")
				.setWhereClause("Categorys","qmActive","1")
				.setWhereClause("CategoryEntityLinks","qmActive","1")
				.setWhereClause("Exhibitors","qmActive","1")
				.setWhere(hardCoded)
				.setOrderBy(noCase("company"));

		return query.execute();
	}

	@Override
	public Cursor getExhibitorsWithLandmarkFilterByName(String constraint, QMMap selectedMap) {
		// With no map given, the id comes from the interactiveMapId literal of the current event,
		// or of the container event when no current event is found. A blank id, or an id whose map
		// does not exist, leads to the unjoined company filter.
		if (selectedMap == null) {
			QMQuickEvent quickEvent = multiEventManager.getQuickEvent(multiEventManager.getCurrentQuickEventId());
			if (quickEvent == null) {
				quickEvent = multiEventManager.getContainerQuickEvent();
			}

			String mapId = quickEvent.getLiteralDAO()
				.getLiteralStringByKey("interactiveMapId");
			if (!TextUtils.isEmpty(mapId)) {
				selectedMap = new QMMap(getDbContext(), getDBManager(), mapId);
				if (!selectedMap.exists()) {
					selectedMap = null;
				}
			}

			if (selectedMap == null) {
				return getExhibitorsFilter("company", constraint);
			}
		}

		// Joins each exhibitor to its landmarks on tableId = exhibitorId and keeps only landmarks
		// on the chosen map whose tableReference is the object type name.
		return createQuery(getDbContext(),"ConferenceDB")
				.setSelect("*")
				.addDistinct()
				.setFrom("Exhibitors")
				.setJoinClause(JOIN_TYPE.INNER_JOIN, "Landmarks", "tableId","exhibitorId")
				.setWhereClause("Exhibitors.qmActive","1")
				.setWhereClause("Landmarks.mapId",selectedMap.getMapId())
				.setWhereClause("Landmarks.tableReference",getObjectTypeName())
				.setWhereOr(String.format("Exhibitors.company like '%%%s%%'", escapeQuotes(constraint)))
				.setOrderByExact(indexLetter(noCase("company")))
				.setOrderBy(noCase("company"))
				.execute();
	}

	@Override
	public Cursor getExhibitorsWithLandmarkFilterByBoothNumber(String boothNumber, QMMap selectedMap) {
		// Resolves the map the same way as the name search, but the fallback filters on
		// boothNumber instead of company.
		if (selectedMap == null) {
			QMQuickEvent quickEvent = multiEventManager.getQuickEvent(multiEventManager.getCurrentQuickEventId());
			if (quickEvent == null) {
				quickEvent = multiEventManager.getContainerQuickEvent();
			}
			String mapId = quickEvent.getLiteralDAO()
					.getLiteralStringByKey("interactiveMapId");
			if (!TextUtils.isEmpty(mapId)) {
				selectedMap = new QMMap(getDbContext(), getDBManager(), mapId);
				if (!selectedMap.exists()) {
					selectedMap = null;
				}
			}

			if (selectedMap == null) {
				return getExhibitorsFilter("boothNumber", boothNumber);
			}
		}

		return createQuery(getDbContext(),"ConferenceDB")
				.setSelect("*")
				.addDistinct()
				.setFrom("Exhibitors")
				.setJoinClause(JOIN_TYPE.INNER_JOIN, "Landmarks", "tableId","exhibitorId")
				.setWhereClause("Exhibitors.qmActive","1")
				.setWhereClause("Landmarks.mapId",selectedMap.getMapId())
				.setWhereClause("Landmarks.tableReference",getObjectTypeName())
				.setWhereOr(String.format("Exhibitors.boothNumber like '%%%s%%'",escapeQuotes(boothNumber)))
				.setOrderByExact(indexLetter(noCase("company")))
				.setOrderBy(noCase("company"))
				.execute();
	}

	/**
	 * Applies the same conditions and ordering as getListingData, left unexecuted so the caller
	 * can extend the query before running it.
	 */
	@Override
	public QMDatabaseQuery getListingQuery() {
		QMDatabaseQuery qmDatabaseQuery = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Exhibitors")
				.setWhereClause("Exhibitors", "qmActive","1")
				.setOrderByExact(indexLetter(noCase("company")))
				.setOrderBy(noCase("company"));

		return qmDatabaseQuery;
	}

	@Override
	public String getTableName() {
		return "Exhibitors";
	}

	@Override
	public String getObjectIdColumnName() {
		return "exhibitorId";
	}

	/**
	 * These are the same two columns that getUniversalExhibitorsFilter searches.
	 */
	@Override
	public String[] getSearchColumnNames() {
		return new String[] { "company", "boothNumber" };
	}

	@Override
	public String[] getColumnNames() {
		return new String[] {
				"_id",//0
				"qmActive",//1
				"exhibitorId",//2
				"company",//3
				"address",//4
				"city",//5
				"state",//6
				"zipCode",//7
				"country",//8
				"url",//9
				"phone",//10
				"imageUrl",//11
				"description",//12
				"boothNumber",//13
				"mainContactFirstName",//14
				"mainContactLastName",//15
				"mainContactEmail",//16
				"mainContactTitle",//17
				"mainContactPhone",//18
				"sortOrder",//19
				"email"};//20
	}

	/**
	 * Returns the distinct active exhibitors attached to the active landmark with this landmarkId,
	 * with no ordering applied.
	 */
	@Override
	public Cursor getExhibitorsWithValidLandmark(String boothLandmarkId) {
		return createQuery(getDbContext(),"ConferenceDB")
				.setSelect("*")
				.addDistinct()
				.setFrom("Exhibitors")
				.setJoinClause(JOIN_TYPE.INNER_JOIN,"Landmarks","tableId","exhibitorId")
				.setWhereClause("Exhibitors","qmActive","1")
				.setWhereClause("Landmarks","qmActive","1")
				.setWhereClause("Landmarks","landmarkId",boothLandmarkId)
				.execute();
	}
}
