/*
 * Queries the Announcements table in ConferenceDB and decides which active announcements the
 * signed-in user may see. Visibility is worked out in two passes. Due targeted announcements are
 * kept only if their targeting rules match the current attendee, and due non-targeted ones are
 * kept outright. The collected ids then drive a final query that puts live pinned items first.
 * Targeting rules are folded left to right by each rule's AND/OR operation, and each rule compares
 * one attendee field, or the attendee's category titles, with a value. Cursors used only for
 * filtering are closed once they have been read.
 */
package com.dralatix.conference.announcements.dao;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.announcements.model.QMAnnouncement;
import com.dralatix.conference.announcementtargetings.dao.AnnouncementTargetingsDAO;
import com.dralatix.conference.announcementtargetings.model.QMAnnouncementTargeting;
import com.dralatix.conference.attendees.category.dao.AttendeeCategoryDAOImpl;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class AnnouncementDAOImpl extends AnnouncementDAO {

    /**
     * Category lookups are needed because a rule on the "category" field is matched against the
     * attendee's category titles, not against a column of the attendee record.
     */
    private AttendeeCategoryDAOImpl mCategoryDAO;
    private QMUserManager qmUserManager;

    public AnnouncementDAOImpl(QMContext dbContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager dbManager, QMUserManager QMUserManager) {
        super(dbContext, QMLocaleAccessor, dbManager);
        mCategoryDAO = new AttendeeCategoryDAOImpl(dbContext, QMLocaleAccessor, dbManager, true, false);
        this.qmUserManager = QMUserManager;
    }

    @Override
    public QMAnnouncement init(){
        return new QMAnnouncement(getDbContext(), getDBManager());
    }

    @Override
    public QMAnnouncement init(Cursor cursor){
        return new QMAnnouncement(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMAnnouncement init(Cursor cursor, int row){
        return new QMAnnouncement(getDbContext(), getDBManager(), cursor, row);
    }

    @Override
    public QMAnnouncement init(String id){
        return new QMAnnouncement(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMAnnouncement init(long primaryKey){
        return new QMAnnouncement(getDbContext(), getDBManager(), primaryKey);
    }

    @Override
    public Cursor getListingData() {
        // Lists every active announcement whatever its schedule or targeting. No ordering is set
        // here.
        String list = "Announcements";

        String from = "ConferenceDB";
        return createQuery(getDbContext(), from)
                .setSelect("*")
                .setFrom(list)
                .setWhereClause("qmActive", "1")
                .execute();
    }

    @Override
    public Cursor getCurrentNonTargetedAnnouncements(Context context){
        // Takes the current time in whole seconds and formats it as yyyy-MM-dd HH:mm:ss so it can
        // be compared as text with scheduledDate. This fixed-width format sorts in time order, so
        // the text comparison is chronological only when scheduledDate is stored in the same
        // format.
        long time = System.currentTimeMillis()/1000;
        String dateFormat = "yyyy-MM-dd HH:mm:ss";
        String compareDate = DateTimeExtensions.formatTime(context, time, dateFormat);

        String list = "Announcements";
        String from = "ConferenceDB";

        return createQuery(getDbContext(), from)
                .setSelect("*")
                .setFrom(list)
                .setWhereClause("Announcements", "qmActive", "1")
                .setWhere(String.format("((%s <= '%s')", "Announcements.scheduledDate", compareDate) +
                        " OR (Announcements.postLater = '0'))")
                .setWhereClause("userTargeting", "0")
                .setOrderBy("scheduledDate")
                .execute();
    }

    @Override
    public Cursor getCurrentTargetedAnnouncements(Context context){
        long time = System.currentTimeMillis()/1000;
        String dateFormat = "yyyy-MM-dd HH:mm:ss";
        String compareDate = DateTimeExtensions.formatTime(context, time, dateFormat);

        String list = "Announcements";
        String from = "ConferenceDB";

        return createQuery(getDbContext(), from)
                .setSelect("*")
                .setFrom(list)
                .setWhereClause("Announcements", "qmActive", "1")
                .setWhere(String.format("((%s < '%s')", "Announcements.scheduledDate", compareDate) +
                        " OR (Announcements.postLater = '0'))")
                .setWhereClause("userTargeting", "1")
                .setOrderBy("scheduledDate")
                .execute();
    }

    @Override
    public Cursor getCurrentAnnouncements(Context context, AttendeeDAO attendeeDAO, AnnouncementTargetingsDAO announcementTargetingsDAO) {
        // The id list is rebuilt from the database on every call, using the user manager passed to
        // the constructor.
        ArrayList<String> mCurrentAnnouncementIds = currentValidAnnouncementIds(context, attendeeDAO, announcementTargetingsDAO, qmUserManager);
        return getAnnouncementsForIds(context, mCurrentAnnouncementIds, false, 0, 0);
    }

    @Override
    public Cursor getCurrentLimitedAnnouncements(Context context, AttendeeDAO attendeeDAO, AnnouncementTargetingsDAO announcementTargetingsDAO, int offset, int limit) {
        // Visibility is recomputed for each page, and the offset then counts positions within the
        // visible set as it stands at that moment.
        ArrayList<String> mCurrentAnnouncementIds = currentValidAnnouncementIds(context, attendeeDAO, announcementTargetingsDAO, qmUserManager);
        return getAnnouncementsForIds(context, mCurrentAnnouncementIds, true, offset, limit);
    }

    private Cursor getAnnouncementsForIds(Context context, ArrayList<String> mCurrentAnnouncementIds, boolean useLimit, int offset, int limit) {
        // Builds a quoted, comma-separated list: ids a and b become announcementId in ('a','b'). A
        // comma goes before every id except the first, which is detected by the list still being
        // empty.
        String announcementIds = "announcementId in (%s)";
        String annIdsString = "";
        for(String announcementId : mCurrentAnnouncementIds){
            if(!TextUtils.isEmpty(annIdsString)){
                annIdsString += ",";
            }
            annIdsString += "'" + announcementId + "'";
        }

        announcementIds  = String.format(announcementIds,annIdsString );
        long time = System.currentTimeMillis() / 1000;
        String dateFormat = "yyyy-MM-dd HH:mm:ss";
        String compareDate = DateTimeExtensions.formatTime(context, time, dateFormat);
        QMDatabaseQuery qb = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Announcements")
                .setWhereClause("qmActive", "1")
                .setOrderByExact("CASE WHEN pinned = '1'  AND pinnedUntil >= '" + compareDate + "' THEN 0 ELSE 1 END ASC, scheduledDate DESC");

        qb.setWhere(announcementIds);

        // Paging applies only to the limited variant. The unlimited call passes zeros that are
        // never used.
        if(useLimit){
            qb.setLimit(offset, limit);
        }

        return qb.execute();
    }


    private ArrayList<String> currentValidAnnouncementIds(
            Context context,
            AttendeeDAO attendeeDAO,
            AnnouncementTargetingsDAO announcementTargetingsDAO,
            QMUserManager currentUserManager){
        ArrayList<String> currentValidAnnouncements = new ArrayList<>();

        // Targeted announcements are considered only when the user is linked to an attendee id.
        // With no id, only non-targeted announcements are collected.
        String userAttendeeId = currentUserManager.getUserAttendeeId();
        if(!TextUtils.isEmpty(userAttendeeId)){
            QMAttendee currentAttendee = attendeeDAO.init(userAttendeeId);
            Cursor targetedAnnouncementTargetingCursor = getCurrentTargetedAnnouncements(context);

            if(targetedAnnouncementTargetingCursor.getCount() > 0){
                targetedAnnouncementTargetingCursor.moveToFirst();
                // Each row is read by index through init(cursor, i), while the cursor is also
                // moved forward in step with the index.
                for(int i=0;i<targetedAnnouncementTargetingCursor.getCount();i++){
                    //We found a targeted announcement;
                    QMAnnouncement targetedAnnouncement = init(targetedAnnouncementTargetingCursor, i);

                    String announcementId = targetedAnnouncement.getAnnouncementId();

                    boolean isCurrentUserTargetedAnnouncement = isTargetedAnnouncementApplicableToCurrentUser(announcementId, currentAttendee, announcementTargetingsDAO);

                    if(isCurrentUserTargetedAnnouncement){
                        currentValidAnnouncements.add(announcementId);
                    }

                    targetedAnnouncementTargetingCursor.moveToNext();
                }
            }
            // Once every targeted row has been checked, the attendee record is released and the
            // targeted cursor is closed.
            currentAttendee.invalidate();
            targetedAnnouncementTargetingCursor.close();
        }

        // Non-targeted ids are appended after the targeted ones. The final query sets its own
        // order, so the order of this list has no effect.
        Cursor nonTargetedAnnouncementCursor = getCurrentNonTargetedAnnouncements(context);

        if(nonTargetedAnnouncementCursor.getCount() > 0){
            nonTargetedAnnouncementCursor.moveToFirst();
            for(int i=0;i<nonTargetedAnnouncementCursor.getCount();i++){
                //We found a non targeted announcement;
                QMAnnouncement nonTargetedAnnouncement = init(nonTargetedAnnouncementCursor, i);

                String announcementId = nonTargetedAnnouncement.getAnnouncementId();

                currentValidAnnouncements.add(announcementId);

                nonTargetedAnnouncementCursor.moveToNext();
            }
        }
        nonTargetedAnnouncementCursor.close();

        return currentValidAnnouncements;
    }

    private boolean isTargetedAnnouncementApplicableToCurrentUser(String announcementId, QMAttendee currentAttendee, AnnouncementTargetingsDAO announcementTargetingsDAO){
        //loop through the targetings and combine their results with each targeting's AND/OR operation
        //the first targeting sets the starting result
        boolean result = false;

        //If the announcement id is not in the targeting table, it applies without further work
        Cursor targetingItems = announcementTargetingsDAO.getItemsForAnnouncement(announcementId);

        if(targetingItems.getCount() > 0){
            targetingItems.moveToFirst();

            for(int i=0; i<targetingItems.getCount();i++){

                QMAnnouncementTargeting announcementTargeting = announcementTargetingsDAO.init(targetingItems, i);

                boolean currentTargetingResult = isSingleAnnouncementTargetingValidForCurrentUser(announcementTargeting, currentAttendee);

                // Example: rules true, then false with AND, then true with OR give (true AND
                // false) OR true, which is true. There is no precedence between the operations;
                // they are applied strictly in row order.
                if(i == 0){
                    result = currentTargetingResult;
                }else{
                    String operation = announcementTargeting.getOperation();

                    // The operation is compared case-insensitively. Any value other than AND or OR
                    // leaves the running result unchanged, so that rule has no effect.
                    if(operation.equalsIgnoreCase("AND")){
                        if(result && currentTargetingResult){
                            result = true;
                        }else{
                            result = false;
                        }
                    }else if(operation.equalsIgnoreCase("OR")){
                        if(!result && !currentTargetingResult){
                            result = false;
                        }else{
                            result = true;
                        }
                    }
                }

            }

        }else{
            result = true;
        }
        targetingItems.close();
        return result;
    }


    /**
     * The rule names an attendee field, a condition and a value. An empty condition or "equal"
     * means case-insensitive equality, "contain" means case-insensitive substring, and any other
     * condition never matches.
     */
    protected boolean isSingleAnnouncementTargetingValidForCurrentUser(QMAnnouncementTargeting announcementTargeting, QMAttendee currentAttendee){

        boolean toReturn = false;

        String condition = announcementTargeting.getCondition();
        String attendeeValue = currentAttendee.getString(announcementTargeting.getField());
        String announcementValue = announcementTargeting.getValue();

        // For the "category" field the attendee column is ignored. The rule matches if any of the
        // attendee's category titles meets the condition, and the loop stops at the first match.
        if(announcementTargeting.getField().equalsIgnoreCase("category")){
            Cursor targetedCategoryCursor = mCategoryDAO.getCategoriesListFilteredByAttendees(currentAttendee.getAttendeeId());
            targetedCategoryCursor.moveToFirst();
            while(!targetedCategoryCursor.isAfterLast()){

                String data = targetedCategoryCursor.getString(targetedCategoryCursor.getColumnIndex("title"));

                if(TextUtils.isEmpty(condition) || condition.equalsIgnoreCase("equal")){

                    if(data.equalsIgnoreCase(announcementValue)){
                        toReturn = true;
                        break;
                    }

                }else if(condition.equalsIgnoreCase("contain")){

                    if(TextUtility.toLower(data).contains(TextUtility.toLower(announcementValue))){
                        toReturn = true;
                        break;
                    }

                }

                targetedCategoryCursor.moveToNext();
            }

            targetedCategoryCursor.close();
            return toReturn;
        }
        // An attendee with no value in the named field never matches, whatever the condition.
        // Example: field company, condition contain and value lab match an attendee value of
        // 'Research Lab'.
        if(!TextUtility.isEmpty(attendeeValue)){

            if(TextUtils.isEmpty(condition) || condition.equalsIgnoreCase("equal")){

                if(attendeeValue.equalsIgnoreCase(announcementValue)){
                    toReturn = true;
                }

            }else if(condition.equalsIgnoreCase("contain")){

                if(TextUtility.toLower(attendeeValue).contains(TextUtility.toLower(announcementValue))){
                    toReturn = true;
                }

            }
        }else{
            toReturn = false;
        }




        return toReturn;
    }

}
