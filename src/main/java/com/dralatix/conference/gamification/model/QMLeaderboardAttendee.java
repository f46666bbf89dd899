/*
 * Holds one leaderboard row and formats the attendee's name for display. Fields are read and
 * written through the inherited data mapper under the column-name constants; getAttendeeId is an
 * alias for the key, and getFullNameLastNameBold builds on getFullName and getFirstName to style
 * only the last-name part. The constructors forward their source unchanged to QMObject.
 */
package com.dralatix.conference.gamification.model;

import android.database.Cursor;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * One row of the game leaderboard as the server sends it (getGameLeaderboard,
 * searchGameLeaderboard); it is built from the JSON reply and kept in memory only. Its key,
 * leaderboardAttendeeId, is the attendee's id.
 */
public class QMLeaderboardAttendee extends QMObject {

    /**
     * getTableName still reports this name, as every QMObject must, even though the rows are built
     * from JSON.
     */
    public static final String TABLE_NAME = "LeaderboardAttendees";

    @QMTestColumn(type=String.class)
    public static final String LeaderboardAttendeeId = "leaderboardAttendeeId";

    @QMTestColumn(type=String.class)
    public static final String FirstName = "firstName";

    @QMTestColumn(type=String.class)
    public static final String LastName = "lastName";

    /**
     * Score and rank are stored as text, so comparing them as strings orders "10" before "9";
     * parse them before any numeric use.
     */
    @QMTestColumn(type=String.class)
    public static final String TotalGameScore = "totalGameScore";

    @QMTestColumn(type=String.class)
    public static final String Rank = "rank";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMLeaderboardAttendee(QMDBContext context, QMDatabaseManager dbManager) {
        super(context, dbManager);
    }

    public QMLeaderboardAttendee(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor) {
        super(context, dbManager, cursor);
    }

    public QMLeaderboardAttendee(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor, int index) {
        super(context, dbManager, cursor, index);
    }

    public QMLeaderboardAttendee(QMDBContext context, QMDatabaseManager dbManager, String objectId) {
        super(context, dbManager, objectId);
    }

    public QMLeaderboardAttendee(QMDBContext context, QMDatabaseManager dbManager, long _id) {
        super(context, dbManager, _id);
    }

    public QMLeaderboardAttendee(QMDBContext context, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(context, dbManager, dataMapper);
    }

    public String getLeaderboardAttendeeId() {
        return getDataMapper().getString(LeaderboardAttendeeId);
    }

    public void setLeaderboardAttendeeId(String leaderboardAttendeeId) {
        getDataMapper().setValue(LeaderboardAttendeeId, leaderboardAttendeeId);
    }

    /**
     * The attendee's id, the same value as getLeaderboardAttendeeId.
     */
    public String getAttendeeId() {
        return getLeaderboardAttendeeId();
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

    public String getTotalGameScore() {
        return getDataMapper().getString(TotalGameScore);
    }

    public void setTotalGameScore(String totalGameScore) {
        getDataMapper().setValue(TotalGameScore, totalGameScore);
    }

    public String getRank() {
        return getDataMapper().getString(Rank);
    }

    public void setRank(String rank) {
        getDataMapper().setValue(Rank, rank);
    }

    /**
     * First and last name joined by a space, as QMAttendee.getFullName does.
     */
    public String getFullName() {
        // Built by plain concatenation, so a null first or last name would appear as the word
        // "null".
        return getFirstName() + " " + getLastName();
    }

    /**
     * The full name with the space and the last name in bold.
     */
    public SpannableString getFullNameLastNameBold() {
        SpannableString attributedString = new SpannableString(getFullName());
        // The bold span starts at the first name's length, which is the index of the joining
        // space; for "Jane Doe" that is 4.
        int lengthNoLastName = getFirstName().length();
        // The end index is exclusive, so using the full length makes the span reach the last
        // character: for "Jane Doe", 4 to 8 covers " Doe".
        attributedString.setSpan(new StyleSpan(Typeface.BOLD), lengthNoLastName, getFullName().length(), 0);
        return attributedString;
    }
}
