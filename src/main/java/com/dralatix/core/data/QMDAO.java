package com.dralatix.core.data;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Data access of one kind of QM object: builds objects new, from a cursor row, by object id or
 * by row id, and lists the rows of its table.
 *
 * @param <T> The type of QM Object
 */
public interface QMDAO<T> {

	/**
	 * A new object, not yet in the database; save inserts it.
	 */
	public T init();

	/**
	 * The object at the cursor's current row.
	 */
	public T init(Cursor cursor);

	/**
	 * The object at the given row of the cursor.
	 */
	public T init(Cursor cursor, int position);

	/**
	 * The object whose key column holds the given object id.
	 */
	public T init(String objectId);

	/**
	 * The object whose "_id" is the given row id.
	 */
	public T init(long _id);

	/**
	 * The rows the list screen of this object shows.
	 */
	public Cursor getListingData();

	/**
	 * One object per row of the cursor, in row order.
	 */
	public ArrayList<T> convertToList(Cursor cursor);
}
