/*
 * Holds back the inherited initial scroll until setDataAvailable(true) arrives, then runs it once;
 * the Boolean moves from false to true to null, and null locks it so isDataAvailable keeps
 * returning true.
 */
package com.dralatix.conference.myschedule.view;

import android.database.Cursor;

import com.dralatix.conference.events.view.ScheduleCalendarStripProvider;

public class MyScheduleCalendarStripProvider extends ScheduleCalendarStripProvider {

    // null once the initial scroll has been performed
    private Boolean mDataAvailable;

    public MyScheduleCalendarStripProvider() {
        mDataAvailable = false;
    }

    public void setDataAvailable(boolean available) {
        // After the initial scroll, later calls are ignored.
        if (mDataAvailable != null) {
            mDataAvailable = available;
        }
    }

    @Override
    protected void performInitialScroll(Cursor cursor){
        if (mDataAvailable != null && mDataAvailable) {
            super.performInitialScroll(cursor);
            mDataAvailable = null;
        }
    }

    public boolean isDataAvailable() {
        return mDataAvailable == null || mDataAvailable;
    }
}
