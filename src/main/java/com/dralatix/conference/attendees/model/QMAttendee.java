/*
 * Holds one attendee row from the Attendees table of ConferenceDB. Every accessor reads or writes
 * a column through the data mapper inherited from QMObject, keyed by the column-name constants
 * declared here. The constructors only forward to QMObject and add no fields, so all state lives
 * in that mapper. The computed properties at the end, such as full name, bolded last name, photo
 * fallbacks and initials, are built from the plain getters. AttendeeDetailsAttributeTitle reaches
 * most of these getters and setters through its switches.
 */
package com.dralatix.conference.attendees.model;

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
 * getTableName and getDbName give QMObject the table and database names for this record type.
 */
public class QMAttendee extends QMObject {

    public static final String TABLE_NAME = "Attendees";

    /* Column Name Constants */
    @QMTestColumn(type = String.class ) public static final String AttendeeId = "attendeeId";
    /**
     * Each constant is the column name and the key passed to the data mapper. Its QMTestColumn
     * annotation records the column's value type and, where given, a default string.
     */
    @QMTestColumn(type = String.class ) public static final String PrivateField1 = "privateField1";
    @QMTestColumn(type = String.class ) public static final String PrivateField2 = "privateField2";

    @QMTestColumn(type = String.class ) public static final String AdditionalField1 = "additionalField1";
    @QMTestColumn(type = String.class ) public static final String AdditionalField2 = "additionalField2";
    @QMTestColumn(type = String.class ) public static final String AdditionalField3 = "additionalField3";
    @QMTestColumn(type = String.class ) public static final String AdditionalField4 = "additionalField4";
    @QMTestColumn(type = String.class ) public static final String AdditionalField5 = "additionalField5";
    /**
     * The int accessors getSortOrder and setSortOrder use this column, boxing the value on write.
     */
    @QMTestColumn(defaultStringValue = "22", type = Integer.class ) public static final String SortOrder = "sortOrder";
    @QMTestColumn(type = String.class ) public static final String FirstName = "firstName";
    @QMTestColumn(type = String.class ) public static final String LastName = "lastName";
    @QMTestColumn(type = String.class ) public static final String Title = "title";
    @QMTestColumn(type = String.class ) public static final String Company = "company";
    @QMTestColumn(type = String.class ) public static final String Bio = "bio";
    @QMTestColumn(type = String.class ) public static final String Email = "email";
    @QMTestColumn(type = String.class ) public static final String Website = "website";
    @QMTestColumn(type = String.class ) public static final String LinkedInUrl = "linkedInUrl";
    @QMTestColumn(type = String.class ) public static final String TwitterUrl = "twitterUrl";
    @QMTestColumn(type = String.class ) public static final String FacebookUrl = "facebookUrl";
    @QMTestColumn(type = String.class ) public static final String Phone = "phone";
    /**
     * The boolean columns are written in two ways: setPublish stores "1" or "0" strings, while the
     * allow-flag setters pass Boolean objects.
     */
    @QMTestColumn(defaultStringValue = "true", type = Boolean.class ) public static final String Publish = "publish";
    @QMTestColumn(type = String.class ) public static final String SmallImageUrl = "smallImageUrl";
    @QMTestColumn(type = String.class ) public static final String MediumImageUrl = "mediumImageUrl";
    @QMTestColumn(type = String.class ) public static final String LargeImageUrl = "largeImageUrl";
    @QMTestColumn(defaultStringValue = "true", type = Boolean.class ) public static final String AllowMessage = "allowMessage";
    @QMTestColumn(defaultStringValue = "true", type = Boolean.class ) public static final String AllowEmail = "allowEmail";
    @QMTestColumn(defaultStringValue = "true", type = Boolean.class ) public static final String AllowPhone = "allowPhone";
    /**
     * AttendeeDetailsAttributeTitle.isVisibleTo does not consult the lead-generation or
     * per-network allow flags; social links are shown or hidden by whether their URL is empty.
     */
    @QMTestColumn(defaultStringValue = "true", type = Boolean.class ) public static final String AllowLeadGeneration = "allowLeadGeneration";
    @QMTestColumn(defaultStringValue = "true", type = Boolean.class ) public static final String AllowLinkedInUrl = "allowLinkedInUrl";
    @QMTestColumn(defaultStringValue = "true", type = Boolean.class ) public static final String AllowTwitterUrl = "allowTwitterUrl";
    @QMTestColumn(defaultStringValue = "true", type = Boolean.class ) public static final String AllowFacebookUrl = "allowFacebookUrl";
    @QMTestColumn(type = String.class ) public static final String InstagramUrl = "instagramUrl";
    @QMTestColumn(defaultStringValue = "true", type = Boolean.class ) public static final String AllowInstagramUrl = "allowInstagramUrl";
    @QMTestColumn(type = String.class ) public static final String PinId = "pinId";


    public QMAttendee() {
        super();
    }

    /**
     * Each constructor passes its arguments unchanged to the matching QMObject constructor, so how
     * a cursor row, an id or a supplied data mapper gets loaded is decided there.
     */
    public QMAttendee(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMAttendee(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMAttendee(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMAttendee(QMDBContext dbContext, QMDatabaseManager dbManager, String id) {
        super(dbContext, dbManager, id);
    }

    public QMAttendee(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {
        super(dbContext, dbManager, id);
    }

    public QMAttendee(QMDBContext dbContext, QMDatabaseManager db, QMDatabaseDataMapper dataMapper) {
        super(dbContext, db, dataMapper);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    /* Column Item Accessors */
    public String getAttendeeId(){
        // Getters return whatever the mapper holds under the column constant, and setters store
        // the given value under the same key. None of them validate, trim or convert the value.
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String dataEntry){
        getDataMapper().setValue(AttendeeId, dataEntry);
    }

    public String getCompany(){
        return getDataMapper().getString(Company);
    }

    public void setCompany(String dataEntry){
        getDataMapper().setValue(Company, dataEntry);
    }

    public String getEmail(){
        return getDataMapper().getString(Email);
    }

    public void setEmail(String dataEntry){
        getDataMapper().setValue(Email, dataEntry);
    }

    public String getFirstName(){
        return getDataMapper().getString(FirstName);
    }

    public void setFirstName(String dataEntry){
        getDataMapper().setValue(FirstName, dataEntry);
    }

    public String getLastName(){
        return getDataMapper().getString(LastName);
    }

    public void setLastName(String dataEntry){
        getDataMapper().setValue(LastName, dataEntry);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        getDataMapper().setValue(Title, title);
    }

    public String getBio() {
        return getDataMapper().getString(Bio);
    }

    public void setBio(String bio) {
        getDataMapper().setValue(Bio, bio);
    }

    public String getAdditionalField1() {
        return getDataMapper().getString(AdditionalField1);
    }

    public void setAdditionalField1(String additionalField1) {
        getDataMapper().setValue(AdditionalField1, additionalField1);
    }

    public String getAdditionalField2() {
        return getDataMapper().getString(AdditionalField2);
    }

    public void setAdditionalField2(String additionField2) {
        getDataMapper().setValue(AdditionalField2, additionField2);
    }

    public String getAdditionalField3() {
        return getDataMapper().getString(AdditionalField3);
    }

    public void setAdditionalField3(String additionField3) {
        getDataMapper().setValue(AdditionalField3, additionField3);
    }

    public String getAdditionalField4() {
        return getDataMapper().getString(AdditionalField4);
    }

    public void setAdditionalField4(String additionField4) {
        getDataMapper().setValue(AdditionalField4, additionField4);
    }

    public String getAdditionalField5() {
        return getDataMapper().getString(AdditionalField5);
    }

    public void setAdditionalField5(String additionField5) {
        getDataMapper().setValue(AdditionalField5, additionField5);
    }

    /**
     * The two private fields have no AttendeeDetailsAttributeTitle constant, so the generic detail
     * code cannot read or write them; only these accessors and getString reach them.
     */
    public String getPrivateField1() {
        return getDataMapper().getString(PrivateField1);
    }

    public void setPrivateField1(String privateField1) {
        getDataMapper().setValue(PrivateField1, privateField1);
    }

    public String getPrivateField2() {
        return getDataMapper().getString(PrivateField2);
    }

    public void setPrivateField2(String privateField2) {
        getDataMapper().setValue(PrivateField2, privateField2);
    }

    public String getWebsite() {
        return getDataMapper().getString(Website);
    }

    public String getLinkedInUrl() {
        return getDataMapper().getString(LinkedInUrl);
    }

    public String getTwitterUrl() {
        return getDataMapper().getString(TwitterUrl);
    }

    public String getInstagramUrl() {
        return getDataMapper().getString(InstagramUrl);
    }

    public String getFacebookUrl() {
        return getDataMapper().getString(FacebookUrl);
    }

    public void setLinkedInUrl(String linkedInUrl) {
        getDataMapper().setValue(LinkedInUrl, linkedInUrl);
    }

    public void setTwitterUrl(String twitterUrl) {
        getDataMapper().setValue(TwitterUrl, twitterUrl);
    }

    public void setInstagramUrl(String instagramUrl) {
        getDataMapper().setValue(InstagramUrl, instagramUrl);
    }

    public void setFacebookUrl(String facebookUrl) {
        getDataMapper().setValue(FacebookUrl, facebookUrl);
    }

    public void setWebsite(String website) {
        getDataMapper().setValue(Website, website);
    }

    /**
     * Returns a primitive boolean. For a value written by setPublish to read back correctly,
     * getBoolean must map "1" and "0" to true and false.
     */
    public boolean getPublish() {
        return getDataMapper().getBoolean(Publish);
    }

    public void setPublish(boolean publish) {
        getDataMapper().setValue(Publish, (publish ? "1" : "0"));
    }

    public String getPhone() {
        return getDataMapper().getString(Phone);
    }

    public void setPhone(String phone) {
        getDataMapper().setValue(Phone, phone);
    }

    public String getSmallImageUrl() {
        return getDataMapper().getString(SmallImageUrl);
    }

    public void setSmallImageUrl(String smallImageUrl) {
        getDataMapper().setValue(SmallImageUrl, smallImageUrl);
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

    public String getPinId() {
        return getDataMapper().getString(PinId);
    }

    public void setPinId(String pinId) {
        getDataMapper().setValue(PinId, pinId);
    }

    /**
     * The allow flags are typed as Boolean objects, which matches setDataFor passing a boxed
     * Boolean. isVisibleTo unboxes the email and phone flags.
     */
    public Boolean getAllowEmail() {
        return getDataMapper().getBoolean(AllowEmail);
    }

    public void setAllowEmail(Boolean allowEmail) {
        getDataMapper().setValue(AllowEmail, allowEmail);
    }

    public Boolean getAllowPhone() {
        return getDataMapper().getBoolean(AllowPhone);
    }

    public void setAllowPhone(Boolean allowPhone) {
        getDataMapper().setValue(AllowPhone, allowPhone);
    }

    public Boolean getAllowMessage() {
        return getDataMapper().getBoolean(AllowMessage);
    }

    public void setAllowMessage(Boolean allowMessage) {
        getDataMapper().setValue(AllowMessage, allowMessage);
    }

    public Boolean getAllowLeadGeneration() {
        return getDataMapper().getBoolean(AllowLeadGeneration);
    }

    public void setAllowLeadGeneration(Boolean allowLeadGeneration) {
        getDataMapper().setValue(AllowLeadGeneration, allowLeadGeneration);
    }

    public Boolean getAllowLinkedInUrl() {
        return getDataMapper().getBoolean(AllowLinkedInUrl);
    }

    public void setAllowLinkedInUrl(Boolean allowLinkedInUrl) {
        getDataMapper().setValue(AllowLinkedInUrl, allowLinkedInUrl);
    }

    public Boolean getAllowTwitterUrl() {
        return getDataMapper().getBoolean(AllowTwitterUrl);
    }

    public void setAllowTwitterUrl(Boolean allowTwitterUrl) {
        getDataMapper().setValue(AllowTwitterUrl, allowTwitterUrl);
    }

    public Boolean getAllowInstagramUrl() {
        return getDataMapper().getBoolean(AllowInstagramUrl);
    }

    public void setAllowInstagramUrl(Boolean allowInstagramUrl) {
        getDataMapper().setValue(AllowInstagramUrl, allowInstagramUrl);
    }

    public Boolean getAllowFacebookUrl() {
        return getDataMapper().getBoolean(AllowFacebookUrl);
    }

    public void setAllowFacebookUrl(Boolean allowFacebookUrl) {
        getDataMapper().setValue(AllowFacebookUrl, allowFacebookUrl);
    }

    /**
     * Reads the SortOrder column through getInt; the setter beside it stores a boxed Integer under
     * the same key.
     */
    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) { getDataMapper().setValue(SortOrder, Integer.valueOf(sortOrder)); }

    /* Attendee Properties */
    public String getFullName(){
        // Joins the two names with one space. "Ada" and "Lee" give "Ada Lee", an empty first name
        // leaves a leading space, and a null name appears as the text "null" through string
        // concatenation.
        return getFirstName()+ " " + getLastName();
    }

    /**
     * The bold span runs from the first name's length to the end, so it covers the separating
     * space as well as the last name. For "Ada Lee", the length 3 gives the span [3, 7), which
     * bolds " Lee". The first name must be non-null here because its length is taken. The span
     * flags argument is 0.
     */
    public SpannableString getFullNameLastNameBold(){
        SpannableString attributedString = new SpannableString(getFullName());
        int lengthNoLastName = getFirstName().length();
        attributedString.setSpan(new StyleSpan(Typeface.BOLD), lengthNoLastName, getFullName().length(), 0);
        return attributedString;
    }

    /**
     * Prefers the medium image and falls back to the small one when medium is null or empty; the
     * result may still be empty if both are.
     */
    public String getAttendeePhotoUrl() {
        String photoUrl = getMediumImageUrl();
        if (TextUtils.isEmpty(photoUrl)) {
            photoUrl = getSmallImageUrl();
        }
        return photoUrl;
    }

    /**
     * Same fallback in the opposite order, so lists get the small image first and only use the
     * medium one when small is missing.
     */
    public String getAttendeeThumbnailUrl() {
        String photoUrl = getSmallImageUrl();
        if (TextUtils.isEmpty(photoUrl)) {
            photoUrl = getMediumImageUrl();
        }
        return photoUrl;
    }

    /**
     * Takes the first character of each non-empty name without changing its case. "Ada" and "Lee"
     * give "AL", a missing last name gives "A", and two empty names give "".
     */
    public String getInitials() {
        String initials = "";

        String firstName = getFirstName();
        String lastName = getLastName();
        if (!TextUtils.isEmpty(firstName)) {
            initials += firstName.charAt(0);
        }
        if (!TextUtils.isEmpty(lastName)) {
            initials += lastName.charAt(0);
        }

        return initials;
    }

    /**
     * Raw lookup by any column key, for example getString(QMAttendee.PrivateField1). It returns
     * the mapper's string for that key with no type check.
     */
    public String getString(String fieldKey) {
        return getDataMapper().getString(fieldKey);
    }

}
