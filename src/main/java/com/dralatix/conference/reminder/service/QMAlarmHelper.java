/*
 * Looks up AlarmManager once, caches it in a static field and routes cancel and set calls through
 * it. set schedules through setAlarmClock.
 */
package com.dralatix.conference.reminder.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

public class QMAlarmHelper {
    private static AlarmManager mAlarmManager;

    private static AlarmManager getAlarmMgr(Context context) {
        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        return mAlarmManager;
    }

    public static void cancel(Context context, PendingIntent pendingIntent) {
        getAlarmMgr(context).cancel(pendingIntent);
    }

    public static void set(Context context, int type, long triggerAtMillis, PendingIntent pendingIntent) {
        // The same PendingIntent serves both as the alarm clock's show intent and as the operation
        // fired at triggerAtMillis.
        getAlarmMgr(context).setAlarmClock(new AlarmManager.AlarmClockInfo(triggerAtMillis, pendingIntent), pendingIntent);
    }
}
