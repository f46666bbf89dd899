/*
 * Manages a calendar-strip header above a sticky-header list. setup inflates the strip into the
 * root's header container and must run before setData, which feeds the strip the list cursor once
 * and then asks the callback for an initial scroll target. Header visibility follows both whether
 * the cursor has rows and whether the caller wants the strip shown. save and restore toggle a flag
 * that the owning list uses to decide whether to apply its own saved position.
 */
package com.dralatix.conference.events.view;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.ui.widget.QMCalendarStripWidget;
import com.dralatix.utility.TextUtility;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ScheduleCalendarStripProvider {

    private QMCalendarStripWidget mCalendarStrip;

    private LinearLayout mHeader;

    @NonNull
    private Callback mCallback;

    /**
     * Set after the first visible setData, so the strip data and the initial scroll happen once
     * per setup; setup resets it.
     */
    private boolean mHasMadeCalendar = false;

    private boolean mCanRestore = false;

    public void setOnLoadedCallback(@NonNull Callback callback) {
        mCallback = callback;
    }

    public void save() {
        mCanRestore = false;
    }

    /**
     * Returns the previous flag and then sets it. For example, save() then restore() gives false,
     * and a second restore() gives true until the next save().
     */
    public boolean restore() {
        boolean wasCached = mCanRestore;
        mCanRestore = true;
        return wasCached;
    }

    public void setup(Context context, QMQuickEvent qmQuickEvent, LayoutInflater inflater, ViewGroup root, StickyListHeadersListView listView) {
        // add the calendar to the header view
        mCalendarStrip = new QMCalendarStripWidget(context, qmQuickEvent, listView);
        View v = mCalendarStrip.createView(root, inflater);

        mHeader = (LinearLayout) root.findViewById(R.id.header);
        // Fails at once when the root layout has no header container.
        if (mHeader == null)
            throw new IllegalStateException("Cannot find header container for event calendar");
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeader.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        mHeader.addView(v);
        mHasMadeCalendar = false;
    }

    public void setHeaderVisibility(boolean isVisible) {
        if (isVisible)
            TextUtility.setViewVisibility(mHeader, View.VISIBLE);
        else
            TextUtility.setViewVisibility(mHeader, View.GONE);
    }

    public void setData(@NonNull  Cursor cursor, boolean isVisible) {
        if(mCalendarStrip != null){
            if (isVisible) {
                if (!mHasMadeCalendar) {
                    // The initial scroll runs only when the strip accepts the data, but the made
                    // flag is set either way, so a rejected cursor is not retried.
                    if (mCalendarStrip.setData(cursor)) {
                        performInitialScroll(cursor);
                    }
                    mHasMadeCalendar = true;
                }
                // Listeners are bound on every visible call, not only the first one.
                mCalendarStrip.bindListeners();
            }
            // A null or empty cursor hides the header even when visibility is requested.
            setHeaderVisibility((cursor != null && cursor.getCount() > 0) && isVisible);
        }
    }

    protected void performInitialScroll(@NonNull Cursor cursor) {
        // Without a callback no scroll happens, and the strip keeps its own date.
        if (mCallback != null && mCalendarStrip != null) {
            EventDAO.ListItemDate item = mCallback.scrollToCurrentOrNextItem(cursor);
            if (item != null)
                mCalendarStrip.setCurrentDate(item.date);
        }
    }

    public interface Callback {
        EventDAO.ListItemDate scrollToCurrentOrNextItem(Cursor cursor);
    }
}
