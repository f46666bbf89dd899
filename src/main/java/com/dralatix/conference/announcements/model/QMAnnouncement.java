/*
 * Maps one row of the "Announcements" table in "ConferenceDB" to typed getters and setters, each
 * reading or writing a named column through the data mapper that QMObject supplies. Boolean
 * columns are written as "1" or "0" and read back leniently, so single-character flags and word
 * forms both decode. Date columns are written as "yyyy-MM-dd HH:mm:ss" text but read back as raw
 * strings. isPinnedAnnouncement combines the pinned flag with the pin-until text, converted to a
 * timestamp and compared with the current time in seconds.
 */
package com.dralatix.conference.announcements.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Date;

public class QMAnnouncement extends QMObject {

    /**
     * Each constant is a column name used as the data mapper key; the QMTestColumn annotation
     * records the column's value type and, for some columns, a default string value.
     */
    @QMTestColumn(type = String.class)
    public static final String AnnouncementId = "announcementId";
    @QMTestColumn(type = String.class)
    public static final String Title = "title";
    @QMTestColumn(type = String.class)
    public static final String Description = "description";
    @QMTestColumn(type = String.class)
    public static final String AnnouncementImageUrl = "announcementImageUrl";
    @QMTestColumn(defaultStringValue = "true", type = Boolean.class)
    public static final String PostLater = "postLater";
    @QMTestColumn(defaultStringValue = "true", type = Boolean.class)
    public static final String UserTargeting = "userTargeting";
    @QMTestColumn(defaultStringValue = "true", type = Boolean.class)
    public static final String Pinned = "pinned";
    @QMTestColumn(defaultStringValue = "2015-03-03 00:00:00", type = Date.class)
    public static final String PinnedUntilDate = "pinnedUntil";
    @QMTestColumn(defaultStringValue = "2015-04-02 00:00:00", type = Date.class)
    public static final String ScheduledDate = "scheduledDate";


    /**
     * Returned by getTableName, so the superclass resolves rows of this type against this table.
     */
    public static final String TABLE_NAME = "Announcements";


    /**
     * Every constructor passes its arguments straight to QMObject; pick the one matching the row
     * source: nothing yet, a cursor (optionally with a column index), a numeric _id, a string id,
     * or an existing mapper.
     */
    public QMAnnouncement(QMDBContext qmdbContext,
                          QMDatabaseManager qmDatabaseManager) {
        super(qmdbContext, qmDatabaseManager);
    }

    public QMAnnouncement(QMDBContext qmdbContext,
                          QMDatabaseManager qmDatabaseManager,
                          Cursor cursor,
                          int columnIndex) {
        super(qmdbContext, qmDatabaseManager, cursor, columnIndex);
    }

    public QMAnnouncement(QMDBContext qmdbContext,
                          QMDatabaseManager qmDatabaseManager,
                          Cursor cursor) {
        super(qmdbContext, qmDatabaseManager, cursor);
    }

    public QMAnnouncement(QMDBContext qmdbContext,
                          QMDatabaseManager qmDatabaseManager,
                          long _id) {
        super(qmdbContext, qmDatabaseManager, _id);
    }

    public QMAnnouncement(QMDBContext qmdbContext,
                          QMDatabaseManager qmDatabaseManager,
                          String id) {
        super(qmdbContext, qmDatabaseManager, id);
    }

    public QMAnnouncement(QMDBContext qmdbContext,
                          QMDatabaseManager qmDatabaseManager,
                          QMDatabaseDataMapper mapper) {
        super(qmdbContext, qmDatabaseManager, mapper);
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public String getAnnouncementId() {
        return getDataMapper().getString(AnnouncementId);
    }

    public void setAnnouncementId(final String id) {
        getDataMapper().setValue(AnnouncementId, id);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(final String title) {
        getDataMapper().setValue(Title, title);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public void setDescription(final String description) {
        getDataMapper().setValue(Description, description);
    }

    public String getAnnouncementImageUrl() {
        return getDataMapper().getString(AnnouncementImageUrl);
    }

    public void setAnnouncementImageUrl(final String url) {
        getDataMapper().setValue(AnnouncementImageUrl, url);
    }

    /**
     * Decodes three stored forms: empty or null gives false, a single character is true only if it
     * is "1" (so "0" or "t" give false), and longer text goes to Boolean.parseBoolean, where
     * "true" in any case gives true and anything else false.
     */
    public boolean getPostLater() {
        String postLater = getDataMapper().getString(PostLater);
        boolean postLaterValue;
        if (TextUtils.isEmpty(postLater)) {
            postLaterValue = false;
        } else {
            if (postLater.length() == 1) {
                postLaterValue = "1".equals(postLater);
            } else {
                postLaterValue = Boolean.parseBoolean(postLater);
            }
        }
        return postLaterValue;
    }

    /**
     * Writes the one-character form, which getPostLater checks before any word parsing.
     */
    public void setPostLater(final boolean value) {
        getDataMapper().setValue(PostLater, value ? "1" : "0");
    }

    /**
     * Same decoding as getPostLater: "1" or "true" (any case) give true; empty, null and other
     * values give false.
     */
    public boolean getUserTargeting() {
        String userTargeting = getDataMapper().getString(UserTargeting);
        boolean userTargetingValue;
        if (TextUtils.isEmpty(userTargeting)) {
            userTargetingValue = false;
        } else {
            if (userTargeting.length() == 1) {
                userTargetingValue = "1".equals(userTargeting);
            } else {
                userTargetingValue = Boolean.parseBoolean(userTargeting);
            }
        }
        return userTargetingValue;
    }

    /**
     * Stored as "1" or "0", matching the single-character branch of the getter.
     */
    public void setUserTargeting(final boolean value) {
        getDataMapper().setValue(UserTargeting, value ? "1" : "0");
    }

    /**
     * Same decoding as getPostLater; isPinnedAnnouncement checks this first, so a false flag skips
     * any date parsing.
     */
    public boolean getPinned() {
        String pinned = getDataMapper().getString(Pinned);
        boolean pinnedValue;
        if (TextUtils.isEmpty(pinned)) {
            pinnedValue = false;
        } else {
            if (pinned.length() == 1) {
                pinnedValue = "1".equals(pinned);
            } else {
                pinnedValue = Boolean.parseBoolean(pinned);
            }
        }
        return pinnedValue;
    }

    public void setPinned(final boolean value) {
        getDataMapper().setValue(Pinned, value ? "1" : "0");
    }

    /**
     * Returns the stored text unparsed; getAnnouncementPinUntilTime splits it on a space.
     */
    public String getPinnedUntilDate() {
        return getDataMapper().getString(PinnedUntilDate);
    }

    /**
     * Writes the day and time ("yyyy-MM-dd HH:mm:ss") separated by one space, the form
     * getAnnouncementPinUntilTime splits.
     */
    public void setPinnedUntilDate(final Context context, final Date value) {
        getDataMapper().setValue(PinnedUntilDate, DateTimeExtensions.formatTime(context, value, "yyyy-MM-dd HH:mm:ss"));
    }

    public String getScheduledDate() {
        return getDataMapper().getString(ScheduledDate);
    }

    /**
     * Stored as the day and the time of day from value, separated by one space.
     */
    public void setScheduledDate(final Context context, final Date value) {
        // Uses the same pattern as setPinnedUntilDate, so both date columns share one text form.
        getDataMapper().setValue(ScheduledDate, DateTimeExtensions.formatTime(context, value, "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * True only when the pinned flag is set and the pin-until time is not earlier than now;
     * currentTimeMillis is divided by 1000, so the converted value is compared in seconds.
     * Example: a pin-until of 1,700,000,000 against a now of 1,700,000,500 seconds gives false.
     */
    public boolean isPinnedAnnouncement(Context context) {
        return getPinned() && getAnnouncementPinUntilTime(context) >= System.currentTimeMillis() / 1000L;
    }

    @SuppressWarnings("deprecation")
    private long getAnnouncementPinUntilTime(Context ctx) {
        String pinUntilTimeStamp = getPinnedUntilDate();
        // For text "D T" the split gives ["D", "T"], so the day is "D" and the time "T"; without a
        // space the array has one element and both the day and the time arguments receive the
        // whole string.
        String[] dateArray = pinUntilTimeStamp.split(" ");
        String pinUntilTimeSimpleDate = dateArray[0];
        String pinUntilTimeTime = null;
        if (dateArray.length == 2) {
            pinUntilTimeTime = dateArray[1];
        } else {
            pinUntilTimeTime = pinUntilTimeStamp;
        }
        // The time part is passed before the day part.
        return DateTimeExtensions.convertToUnixTimestamp(ctx, pinUntilTimeTime, pinUntilTimeSimpleDate);
    }

}
