/*
 * Attendee list adapter whose background filter chooses between the inherited attendee search and
 * a category-restricted search from AttendeeCategoryDAOImpl, depending on whether a category id
 * was given at construction.
 */
package com.dralatix.conference.attendees.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.attendees.category.dao.AttendeeCategoryDAOImpl;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

/**
 * Adapter that narrows the attendee search to one category when a category id was supplied.
 */
public class CategorizedAttendeeWidgetCursorAdapter extends AttendeesWidgetCursorAdapter {

    /**
     * Both fields are set once in the constructor and read only by runQueryOnBackgroundThread.
     */
    private AttendeeCategoryDAOImpl mCategoryDAO;
    private String mCurrentCategoryId;

    public CategorizedAttendeeWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent qmEvent, QMStyleSheet styleSheet,
            AttendeeDAO attendeeDAO, AttendeeCategoryDAOImpl categoryDAO, String categoryId) {
        super(context, cursor, qmEvent, styleSheet, attendeeDAO);
        this.mCurrentCategoryId = categoryId;
        this.mCategoryDAO = categoryDAO;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor;
        // Without a category the plain attendee search runs; it reports its own row count.
        if (TextUtility.isEmpty(mCurrentCategoryId)) {
            cursor = super.runQueryOnBackgroundThread(constraint);
        } else {
            cursor = mCategoryDAO.getCategoryFilteredByUniversalFilter(constraint.toString(), mCurrentCategoryId);
            // Keeps observers in step the same way the inherited search does, here with the count
            // of the category-filtered cursor.
            notifyRowCountToObserver(cursor.getCount());
        }
        return cursor;
    }
}
