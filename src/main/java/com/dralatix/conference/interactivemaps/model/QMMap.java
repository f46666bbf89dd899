/*
 * Maps the rows of the Maps table in ConferenceDB to a QMObject: every getter and setter reads or
 * writes one column through the inherited data mapper, keyed by the constants declared here. The
 * same constants are used by query builders such as LandmarkObjectBaseDAO to join Maps to
 * Landmarks and to keep only rows whose type is AREA and whose publish and qmActive columns equal
 * "1". MapType converts between the stored type text and an enum value.
 */
package com.dralatix.conference.interactivemaps.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMMap extends QMObject {

	/**
	 * Table and column names double as join and filter keys in the landmark queries, so renaming
	 * one changes the SQL those queries build.
	 */
	public static final String TABLE_NAME = "Maps";

    @QMTestColumn(type = String.class)
	public static final String MapId = "mapId";
	public static final String Type = "type";
	public static final String Name = "name";
    @QMTestColumn(type = String.class)
	public static final String Description = "description";
	public static final String ImageURL = "imageURL";
	public static final String SortOrder = "sortOrder";
	public static final String Publish = "publish";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	public QMMap(QMDBContext context, QMDatabaseManager databaseManager) {
		super(context, databaseManager);
	}

	public QMMap(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor) {
		super(context, databaseManager, cursor);
	}
	
	public QMMap(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor, int databaseId) {
		super(context, databaseManager, cursor, databaseId);
	}
	public QMMap(QMDBContext context, QMDatabaseManager databaseManager, String objectid) {
		super(context, databaseManager, objectid);
	}
	
	public QMMap(QMDBContext context, QMDatabaseManager databaseManager, long objectid) {
		super(context, databaseManager, objectid);
	}

	public QMMap(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(context, databaseManager, dataMapper);
	}
	
	public String getMapId(){
		return getDataMapper().getString(MapId);
	}
	
	public void setMapId(String mapId){
		getDataMapper().setValue(MapId, mapId);
	}
	
	/**
	 * Goes through fromString, so null or unrecognised stored text comes back as AREA_MAP, never
	 * null.
	 */
	public MapType getType(){
		return MapType.fromString(getDataMapper().getString(Type));
	}
	
	/**
	 * Stores the enum's text rather than its constant name, e.g. AREA_MAP is written as "AREA",
	 * which is the form fromString and the area-map filter compare against.
	 */
	public void setType(MapType type){
		getDataMapper().setValue(Type, type.getText());
	}
	
	public String getName(){
		return getDataMapper().getString(Name);
	}
	
	public void setName(String name){
		getDataMapper().setValue(Name, name);
	}
	
	public String getDescription(){
		return getDataMapper().getString(Description);
	}
	
	public void setDescription(String description){
		getDataMapper().setValue(Description, description);
	}
	
	public String getImageURL(){
		return getDataMapper().getString(ImageURL);
	}
	
	public void setImageURL(String imageURL){
		getDataMapper().setValue(ImageURL, imageURL);
	}

	/**
	 * Written under a literal column name that has no constant and no matching getter in this
	 * class.
	 */
	public void setResources_id(String resources_id){
		getDataMapper().setValue("resources_id", resources_id);
	}
	
	public int getSortOrder(){
		return getDataMapper().getInt(SortOrder);
	}
	
	public void setSortOrder(int sortOrder){
		getDataMapper().setValue(SortOrder, sortOrder);
	}
	
	public int getPublish(){
		return getDataMapper().getInt(Publish);
	}
	
	public void setPublish(int publish){
		getDataMapper().setValue(Publish, publish);
	}
	
	public enum MapType {
		AREA_MAP("AREA"),
		SEATING_MAP("SEATING")
		;

		private String text;

		MapType(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		/**
		 * Matches case-insensitively against each constant's text: "seating" gives SEATING_MAP,
		 * while "SEAT", an empty string or null all fall through to AREA_MAP.
		 */
		public static MapType fromString(String text) {
			if (text != null) {
				for (MapType type : MapType.values()) {
					if (text.equalsIgnoreCase(type.text)) {
						return type;
					}
				}
			}
			return AREA_MAP;
		}
	}
}
