/*
 * Defines the per-row persistence a QMObject delegates to: existence and state checks, saving,
 * updating and deleting its own row, and deleting by a where clause.
 */
package com.dralatix.core.database;

import android.content.ContentValues;

/**
 * Maps one row of a table to and from the values a QMObject reads and writes.
 */
public interface QMDataMapper {

	/**
	 * True when the row has an "_id", i.e. it was read from or written to the database.
	 */
	public boolean exists();

	public boolean isActive();

	public void delete() throws QMDataMapperException;

	public void update() throws Exception;

	/**
	 * Writes the row, or deletes it when it is inactive.
	 */
	public void save() throws Exception;

	public String getObjectId();

	/**
	 * The name of the column that holds the object id.
	 */
	public String getKeyName();

	/**
	 * The values set in memory and not yet read back from the database.
	 */
	public ContentValues getData();

	/**
	 * Deletes the rows that match the where clause in the named table, not this mapper's own row.
	 */
	public void delete(String table, String where, String appName) throws QMDataMapperException;

	public void deleteWhere(Class<? extends QMObject> qpObjectClass, String where, String app) throws QMDataMapperException;
}
