/*
 * Maps one row of the Authors table in ConferenceDB. The constructors only forward to QMObject the
 * source they are given: nothing, a cursor, a cursor and row index, a guid, an _id or a data
 * mapper. Every getter and setter reads or writes a named column through getDataMapper. The static
 * column-name constants are shared by these accessors and by the SQL that AuthorDAOImpl builds.
 * Two display helpers combine the first and last names into UI text.
 */
package com.dralatix.conference.authors.model;

import android.database.Cursor;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMAuthor extends QMObject {

	/**
	 * Used by AuthorDAOImpl as the FROM and join table, and equal to the object type name in
	 * AuthorDAO.
	 */
	public static final String TABLE_NAME = "Authors";

	@Override public String getTableName() {
		return TABLE_NAME;
	}

    /**
     * Same database name that AuthorDAOImpl passes to createQuery.
     */
    @Override public String getDbName() {
        return "ConferenceDB";
    }

	public QMAuthor(QMDBContext dbContext, QMDatabaseManager dbManager) {
	    super(dbContext, dbManager);
	  }

	public QMAuthor(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
	    super(dbContext, dbManager, cursor);
	  }

	/**
	 * index is passed through as the row position; AuthorDAOImpl.getAuthors uses this form with
	 * its loop counter.
	 */
	public QMAuthor(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int index) {
	    super(dbContext, dbManager, cursor, index);
	  }

	public QMAuthor(QMDBContext dbContext, QMDatabaseManager dbManager, String guid) {
	    super(dbContext, dbManager, guid);
	  }

	public QMAuthor(QMDBContext dbContext, QMDatabaseManager dbManager, long _id) {
	    super(dbContext, dbManager, _id);
	  }

	public QMAuthor(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper databaseDataMapper) {
        super(dbContext, dbManager, databaseDataMapper);
	  }

	/**
	 * Each constant is a column name, annotated with QMTestColumn to give its Java type. The
	 * accessors below and the DAO queries refer to columns only through these strings.
	 */
	@QMTestColumn(type = String.class)
	public static final String AuthorId = "authorId";
	@QMTestColumn(type = String.class)
	public static final String LastName = "lastName";
	@QMTestColumn(type = String.class)
	public static final String FirstName = "firstName";

    @QMTestColumn(type = String.class)
    public static final String Email = "email";
    @QMTestColumn(type = String.class)
    public static final String Phone = "phone";
    @QMTestColumn(type = String.class)
    public static final String Organization = "organization";
    @QMTestColumn(type = String.class)
    public static final String Title = "title";
    @QMTestColumn(type = String.class)
    public static final String Description = "description";
    /**
     * All five additional fields are searched by the text filter in AuthorDAOImpl.
     */
    @QMTestColumn(type = String.class)
    public static final String AdditionalField1 = "additionalField1";
    @QMTestColumn(type = String.class)
    public static final String AdditionalField2 = "additionalField2";
    @QMTestColumn(type = String.class)
    public static final String AdditionalField3 = "additionalField3";
    @QMTestColumn(type = String.class)
    public static final String AdditionalField4 = "additionalField4";
    @QMTestColumn(type = String.class)
    public static final String AdditionalField5 = "additionalField5";
    @QMTestColumn(type = String.class)
    public static final String MediumImageUrl = "mediumImageUrl";
    @QMTestColumn(type = String.class)
    public static final String LargeImageUrl = "largeImageUrl";
    @QMTestColumn(type = String.class)
    public static final String SmallImageUrl = "smallImageUrl";

    /**
     * The only integer column here, and the only one given a defaultStringValue, 22.
     */
    @QMTestColumn(defaultStringValue = "22", type = Integer.class)
    public static final String SortOrder = "sortOrder";


	/**
	 * Accessors hold no state of their own: each get reads and each set writes the data mapper
	 * under the matching column constant.
	 */
	public String getAuthorId() {
		return getDataMapper().getString(AuthorId);
	}

	/**
	 * This value is what the event and document link tables are joined against in AuthorDAOImpl.
	 */
	public void setAuthorId(String authorId) {
		getDataMapper().setValue(AuthorId, authorId);
	}

	public String getFirstName() {
		return getDataMapper().getString(FirstName);
	}

	public void setFirstName(String firstName) {
		getDataMapper().setValue(FirstName, firstName);
	}

	public String getLastName() {
		return getDataMapper().getString(LastName);
	}

	public void setLastName(String lastName) {
		getDataMapper().setValue(LastName, lastName);
	}

	public String getOrganization() {
		return getDataMapper().getString(Organization);
	}

	public void setOrganization(String organization) {
		getDataMapper().setValue(Organization, organization);
	}

	public String getTitle() {
		return getDataMapper().getString(Title);
	}

	public void setTitle(String title) {
		getDataMapper().setValue(Title, title);
	}

	public String getDescription() {
		return getDataMapper().getString(Description);
	}

	public void setDescription(String description) {
		getDataMapper().setValue(Description, description);
	}

	public String getAdditionalField1() {
		return getDataMapper().getString(AdditionalField1);
	}

	public void setAdditionalField1(String textField1) {
		getDataMapper().setValue(AdditionalField1, textField1);
	}

	public String getAdditionalField2() {
		return getDataMapper().getString(AdditionalField2);
	}

	public void setAdditionalField2(String textField2) {
		getDataMapper().setValue(AdditionalField2, textField2);
	}

	public String getAdditionalField3() {
		return getDataMapper().getString(AdditionalField3);
	}

	public void setAdditionalField3(String textField3) {
		getDataMapper().setValue(AdditionalField3, textField3);
	}

	public String getAdditionalField4() {
		return getDataMapper().getString(AdditionalField4);
	}

	public void setAdditionalField4(String textField4) {
		getDataMapper().setValue(AdditionalField4, textField4);
	}

	public String getAdditionalField5() {
		return getDataMapper().getString(AdditionalField5);
	}

	public void setAdditionalField5(String textField5) {
		getDataMapper().setValue(AdditionalField5, textField5);
	}

	public String getEmail() {
		return getDataMapper().getString(Email);
	}

	public void setEmail(String email) {
		getDataMapper().setValue(Email, email);
	}

	public String getPhone() {
		return getDataMapper().getString(Phone);
	}

	public void setPhone(String phone) {
		getDataMapper().setValue(Phone, phone);
	}

	public String getMediumImageUrl() {
		return getDataMapper().getString(MediumImageUrl);
	}

	public void setMediumImageUrl(String mediumImageUrl) {
		getDataMapper().setValue(MediumImageUrl, mediumImageUrl);
	}

	public String getLargeImageUrl() {
		return getDataMapper().getString(LargeImageUrl);
	}

	public void setLargeImageUrl(String largeImageUrl) {
		getDataMapper().setValue(LargeImageUrl, largeImageUrl);
	}

	public String getSmallImageUrl() {
		return getDataMapper().getString(SmallImageUrl);
	}

	public void setSmallImageUrl(String smallImageUrl) {
		getDataMapper().setValue(SmallImageUrl, smallImageUrl);
	}

	/**
	 * Read with getInt. In the event and document queries it is the sort key that follows the
	 * link's sortOrder.
	 */
	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}

	/**
	 * @param sortOrder
	 *            used to sort for only by a single parameter. Utilizes the sort
	 *            order column
	 */
	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(SortOrder, sortOrder);
	}

    /**
     * Returns the author's first name and last name separated by a space.
     */

    public String getDisplayName() {
        // Plain concatenation with one space. Both name getters are called on every call, so the
        // result reflects any later setter.
        return getFirstName()+ " " +getLastName();
    }

    /**
     * Returns the display name with the part after the first name (the last name) in bold.
     */

    public SpannableString getDisplayNameLastNameBold(){
        SpannableString attributedString = new SpannableString(getDisplayName());
        // The bold span starts at the first name's length, so it also covers the separating space.
        // For Ann and Lee, the text Ann Lee has length 7, and indices 3 to 7 are bold.
        int firstNameLength = getFirstName().length();
        attributedString.setSpan(new StyleSpan(Typeface.BOLD),firstNameLength, getDisplayName().length(), 0);
        return attributedString;
    }

}
