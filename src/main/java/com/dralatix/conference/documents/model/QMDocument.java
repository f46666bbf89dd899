/*
 * Maps one row of the Documents table in ConferenceDB to typed getters and setters. Each accessor
 * reads or writes a column through the data mapper inherited from QMObject, using the public
 * string constants as column keys. Flag columns are stored as 1 or 0 and exposed as booleans, and
 * the document type is stored as the name of an enum constant. The constructors pass their
 * arguments unchanged to QMObject, and the annotations on the constants declare each column's type
 * and, for some, a default string value.
 */
package com.dralatix.conference.documents.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMDocument extends QMObject {

	@QMTestColumn(type=String.class)
	public static final String DocumentId = "documentId";

	@QMTestColumn(type=String.class)
	public static final String Title = "title";

	@QMTestColumn(type=String.class)
	public static final String DocumentUrl = "documentUrl";

	@QMTestColumn(type=String.class)
	public static final String Description = "description";

	@QMTestColumn(type=String.class)
	public static final String CategoryType = "categoryType";

	/**
	 * The category order is held as a String, unlike sortOrder, so its accessors never convert it
	 * to a number.
	 */
	@QMTestColumn(type=String.class)
	public static final String CategoryTypeOrder = "categoryTypeOrder";

	@QMTestColumn(type=String.class)
	public static final String SmallImageUrl = "smallImageUrl";

	@QMTestColumn(defaultStringValue="5", type=Integer.class)
	public static final String SortOrder = "sortOrder";

	@QMTestColumn(defaultStringValue="1", type=Integer.class)
	public static final String Publish = "publish";

	@QMTestColumn(defaultStringValue="1", type=Integer.class)
	public static final String QmActive = "qmActive";

	/**
	 * The empty default is the value that getDocumentType treats as having no type.
	 */
	@QMTestColumn(defaultStringValue="", type=String.class)
	public static final String DocumentType = "documentType";

	/**
	 * Although declared Boolean with default "true", the accessors below read and write this
	 * column as an int, 1 or 0.
	 */
	@QMTestColumn(defaultStringValue="true", type=Boolean.class)
	public static final String SecurityType = "securityType";

	@QMTestColumn(type=String.class)
	public static final String PINCode = "pinCode";
	
	@QMTestColumn(defaultStringValue="1", type=Integer.class)
	public static final String Shareable = "shareable";

	/**
	 * getTableName returns this name, and getDbName names the database that holds the table.
	 */
	public static final String TABLE_NAME = "Documents";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	/**
	 * Each constructor forwards its arguments to the QMObject constructor with the same parameters
	 * and adds no logic of its own.
	 */
	public QMDocument(QMDBContext context, QMDatabaseManager databaseManager) {
		super(context, databaseManager);
	}

	public QMDocument(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor) {
		super(context, databaseManager, cursor);
	}

	public QMDocument(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor, int indexOffset) {
		super(context, databaseManager, cursor, indexOffset);
	}

	public QMDocument(QMDBContext context, QMDatabaseManager databaseManager, String objectId) {
		super(context, databaseManager, objectId);
	}

	public QMDocument(QMDBContext context, QMDatabaseManager databaseManager, long _id) {
		super(context, databaseManager, _id);
	}

	public QMDocument(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(context, databaseManager, dataMapper);
	}

	public String getDocumentId() {
		return getDataMapper().getString(DocumentId);
	}

	public void setDocumentId(String documentId) {
		getDataMapper().setValue(DocumentId, documentId);
	}

	public String getTitle() {
		return getDataMapper().getString(Title);
	}

	public void setTitle(String title) {
		getDataMapper().setValue(Title, title);
	}

	public String getDocumentUrl() {
		return getDataMapper().getString(DocumentUrl);
	}

	public void setDocumentUrl(String uRL) {
		getDataMapper().setValue(DocumentUrl, uRL);
	}

	public String getDescription() {
		return getDataMapper().getString(Description);
	}

	public void setDescription(String description) {
		getDataMapper().setValue(Description, description);
	}

	public String getCategoryType() {
		return getDataMapper().getString(CategoryType);
	}

	public void setCategoryType(String categoryType) {
		getDataMapper().setValue(CategoryType, categoryType);
	}

	/**
	 * Returned as the stored text, so "10" and "2" keep their string form and no numeric parsing
	 * takes place.
	 */
	public String getCategoryTypeOrder() {
		return getDataMapper().getString(CategoryTypeOrder);
	}

	public void setCategoryTypeOrder(String categoryTypeOrder) {
		getDataMapper().setValue(CategoryTypeOrder, categoryTypeOrder);
	}

	public String getSmallImageUrl() {
		return getDataMapper().getString(SmallImageUrl);
	}

	public void setSmallImageUrl(String smallImageUrl) {
		getDataMapper().setValue(SmallImageUrl, smallImageUrl);
	}

	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}

	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(SortOrder, sortOrder);
	}

	public int getPublish() {
		return getDataMapper().getInt(Publish);
	}

	public void setPublish(int publish) {
		getDataMapper().setValue(Publish, publish);
	}

	public int getQmActive() {
		return getDataMapper().getInt(QmActive);
	}

	public void setQmActive(int qmActive) {
		getDataMapper().setValue(QmActive, qmActive);
	}

	public DOCUMENT_TYPE getDocumentType() {
		String documentTypeName = getDataMapper().getString(DocumentType);
		// An empty default "" or "none" means the row has no document type, so null is returned.
		if ("".equals(documentTypeName) || "none".equals(documentTypeName)) {
			return null;
		}
		// Enum.valueOf is case-sensitive and throws IllegalArgumentException when the stored name
		// matches no constant, and NullPointerException when the name is null.
		DOCUMENT_TYPE documentType = DOCUMENT_TYPE.valueOf(documentTypeName);
		return documentType;
	}

	/**
	 * name() throws NullPointerException for a null argument, so this setter cannot clear the
	 * type. The stored name round-trips through valueOf in getDocumentType.
	 */
	public void setDocumentType(DOCUMENT_TYPE documentType) {
		getDataMapper().setValue(DocumentType, documentType.name());
	}

	public boolean getSecurityType() {
		int value = getDataMapper().getInt(SecurityType);
		// Only exactly 1 counts as locked: a stored 0, 2 or -1 all give false.
		boolean isLocked = value == 1;
		return isLocked;
	}

	public void setSecurityType(boolean isLocked) {
		// Writes 1 or 0, the two values that getSecurityType tells apart.
		int value = isLocked ? 1 : 0;
		getDataMapper().setValue(SecurityType, value);
	}

	public String getPINCode() {
		return getDataMapper().getString(PINCode);
	}

	public void setPINCode(String pINCode) {
		getDataMapper().setValue(PINCode, pINCode);
	}

	public boolean getShareable() {
		int value = getDataMapper().getInt(Shareable);
		// As with the security flag, only a stored 1 gives true; any other integer gives false.
		boolean shareable = value == 1;
		return shareable;
	}

	public void setShareable(boolean shareable) {
		// Writes 1 for true and 0 for false, so the value read back by getShareable matches what
		// was set.
		int value = shareable ? 1 : 0;
		getDataMapper().setValue(Shareable, value);
	}

	/**
	 * The constant names are the exact strings kept in the documentType column. Renaming or
	 * removing one makes rows that hold the old name throw in getDocumentType.
	 */
	public enum DOCUMENT_TYPE {
		exhibitor, event, document, document_event;
	}

}
