/*
 * Supplies attendee-name suggestions for an auto-complete text field, backed by a database cursor.
 * When the widget filters, runQueryOnBackgroundThread uses a filter query provider if one is set,
 * and otherwise asks the DAO for attendees whose name matches the typed text, leaving out the
 * current user. bindContents turns each row into a QMAttendee through the same DAO and shows its
 * full name in the style sheet's title color. When a row is turned into the field's text,
 * convertToString also passes that attendee's name and object id to the listener.
 */
package com.dralatix.conference.quickmeetings.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter2;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QuickMeetingInviteeAutoCompleterAdapter extends
        QMCursorAdapter2 {

    /**
     * Callback that receives the name and object id of the attendee whose row was just converted
     * to text.
     */
    public static interface QuickMeetingInviteeAutoCompleterListener {

        public void onAttendeeSelected(String attendeeName, String attendeeId);
    }

    /**
     * May be null, in which case conversion still returns the name but reports nothing.
     */
    private QuickMeetingInviteeAutoCompleterListener mListener;

    /**
     * Used both to run the filter query and to read attendees from cursor rows, so it must match
     * the cursor's columns.
     */
    private AttendeeDAO mAttendeeDAO;

    public QuickMeetingInviteeAutoCompleterAdapter(Context context,
            QMStyleSheet styleSheet, Cursor c, AttendeeDAO dao,
            QuickMeetingInviteeAutoCompleterListener listener) {
        super(context, styleSheet, c);
        mListener = listener;
        mAttendeeDAO = dao;
    }

    @Override
    protected int getLayoutByViewType(int viewType) {
        return R.layout.auto_complete_text;
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        // Reads the attendee from the cursor's current row, which the adapter has positioned
        // before binding.
        QMAttendee attendee = mAttendeeDAO.init(cursor);
        TextView autoTextSuggestion = (TextView) view
                .findViewById(R.id.autoCompleteTextView);
        TextUtility.setText(autoTextSuggestion,
                attendee.getFullName());
        TextUtility.setTextColor(autoTextSuggestion, getStyleSheet()
                .getTitleColor());
    }

    @Override
    protected void styleContents(View view) {

    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A provider set on the adapter takes precedence, so the DAO query below then never runs.
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }

        // Turns a null constraint into an empty string so the toString call below cannot throw.
        if (constraint == null) {
            constraint = "";
        }

        Cursor cursor = mAttendeeDAO
                .getAttendeesFilterByNameWithoutCurrentUser(constraint
                        .toString());

        return cursor;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        QMAttendee attendee = mAttendeeDAO.init(cursor);

        String attendeeFullName = attendee.getFullName();
        // The listener is told on every conversion, not only when a user picks an item.
        if (mListener != null) {
            mListener.onAttendeeSelected(attendeeFullName,
                    attendee.getObjectId());
        }
        return attendeeFullName;
    }
}
