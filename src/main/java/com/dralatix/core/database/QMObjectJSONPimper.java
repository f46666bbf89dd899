/*
 * Saves JSON rows into tables of one database, keeping a single reusable mapper per table name in
 * a map that grows on the first use of each table. invalidate passes the call on to every mapper
 * made so far.
 */
package com.dralatix.core.database;

import com.dralatix.core.data.QMDBContext;

import java.util.HashMap;

import org.json.JSONObject;

public class QMObjectJSONPimper {
	
	private final QMDBContext dbContext;
	private final QMDatabaseManager dbManager;
	private final HashMap<String, QMDatabaseDataMapper> dataMappers = new HashMap<String, QMDatabaseDataMapper>();
	private final String dbName;
	
	public QMObjectJSONPimper(final QMDBContext dbContext, final QMDatabaseManager databaseManager, final String dbName){
		this.dbContext = dbContext;
		this.dbManager = databaseManager;
		this.dbName = dbName;
	}
	
	public QMDatabaseDataMapper getMapper(String tableName){
		QMDatabaseDataMapper mapper = null;
		if(dataMappers.containsKey(tableName)){
			mapper = dataMappers.get(tableName);
		}else{
			mapper = new QMDatabaseDataMapper(dbContext, dbManager, tableName, dbName);
			dataMappers.put(tableName, mapper);
		}
		return mapper;
	}
	
	public void save(String tableName, JSONObject data) throws Exception {
		// Clearing first keeps fields from the previous row saved to this table out of the new
		// row.
		getMapper(tableName)
			.clearValues()
			.setValuesWithJSON(data)
			.save();
	}

	public void invalidate() {
		for(QMDatabaseDataMapper mapper: dataMappers.values()){
			mapper.invalidate();
		}
	}
	
}
