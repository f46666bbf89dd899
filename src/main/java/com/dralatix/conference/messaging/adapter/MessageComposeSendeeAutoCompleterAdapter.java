/*
 * Supplies attendee name suggestions for a message recipient field from a database cursor. Typed
 * text reaches runQueryOnBackgroundThread, which asks the DAO for matching attendees unless a
 * filter query provider is set. bindContents then shows each row's full name in the
 * auto_complete_text layout. When a row is converted back to text, convertToString returns the
 * full name and also reports that name and the attendee's object id to the listener.
 */
package com.dralatix.conference.messaging.adapter;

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

public class MessageComposeSendeeAutoCompleterAdapter extends QMCursorAdapter2 {

    /**
     * Optional; convertToString checks for null before notifying, so a null listener only turns
     * off the selection report.
     */
    private MessageSendeeAutoCompleterListener mListener;

    private AttendeeDAO mAttendeeDAO;

    public interface MessageSendeeAutoCompleterListener {
        void onAttendeeSelected(String name, String attendeeId);
    }

    public MessageComposeSendeeAutoCompleterAdapter(Context context, AttendeeDAO attendeeDAO, QMStyleSheet style, Cursor c, int flags, boolean hasListItemClick, MessageSendeeAutoCompleterListener listener) {
        super(context, style, c, hasListItemClick);
        mListener = listener;
        mAttendeeDAO = attendeeDAO;
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        // The DAO builds the attendee from the row the cursor is currently positioned on, so the
        // cursor must already point at the row being bound.
        QMAttendee msgAttendee = mAttendeeDAO.init(cursor);
        TextView autoCompleteTextView = (TextView) view.findViewById(R.id.autoCompleteTextView);
        TextUtility.setText(autoCompleteTextView, msgAttendee.getFullName());
    }

    @Override
    protected void styleContents(View view) {
        // Only a TextView root gets the title colour; any other root view is left unstyled.
        if(view instanceof TextView) {
            TextUtility.setTextColor((TextView)view, mStyleSheet.getTitleColor());
        }
    }

    @Override
    protected int getLayoutByViewType(int mViewType) {
        // Every view type uses the same layout, so the view type argument has no effect.
        return R.layout.auto_complete_text;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {

        // A provider set on the adapter takes precedence over the DAO name search.
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }

        // A null constraint gives a null cursor, meaning no suggestions rather than the full
        // attendee list.
        if(constraint == null){
            return null;
        }
        return mAttendeeDAO.getAttendeesAvailableForMessagingFilterByName(constraint.toString());
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        QMAttendee attendee = mAttendeeDAO.init(cursor);
        String customString = attendee.getFullName();

        // This runs on every conversion, not only when a row is tapped, and passes the attendee's
        // object id.
        if(mListener != null) {
            mListener.onAttendeeSelected(customString,attendee.getObjectId());
        }

        return customString;

    }

}
