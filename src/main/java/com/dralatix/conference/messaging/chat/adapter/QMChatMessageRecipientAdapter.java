/*
 * Supplies attendee name suggestions for the chat recipient token field, with the same query and
 * binding path as the compose-screen adapter but with no selection listener. It starts with no
 * cursor and gets rows only once a filter run returns one. It exposes its DAO so the recipient
 * list can rebuild Recipient objects from the rows the user picks.
 */
package com.dralatix.conference.messaging.chat.adapter;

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

public class QMChatMessageRecipientAdapter extends QMCursorAdapter2 {

    /**
     * Shared with QMChatMessageRecipientList through getAttendeeDAO, so both read rows with the
     * same DAO.
     */
    private final AttendeeDAO mAttendeeDAO;

    public QMChatMessageRecipientAdapter(Context context, AttendeeDAO attendeeDAO, QMStyleSheet style) {
        // A null initial cursor means the list is empty until the first filter query supplies
        // rows.
        super(context, style, null, true);
        this.mAttendeeDAO = attendeeDAO;
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        QMAttendee msgAttendee = mAttendeeDAO.init(cursor);
        TextView autoCompleteTextView = (TextView) view.findViewById(R.id.autoCompleteTextView);
        TextUtility.setText(autoCompleteTextView, msgAttendee.getFullName());
    }

    @Override
    protected void styleContents(View view) {
        if(view instanceof TextView) {
            // Body text colour, not title colour, is used here, and only when the root view is a
            // TextView.
            TextUtility.setTextColor((TextView)view, mStyleSheet.getBodyTextColor());
        }
    }

    @Override
    protected int getLayoutByViewType(int viewType) {
        return R.layout.auto_complete_text;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {

        // A provider set on the adapter replaces the DAO search entirely.
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }

        // Null input yields no rows instead of every attendee.
        if(constraint == null){
            return null;
        }
        return mAttendeeDAO.getAttendeesAvailableForMessagingFilterByName(constraint.toString());
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        QMAttendee attendee = mAttendeeDAO.init(cursor);
        // Returns only the name; the token field builds its Recipient from the row itself in
        // convertSelectionToString.
        return attendee.getFullName();
    }

    public AttendeeDAO getAttendeeDAO(){
        return mAttendeeDAO;
    }
}
