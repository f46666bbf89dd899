/*
 * Represents one speaker row of the Speakers table in ConferenceDB. Each column has a public name
 * constant annotated with its type, plus a getter and setter that read and write through the base
 * class's data mapper. The constructors forward to QMObject to create an empty speaker or to load
 * one from a cursor row, a string or long id, or an existing data mapper. Display name, bold
 * last-name text and initials are derived from the first and last names.
 */
package com.dralatix.conference.speakers.model;

import android.database.Cursor;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * The column constants serve as data-mapper keys and match names written literally into the DAO's
 * SQL, such as "firstName" and "lastName" in the search clauses, so renaming one means updating
 * those strings too.
 */
public class QMSpeaker extends QMObject {
	//SpeakerId
	//FirstName
	//LastName
	//Company
	//Title
	//Description
	//AdditionalField1
	//AdditionalField2
	//AdditionalField3
	//AdditionalField4
	//AdditionalField5
	//Email
	//Phone
	//MediumImageUrl
	//LargeImageUrl
	//SmallImageUrl
	//SortOrder

	
	@Override
	public String getTableName() {
		// The DAO also builds its FROM clauses from TABLE_NAME, so objects and queries always
		// point at the same table.
		return TABLE_NAME;
	}
	
	@Override
	public String getDbName() {
		// Matches the database name the DAO passes to createQuery.
		return "ConferenceDB";
	}

	/**
	 * Empty speaker with no row loaded.
	 */
	public QMSpeaker(QMDBContext qmDbContext,
			QMDatabaseManager QMDbManager) {
		super(qmDbContext, QMDbManager);
	}


	/**
	 * Loads from the row the cursor is currently on.
	 */
	public QMSpeaker(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor) {
		super(qmDbContext, QMDbManager, cursor);
	}

	/**
	 * Loads from row moveTo of the cursor, not from its current position.
	 */
	public QMSpeaker(QMDBContext qmDbContext, QMDatabaseManager QMDbManager,
			Cursor cursor, int moveTo) {
		super(qmDbContext, QMDbManager, cursor, moveTo);
	}

	/**
	 * String and long ids reach different base constructors, chosen by the argument type.
	 */
	public QMSpeaker(QMDBContext qmDbContext,
			QMDatabaseManager QMDbManager, String _id) {
		super(qmDbContext, QMDbManager, _id);
	}
	public QMSpeaker(QMDBContext qmDbContext,QMDatabaseManager QMDbManager, long _id) {
		super(qmDbContext, QMDbManager, _id);
	}
	/**
	 * Wraps an existing data mapper instead of reading the database.
	 */
	public QMSpeaker(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, QMDatabaseDataMapper qmDataMapper) {
		super(qmDbContext, QMDbManager, qmDataMapper);
	}
	

	
    /**
     * Also the join column that getSpeakersByEventId uses to link Speakers with EventSpeakerLinks.
     */
    @QMTestColumn(type=String.class)
    public static final String SpeakerId = "speakerId";
    
    public String getSpeakerId() {
    	return getDataMapper().getString(SpeakerId);
    }
    
    public void setSpeakerId(String speakerId) {
    	getDataMapper().setValue(SpeakerId,speakerId);
    }
    

    @QMTestColumn(type=String.class)
    public static final String FirstName = "firstName";
    
    public String getFirstName() {
    	return getDataMapper().getString(FirstName);
    }
    
    public void setFirstName(String firstName) {
    	getDataMapper().setValue(FirstName, firstName);
    }
    
    @QMTestColumn(type=String.class)
    public static final String LastName = "lastName";
    
    public String getLastName() {
    	return getDataMapper().getString(LastName);
    }
    
    public void setLastName(String lastName) {
    	getDataMapper().setValue(LastName, lastName);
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
    public static final String Title = "title";
    
    public String getTitle() {
    	return getDataMapper().getString(Title);
    }
    
    public void setTitle(String title) {
    	getDataMapper().setValue(Title, title);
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
    public static final String AdditionalField1 = "additionalField1";
    
    public String getAdditionalField1() {
    	return getDataMapper().getString(AdditionalField1);
    }
    
    public void setAdditionalField1(String textField1) {
    	getDataMapper().setValue(AdditionalField1, textField1);
    }    

    
    @QMTestColumn(type=String.class)
    public static final String AdditionalField2 = "additionalField2";
    
    public String getAdditionalField2() {
    	return getDataMapper().getString(AdditionalField2);
    }
    
    public void setAdditionalField2(String textField2) {
    	getDataMapper().setValue(AdditionalField2, textField2);
    } 
    
    @QMTestColumn(type=String.class)
    public static final String AdditionalField3 = "additionalField3";
    
    public String getAdditionalField3() {

    	return getDataMapper().getString(AdditionalField3);
    }
    
    public void setAdditionalField3(String textField3) {
    	getDataMapper().setValue(AdditionalField3, textField3);
    } 
    
    @QMTestColumn(type=String.class)
    public static final String AdditionalField4 = "additionalField4";
    
    public String getAdditionalField4() {
    	return getDataMapper().getString(AdditionalField4);
    }
    
    public void setAdditionalField4(String textField4) {
    	getDataMapper().setValue(AdditionalField4, textField4);
    } 
    
    @QMTestColumn(type=String.class)
    public static final String AdditionalField5 = "additionalField5";
    
    public String getAdditionalField5() {
    	return getDataMapper().getString(AdditionalField5);
    }
    
    public void setAdditionalField5(String textField5) {
    	getDataMapper().setValue(AdditionalField5, textField5);
    }
    
    @QMTestColumn(type=String.class)
    public static final String Email = "email";
    
    public String getEmail() {
    	return getDataMapper().getString(Email);
    	
    }
    
    public void setEmail(String email) {
    	getDataMapper().setValue(Email, email);
    	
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
    public static final String MediumImageUrl = "mediumImageUrl";
    
    public String getMediumImageUrl() {
    	return getDataMapper().getString(MediumImageUrl);
    }
    
    public void setMediumImageUrl(String mediumImageUrl) {
    	getDataMapper().setValue(MediumImageUrl, mediumImageUrl);
    }
    
    @QMTestColumn(type=String.class)
    public static final String LargeImageUrl = "largeImageUrl";
    
    public String getLargeImageUrl() {
    	return getDataMapper().getString(LargeImageUrl);
    }
    
    public void setLargeImageUrl(String largeImageUrl) {
    	getDataMapper().setValue(LargeImageUrl, largeImageUrl);
    }
    
    @QMTestColumn(type=String.class)
    public static final String SmallImageUrl = "smallImageUrl";
    
    public String getSmallImageUrl() {
    	return getDataMapper().getString(SmallImageUrl);
    }
    
    public void setSmallImageUrl(String smallImageUrl) {
    	getDataMapper().setValue(SmallImageUrl, smallImageUrl);
    }
    
    /**
     * Unlike the other columns, this one is an Integer column and is read with getInt; it is the
     * first order key after the index letter in the DAO's listing and search queries.
     */
    @QMTestColumn(type=Integer.class, defaultStringValue = "22")
    public static final String SortOrder = "sortOrder";
    
    public int getSortOrder() {
    	return getDataMapper().getInt(SortOrder);
    }
    
    public void setSortOrder(int sortOrder) {
    	getDataMapper().setValue(SortOrder, sortOrder);
    }   
    
    public static final String TABLE_NAME = "Speakers";
    
    
    public String getDisplayName() {
    	// Joins first and last name with one space, so "Ada" and "Lovelace" give "Ada Lovelace";
    	// Java string concatenation turns a null part into the text "null".
    	return getFirstName()+ " " + getLastName();
    }
    public SpannableString getDisplayNameLastNameBold() {
    	SpannableString attributedString = new SpannableString(getDisplayName());
        int startIndex=0;
        // The span starts at the end of the first name, so it also covers the separating space.
        // For "Ada Lovelace" it runs from index 3 to 12 and bolds " Lovelace".
        startIndex = getFirstName().length();
        attributedString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, getDisplayName().length(), 0);
        return attributedString;
    }
    
    public String getInitials() {
    	String initials = "";
    	String firstName = getFirstName();
    	String lastName = getLastName();
    	// Each part adds only its first character, unchanged in case, and empty or null parts are
    	// skipped. "Ada" with "Lovelace" gives "AL", "Ada" with an empty last name gives "A", and
    	// two empty names give an empty string.
    	if (!TextUtils.isEmpty(firstName)) {
    		initials += firstName.charAt(0);
    	}
    	if (!TextUtils.isEmpty(lastName)) {
    		initials += lastName.charAt(0);
    	}
    	return initials;
    }



}
