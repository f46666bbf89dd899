/*
 * Wraps one exhibitor row as a QMObject. Table and database names point the base class at the row.
 * The constructors only forward a cursor, row position, id or data mapper to it. Every column
 * accessor goes through getDataMapper() under a static key whose @QMTestColumn annotation gives
 * the column's type. The only derived value is the main contact's full name, built from the two
 * name columns.
 */
package com.dralatix.conference.exhibitors.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the Exhibitors table in ConferenceDB; each getter and setter reads or writes one column
 * through the data mapper, keyed by the static column name constants.
 */
public class QMExhibitor extends QMObject {
	//ExhibitorId
	//Company
	//Address
	//City
	//State
	//ZipCode
	//Country
	//Url
	//Phone
	//ImageUrl
	//Description
	//BoothNumber
	//MainContactFirstName
	//MainContactLastName
	//MainContactEmail
	//MainContactTitle
	//MainContactPhone
	//Email
	//SortOrder

	public static final String TABLE_NAME = "Exhibitors";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		// Exhibitors are read from the conference database, while the user's unlocked files in
		// QMMyExhibitorFile are kept in UserInfoDB.
		return "ConferenceDB";
	}

	/**
	 * None of the constructors adds logic; how a cursor, a row position, a String or long id, or
	 * an existing mapper fills the object is decided in QMObject.
	 */
	public QMExhibitor(QMDBContext qmDbContext, QMDatabaseManager QMDbManager) {
		super(qmDbContext, QMDbManager);
	}

	public QMExhibitor(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor) {
		super(qmDbContext, QMDbManager, cursor);
	}

	public QMExhibitor(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor, int moveTo) {
		super(qmDbContext, QMDbManager, cursor, moveTo);
	}

	public QMExhibitor(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, String _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMExhibitor(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, long _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMExhibitor(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, QMDatabaseDataMapper qmDataMapper) {
		super(qmDbContext, QMDbManager, qmDataMapper);
	}

	@QMTestColumn(type=String.class)
	public static final String ExhibitorId = "exhibitorId";

	public String getExhibitorId() {
		return getDataMapper().getString(ExhibitorId);
	}

	public void setExhibitorId(String exhibitorId) {
		getDataMapper().setValue(ExhibitorId, exhibitorId);
	}

	@QMTestColumn(type=String.class)
	public static final String Company = "company";

	public String getCompany() {
		return getDataMapper().getString(Company);
	}

	public void setCompany(String company) {
		getDataMapper().setValue(Company, company);
	}

	@QMTestColumn(type=String.class)
	public static final String Address = "address";

	public String getAddress() {
		return getDataMapper().getString(Address);
	}

	public void setAddress(String address) {
		getDataMapper().setValue(Address, address);
	}

	@QMTestColumn(type=String.class)
	public static final String City = "city";

	public String getCity() {
		return getDataMapper().getString(City);
	}

	public void setCity(String city) {
		getDataMapper().setValue(City, city);
	}

	@QMTestColumn(type=String.class)
	public static final String State = "state";

	public String getState() {
		return getDataMapper().getString(State);
	}

	public void setState(String state) {
		getDataMapper().setValue(State, state);
	}

	@QMTestColumn(type=String.class)
	public static final String ZipCode = "zipCode";

	public String getZipCode() {
		return getDataMapper().getString(ZipCode);
	}

	public void setZipCode(String zipCode) {
		getDataMapper().setValue(ZipCode, zipCode);
	}

	@QMTestColumn(type=String.class)
	public static final String Country = "country";

	public String getCountry() {
		return getDataMapper().getString(Country);
	}

	public void setCountry(String country) {
		getDataMapper().setValue(Country, country);
	}

	@QMTestColumn(type=String.class)
	public static final String Url = "url";

	public String getUrl() {
		return getDataMapper().getString(Url);
	}

	public void setUrl(String url) {
		getDataMapper().setValue(Url, url);
	}

	@QMTestColumn(type=String.class)
	public static final String Phone = "phone";

	public String getPhone() {
		return getDataMapper().getString(Phone);
	}

	public void setPhone(String phone) {
		getDataMapper().setValue(Phone, phone);
	}

	@QMTestColumn(type=String.class)
	public static final String ImageUrl = "imageUrl";

	public String getImageUrl() {
		return getDataMapper().getString(ImageUrl);
	}

	public void setImageUrl(String imageUrl) {
		getDataMapper().setValue(ImageUrl, imageUrl);
	}

	@QMTestColumn(type=String.class)
	public static final String Description = "description";

	public String getDescription() {
		return getDataMapper().getString(Description);
	}

	public void setDescription(String description) {
		getDataMapper().setValue(Description, description);
	}

	@QMTestColumn(type=String.class)
	public static final String BoothNumber = "boothNumber";

	public String getBoothNumber() {
		return getDataMapper().getString(BoothNumber);
	}

	public void setBoothNumber(String boothNumber) {
		getDataMapper().setValue(BoothNumber, boothNumber);
	}

	@QMTestColumn(type=String.class)
	public static final String MainContactFirstName = "mainContactFirstName";

	public String getMainContactFirstName() {
		return getDataMapper().getString(MainContactFirstName);
	}

	public void setMainContactFirstName(String mainContactFirstName) {
		getDataMapper().setValue(MainContactFirstName, mainContactFirstName);
	}

	@QMTestColumn(type=String.class)
	public static final String MainContactLastName = "mainContactLastName";

	public String getMainContactLastName() {
		return getDataMapper().getString(MainContactLastName);
	}

	public void setMainContactLastName(String mainContactLastName) {
		getDataMapper().setValue(MainContactLastName, mainContactLastName);
	}

	@QMTestColumn(type=String.class)
	public static final String MainContactEmail = "mainContactEmail";

	public String getMainContactEmail() {
		return getDataMapper().getString(MainContactEmail);
	}

	public void setMainContactEmail(String mainContactEmail) {
		getDataMapper().setValue(MainContactEmail, mainContactEmail);
	}

	@QMTestColumn(type=String.class)
	public static final String MainContactTitle = "mainContactTitle";

	public String getMainContactTitle() {
		return getDataMapper().getString(MainContactTitle);
	}

	public void setMainContactTitle(String mainContactTitle) {
		getDataMapper().setValue(MainContactTitle, mainContactTitle);
	}

	@QMTestColumn(type=String.class)
	public static final String MainContactPhone = "mainContactPhone";

	public String getMainContactPhone() {
		return getDataMapper().getString(MainContactPhone);
	}

	public void setMainContactPhone(String mainContactPhone) {
		getDataMapper().setValue(MainContactPhone, mainContactPhone);
	}

	@QMTestColumn(type=String.class)
	public static final String Email = "email";

	public String getEmail() {
		return getDataMapper().getString(Email);
	}

	public void setEmail(String email) {
		getDataMapper().setValue(Email, email);
	}

	@QMTestColumn(type=Integer.class)
	public static final String SortOrder = "sortOrder";

	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}

	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(SortOrder, sortOrder);
	}

	/**
	 * The main contact's first and last name separated by a space; an empty part is left out, so
	 * a contact without names gives "".
	 */
	public String getMainContactFullName() {
		String firstName = getMainContactFirstName();
		String lastName = getMainContactLastName();
		// TextUtils.isEmpty counts null as empty, so fullName starts as "" rather than null.
		String fullName = TextUtils.isEmpty(firstName) ? "" : firstName;
		if (!TextUtils.isEmpty(lastName)) {
			// The space is added only when both parts are present: "Ann" and "Lee" give "Ann Lee",
			// null and "Lee" give "Lee", and "Ann" and "" give "Ann".
			fullName = fullName.isEmpty() ? lastName : fullName + " " + lastName;
		}
		return fullName;
	}
}
