/*
 * Checked exception that keeps the table and the column it lacked, so a handler can report both.
 */
package com.dralatix.core.database;

/**
 * Data named a column that the table does not have.
 */
public class UnknownTableColumnException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String mTableName;
	private final String mUnknownColumnName;

	public UnknownTableColumnException(String tableName, String unknownColumnName) {
		// For table "Settings" and column "foo" the message reads "Invalid reference to column
		// [foo] in table [Settings]".
		super(String.format("Invalid reference to column [%s] in table [%s]", unknownColumnName, tableName));
		mTableName = tableName;
		mUnknownColumnName = unknownColumnName;
	}

	public String getTableName() {
		return mTableName;
	}

	public String getUnknownColumnName() {
		return mUnknownColumnName;
	}
}
