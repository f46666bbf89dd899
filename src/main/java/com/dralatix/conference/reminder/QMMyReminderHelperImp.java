/*
 * Schedules, cancels and tracks on/off state for local reminders of "my schedule" items, 15
 * minutes before each item starts. addToMyReminder looks the item up as an event or as a meeting
 * and builds the date, times, location and deep-link id. It then parses the start moment,
 * subtracts the lead time and hands a notification to the shared QMReminderBroadcastReceiver,
 * keyed by the hash of the schedule object id. Two boolean preferences control the feature:
 * "myScheduleReminderIsActive" gates every add, and "applicationLocalReminderVisibility" only
 * records whether the feature is shown. Both read as true when absent.
 */
package com.dralatix.conference.reminder;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.dao.MyScheduleDAOImpl;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAOImpl;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference.reminder.service.QMReminderBroadcastReceiver;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QMMyReminderHelperImp implements QMMyReminderHelper {

    /**
     * A single static receiver instance serves every helper. It is only used to schedule and
     * cancel alarms, and the receiver's bookkeeping map is static as well, so all helpers share
     * one set of known ids.
     */
    private static final QMReminderBroadcastReceiver mAlarm = new QMReminderBroadcastReceiver();
    private static final int REMINDER_MINUTES_BEFORE = 15;

    private Context mContext;
    private QMQuickEvent mQMQuickEvent;
    private QuickEventComponent mQuickEventComponent;
    private EventDAO mEventDAO;
    private MeetingDAO mMeetingDAO;
    private MyScheduleDAO mMyScheduleDAO;
    private Localer mLocaler;
    private QMSharedPreferenceManager mQMSharedPreferenceManager;
    private QMComponentNavigator mComponentNavigator;


    /**
     * The meeting DAO is built before the schedule DAO because the schedule DAO takes both object
     * type names, the same names that addToMyReminder compares against to pick a branch.
     */
    public QMMyReminderHelperImp(Context context, QMEventsComponent eventsComponent) {
        mContext = context;
        mQMQuickEvent = eventsComponent.getQMQuickEvent();
        mQuickEventComponent = mQMQuickEvent.getQuickEventComponent();
        mEventDAO = eventsComponent.getEventDAO();
        mMeetingDAO = new MeetingDAOImpl(
                mQMQuickEvent.getQMContext(),
                mQMQuickEvent.getQMEventLocaleManager(),
                mQMQuickEvent.getDatabaseManager());
        mMyScheduleDAO = new MyScheduleDAOImpl(
                mQMQuickEvent.getQMContext(),
                mQMQuickEvent.getQMEventLocaleManager(),
                mQMQuickEvent.getDatabaseManager(),
                mQMQuickEvent,
                mEventDAO.getObjectTypeName(),
                mMeetingDAO.getObjectTypeName());
        mLocaler = mQMQuickEvent.getLocaler();
        // Built on the application context, so the preference store does not change when
        // setContext later swaps mContext.
        mQMSharedPreferenceManager = new QMSPManagerImpl(mContext.getApplicationContext());
        mComponentNavigator = mQuickEventComponent.getComponentNavigator();
    }

    @Override
    public void turnOffMyReminder() {
        // The flag is written false before cancelling, so any later addToMyReminder call is
        // skipped. cancelAllAlarms only reaches ids the receiver's in-memory map holds.
        mQMSharedPreferenceManager.putBooleanSharedPreferences("myScheduleReminderIsActive", false);
        mAlarm.cancelAllAlarms(mContext.getApplicationContext());
    }

    @Override
    public void turnOnMyReminder(Cursor mySchedulecursor) {
        // The flag must be true before the loop, because addToMyReminder checks it. If it were
        // left false, every row would be skipped. A null cursor still turns the flag on, but
        // nothing is scheduled.
        mQMSharedPreferenceManager.putBooleanSharedPreferences("myScheduleReminderIsActive", true);
        if (mySchedulecursor != null) {
            // Each row index is passed to the schedule DAO, which builds the item from that cursor
            // position. The cursor is closed only after all rows are read.
            for (int i = 0; i < mySchedulecursor.getCount(); i++) {
                QMMySchedule mySchedule = mMyScheduleDAO.init(mySchedulecursor, i);
                addToMyReminder(mySchedule);
            }
            mySchedulecursor.close();
        }

    }

    @Override
    public void addToMyReminder(QMMySchedule myScheduleObject) {

        // The default is true, so reminders are active until turnOffMyReminder or
        // enableReminderFeature writes false.
        if (mQMSharedPreferenceManager.getBooleanSharedPreferences("myScheduleReminderIsActive", true)) {
            String eventDate = "";
            String startTime = "";
            String endTime = "";
            String location = "";
            String uuid = "";

            // For events, the dates, times and location all come from the event, and the deep-link
            // id is the schedule object id. For meetings, the start and end times come from the
            // schedule object itself, and the deep-link id is the meeting's own id.
            if (myScheduleObject.getObjectType().equals(mEventDAO.getObjectTypeName())) {
                QMEvent event = null;
                try {
                    event = mEventDAO.init(myScheduleObject.getMyScheduleObjectId());
                    eventDate = event.getEventDate();
                    startTime = event.getStartTime();
                    endTime = event.getEndTime();
                    location = event.getLocation();
                    uuid = myScheduleObject.getMyScheduleObjectId();
                } finally {
                    if (event != null) {
                        event.invalidate();
                    }
                }
            } else if (myScheduleObject.getObjectType().equals(mMeetingDAO.getObjectTypeName())) {
                QMMeeting meeting = null;
                try {
                    meeting = mMeetingDAO.init(myScheduleObject.getMyScheduleObjectId());
                    eventDate = meeting.getMeetingDate();
                    startTime = myScheduleObject.getStartTime();
                    endTime = myScheduleObject.getEndTime();
                    location = meeting.getLocation();
                    uuid = meeting.getMeetingId();
                } finally {
                    if (meeting != null) {
                        meeting.invalidate();
                    }
                }
            } else {
                // An item of any other type is logged and no alarm is set.
                QL.with(mQMQuickEvent.getQMContext(), this).e("The object passed to reminder is not recognized");
                return;
            }

            try {
                // The pattern needs eventDate in yyyy-MM-dd form and startTime in HH:mm:ss form,
                // parsed in the default time zone. A mismatch throws ParseException, which the
                // catch below logs, and no alarm is set.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateString = eventDate + " " + startTime;
                Date convertedDate = sdf.parse(dateString);
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.setTime(convertedDate);
                // Example: startTime "09:30:00" gives a trigger at 09:15:00 on the event date.
                calendar.add(Calendar.MINUTE, -REMINDER_MINUTES_BEFORE); //Diference in minutes to the start time
                long time = calendar.getTimeInMillis();
                long currentTime = System.currentTimeMillis();

                // With a trigger at 09:15:00, the alarm is still set if the current time is up to
                // 09:16:00. Anything later is dropped silently.
                if (currentTime <= (time + 60000)) { //Still set up to 60sec after the reminder time

                    // This hash becomes the notification id and PendingIntent request code, so
                    // removeFromMyReminder must be given the same hashCode of the schedule object
                    // id. Two ids with equal hashes would replace each other's alarm.
                    int title = myScheduleObject.getMyScheduleObjectId().hashCode();
                    String appName = mQMQuickEvent.getAppShortName();

                    StringBuilder message = new StringBuilder();
                    message.append(myScheduleObject.getTitle());
                    message.append(System.getProperty("line.separator"));
                    // The last three characters are dropped to remove the seconds, so "09:30:00"
                    // becomes "09:30". Both times must be at least three characters long, or
                    // substring throws.
                    message.append(startTime.substring(0, startTime.length() - 3));
                    message.append(" - ");
                    message.append(endTime.substring(0, endTime.length() - 3));
                    if (!TextUtility.isEmpty(location)) {
                        message.append(System.getProperty("line.separator"));
                        message.append(location);
                    }

                    // The type test repeats the branch chosen above, and unknown types have
                    // already returned, so one of the two links is built here.
                    String deepLink = null;
                    if (myScheduleObject.getObjectType().equals(mEventDAO.getObjectTypeName())) {
                        deepLink = mComponentNavigator.createDeepLinkUri(mQuickEventComponent.getEventsComponent(), uuid).toString();
                    } else if (myScheduleObject.getObjectType().equals(mMeetingDAO.getObjectTypeName())) {
                        deepLink = mComponentNavigator.createDeepLinkUri(mQuickEventComponent.getQuickMeetingsComponent(), uuid).toString();
                    }

                    // The app short name becomes the notification title and the app uuid goes in
                    // as NOTIFICATION_UUID. The item's own id reaches the receiver only inside the
                    // deep link.
                    mAlarm.setAlarm(
                            mContext.getApplicationContext(),
                            time,
                            title,
                            appName,
                            message.toString(),
                            deepLink,
                            mQMQuickEvent.getAppUuid());
                }
            } catch (ParseException e) {
                QL.with(mQMQuickEvent.getQMContext(), this).e(e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void removeFromMyReminder(int myScheduleObjectId) {
        // The id must match the hash used when the alarm was set. The receiver builds a bare
        // intent with that request code, which matches the scheduled PendingIntent because extras
        // are ignored when matching.
        mAlarm.cancelAlarm(mContext.getApplicationContext(), myScheduleObjectId);
    }

    @Override
    public boolean isMyReminderEnabled() {
        // Same key and default as the gate in addToMyReminder.
        return mQMSharedPreferenceManager.getBooleanSharedPreferences("myScheduleReminderIsActive", true);
    }

    /**
     * This will handle the visibility of the Local Reminder feature at application level
     *
     * @return true if it is visible false otherwise.
     */
    public boolean reminderFeatureIsActive() {
        // This is a separate key from the schedule reminder flag. Only enableReminderFeature
        // writes it here.
        return mQMSharedPreferenceManager.getBooleanSharedPreferences("applicationLocalReminderVisibility", true);
    }

    /**
     * Enable or disable the reminder feature
     *
     * @param isEnable If the param is true the feature is enable
     */
    public void enableReminderFeature(boolean isEnable) {
        mQMSharedPreferenceManager.putBooleanSharedPreferences("applicationLocalReminderVisibility", isEnable);
        // On the first call, before the user has ever chosen, the schedule reminder is stored as
        // off. This overrides the true default used by isMyReminderEnabled and addToMyReminder.
        if (!mQMSharedPreferenceManager.containsKey("myScheduleReminderIsActive")) {
            mQMSharedPreferenceManager.putBooleanSharedPreferences("myScheduleReminderIsActive", false);
        }
    }

    /**
     * Only mContext changes. The preference manager keeps the application context it was built
     * with.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    public void setMeetingDAO(MeetingDAO meetingDAO) {
        mMeetingDAO = meetingDAO;
    }

    public void setMyScheduleDAO(MyScheduleDAO myScheduleDAO) {
        mMyScheduleDAO = myScheduleDAO;
    }

    public void setEventDAO(EventDAO eventDAO) {
        mEventDAO = eventDAO;
    }

    /**
     * Only the navigation component source is replaced. mQMQuickEvent and the DAOs keep their
     * values from the constructor.
     */
    public void setEventsComponent(QMEventsComponent qmEventsComponent) {
        mQuickEventComponent = qmEventsComponent.getQuickEventComponent();
    }

    public void setLocaler(Localer localer) {
        mLocaler = localer;
    }

    public void setQMSharedPreferenceManager(QMSharedPreferenceManager QMSharedPreferenceManager) {
        mQMSharedPreferenceManager = QMSharedPreferenceManager;
    }
}
