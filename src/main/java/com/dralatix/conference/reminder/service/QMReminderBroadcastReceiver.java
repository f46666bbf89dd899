/*
 * Receives reminder alarms, shows each as a notification and records it through the push-message
 * DAO of the current event. Its set and cancel methods build intents that target this class, using
 * the notification id as the PendingIntent request code. A static map shares state between the
 * scheduling instance and the receiver instances the system creates in the same process: it lists
 * known ids and whether each was shown within the last minute.
 */
package com.dralatix.conference.reminder.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.pushmessaging.dao.DataHolder;
import com.dralatix.conference.pushmessaging.dao.PushMessageDAOImpl;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.core.tools.notification.NotifierImpl;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class QMReminderBroadcastReceiver extends BroadcastReceiver {

    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION_TITLE = "notification_title";
    public static final String NOTIFICATION_TEXT = "notification_text";
    public static final String NOTIFICATION_DEEP_LINK_URI = "notification_deep_link_uri";
    public static final String NOTIFICATION_UUID = "notification_uuid";

    /**
     * These fields cache the DAO together with the event it was built for, so
     * saveOnNotificationCenter rebuilds it only when the current event object changes.
     */
    private static PushMessageDAOImpl mPushMessageDAO;
    private static QMQuickEvent mPushMessageEvent;

    /**
     * A value of false means scheduled and not yet shown, and true means shown within the last
     * minute. The keys are the ids that cancelAllAlarms cancels.
     */
    private static Map<Integer, Boolean> mAlarmShownListMap = new HashMap<>();
    static final String TAG = QMReminderBroadcastReceiver.class.getSimpleName();

    /**
     * This field is null when nothing injects it. onReceive then creates a NotifierImpl on first
     * use.
     */
    @Inject
    Notifier mNotifier;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Extras must be present, or the next line throws. A missing id reads as 0.
        Bundle extras = intent.getExtras();
        String uuid = extras.getString(NOTIFICATION_UUID);
        final int id = extras.getInt(NOTIFICATION_ID);
        String title = extras.getString(NOTIFICATION_TITLE);
        String message = extras.getString(NOTIFICATION_TEXT);
        String deepLinkUri = extras.getString(NOTIFICATION_DEEP_LINK_URI);

        Intent actionIntent = null;
        // Intents without a text extra do nothing. Both setAlarm and setRepeatedAlarm always put
        // one.
        if (message != null) {
            Log.d(TAG, "onReceive() notification");
            if (mNotifier == null) {
                mNotifier = new NotifierImpl(context);
            }

            // The notification gets a tap action only when a deep link was supplied. Otherwise a
            // null intent is passed to the notifier.
            if (!TextUtility.isEmpty(deepLinkUri)) {
                actionIntent = new Intent(Intent.ACTION_VIEW);
                actionIntent.addCategory("com.dralatix.cepmeetings17");
                Uri uri = Uri.parse(deepLinkUri);
                actionIntent.setData(uri);
            }

            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);

            // If the same id fires again while its entry is true, no second notification is shown.
            // Saving to the notification center below still runs every time.
            Boolean isShow = mAlarmShownListMap.get(id);
            if (isShow == null || !isShow) {
                mNotifier.showNotification(context, null, id, title, message, actionIntent, null, largeIcon);
                mAlarmShownListMap.put(id, true);
            }

            if(!saveOnNotificationCenter(context, uuid, String.valueOf(id), title, message, deepLinkUri)){
                Log.d(TAG,"Unavailable to save on Notification Center.");
            }

            // The handler is bound to the calling thread's looper. After 60 seconds it resets the
            // entry to false, but only if the entry still exists, so an id cancelled in between is
            // not re-added.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAlarmShownListMap.containsKey(id)) {
                        mAlarmShownListMap.put(id, false);
                    }
                }
            }, 60000); //the alarm will be enable in a minute
        }
    }

    /**
     * The first trigger is now, and the alarm repeats every time milliseconds. No deep link or
     * uuid is attached, so saveOnNotificationCenter returns false for these alarms.
     */
    public void setRepeatedAlarm(Context context, long time, int notificationId, String notificationTitle, String notificationMessage) {
        Intent intent = new Intent(context, QMReminderBroadcastReceiver.class);
        intent.putExtra(NOTIFICATION_ID, notificationId);
        intent.putExtra(NOTIFICATION_TITLE, notificationTitle);
        intent.putExtra(NOTIFICATION_TEXT, notificationMessage);

        // The request code is the id, so each id gets its own PendingIntent. Flags are 0, so an
        // existing PendingIntent keeps its old extras.
        PendingIntent pi = PendingIntent.getBroadcast(context, notificationId, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), time, pi);

        // An existing entry is left as it is, so a true marker set by a recent showing is not
        // reset.
        if (!mAlarmShownListMap.containsKey(notificationId)) {
            mAlarmShownListMap.put(notificationId, false);
        }
    }

    public void cancelAllAlarms(Context context) {
        Intent intent = new Intent(context, QMReminderBroadcastReceiver.class);
        // Only ids present in the in-memory map are cancelled. The bare intent matches each
        // scheduled one because the request code and target class agree.
        for (Map.Entry<Integer, Boolean> entry : mAlarmShownListMap.entrySet()) {
            PendingIntent pi = PendingIntent.getBroadcast(context, entry.getKey(), intent, 0);
            QMAlarmHelper.cancel(context, pi);
        }
        mAlarmShownListMap.clear();
    }

    public void cancelAlarm(Context context, int notificationId) {
        Intent intent = new Intent(context, QMReminderBroadcastReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, notificationId, intent, 0);
        QMAlarmHelper.cancel(context, pi);
        // The id is dropped from the map, so cancelAllAlarms will not touch it again.
        mAlarmShownListMap.remove(notificationId);
    }

    public void setAlarm(Context context, long time, int notificationId, String notificationTitle, String notificationMessage, String uri, String uuid) {
        Intent intent = new Intent(context, QMReminderBroadcastReceiver.class);
        intent.putExtra(NOTIFICATION_ID, notificationId);
        intent.putExtra(NOTIFICATION_TITLE, notificationTitle);
        intent.putExtra(NOTIFICATION_TEXT, notificationMessage);
        intent.putExtra(NOTIFICATION_DEEP_LINK_URI, uri);
        intent.putExtra(NOTIFICATION_UUID, uuid);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent, so setting the
        // same id again updates its text and link.
        PendingIntent pi = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        QMAlarmHelper.set(context, AlarmManager.RTC_WAKEUP, time, pi);

        if (!mAlarmShownListMap.containsKey(notificationId)) {
            mAlarmShownListMap.put(notificationId, false);
        }
    }

    public boolean isEmpty() {
        return mAlarmShownListMap.isEmpty();
    }

    public boolean isInAlarmList(int notificationId) {
        return mAlarmShownListMap.containsKey(notificationId);
    }

    /**
     * Returns true only when the DAO reports a save. It returns false when there is no current
     * event, no deep link, or a link that matches none of the component keys.
     */
    private boolean saveOnNotificationCenter(Context context, String uuid, String pushMessageId, String title, String message, String deepLinkUri){
        boolean flag = false;
        // The DAO is made for the current event and kept in a static field until the current
        // event changes.
        AppComponentAccessor accessor = new AppComponentAccessor(context.getApplicationContext());
        QMMultiEventManager multiEventManager = accessor.getAppComponent()
                .getMultiEventManager();
        QMQuickEvent mQMQuickEvent = multiEventManager.getCurrentQuickEvent();
        // The events are compared by reference, so any different current event object causes a new
        // DAO. A null event leaves the DAO null.
        if(mPushMessageDAO == null || mQMQuickEvent != mPushMessageEvent){
            mPushMessageEvent = mQMQuickEvent;
            if(mQMQuickEvent!=null)
                mPushMessageDAO = new PushMessageDAOImpl(
                        mQMQuickEvent.getQMContext(),
                        mQMQuickEvent.getQMLocaleAccessor(),
                        mQMQuickEvent.getDatabaseManager());
            else
                mPushMessageDAO = null;
        }

        if(mPushMessageDAO!= null) {
            // Alarms set without a deep link cannot be classified
            if (TextUtility.isEmpty(deepLinkUri)) {
                return flag;
            }

            DataHolder.Builder mDataHolderBuilder = new DataHolder.Builder()
                    .uuid(uuid)
                    .timestamp(System.currentTimeMillis())
                    .pushMessageId(pushMessageId)
                    .eventName(title)
                    .message(message)
                    .deeplinkUri(deepLinkUri);

            // The keys are checked in order by substring. A link containing the quick meetings key
            // is typed as a meeting even if it also contains another key. Schedule and event links
            // both become session reminders.
            if(deepLinkUri.contains(QMQuickMeetingsComponent.getComponentKey())){
                mDataHolderBuilder.type(QMPushMessagingComponent.TYPE_QUICK_MEETING);
            } else if (deepLinkUri.contains(QMMyScheduleComponent.getComponentKey())) {
                mDataHolderBuilder.type(QMPushMessagingComponent.TYPE_SESSION_REMINDER);
            } else if(deepLinkUri.contains(QMEventsComponent.getComponentKey())){
                mDataHolderBuilder.type(QMPushMessagingComponent.TYPE_SESSION_REMINDER);
            } else {
                return flag;
            }

            DataHolder mDataHolder = mDataHolderBuilder.build();
            flag = mPushMessageDAO.saveNotification(mDataHolder);
        }
        return flag;
    }
}
