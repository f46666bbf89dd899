/*
 * Token input field that shows each chosen recipient as a removable chip. It listens to its own
 * token events, mirrors them into a HashSet and forwards each add or remove to an optional
 * Callback. When the user picks a suggestion, the adapter hands over a cursor row, and
 * convertSelectionToString turns that row into a Recipient through the DAO before the base class
 * handles it. init must run before any token is drawn or any suggestion is picked, because
 * getViewForObject reads the style sheet and convertSelectionToString uses the DAO.
 */
package com.dralatix.conference.messaging.chat.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.chat.model.Recipient;
import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.Collection;
import java.util.HashSet;

public class QMChatMessageRecipientList extends TokenCompleteTextView<Recipient> implements TokenCompleteTextView.TokenListener<Recipient>{

    /**
     * Only the most recently built token view is kept; each getViewForObject call overwrites it.
     */
    private TextView mTextView;
    private Callback mCallback;
    /**
     * Because Recipient equality is by id, this set holds one entry per distinct id, and
     * getRecipientCount reports that number.
     */
    private final Collection<Recipient> recipients = new HashSet<>();
    private QMStyleSheet qmStyleSheet;
    private AttendeeDAO mAttendeeDao;

    public QMChatMessageRecipientList(Context context) {
        super(context);
        setup();
    }

    public QMChatMessageRecipientList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public QMChatMessageRecipientList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    @Override
    protected View getViewForObject(Recipient object) {
        // Inflated with no parent, so the chip layout is used as a standalone view for the token.
        mTextView = (TextView) inflate(getContext(), R.layout.chat_message_recipient, null);
        mTextView.setText(object.getName());
        TextUtility.setTextColor(mTextView, qmStyleSheet.getBodyTextColor());
        return mTextView;
    }

    @Override
    protected Recipient defaultObject(String completionText) {
        return null;
    }

    private void setup() {
        // Collapses tokens when not focused, deletes a token when it is tapped, and routes token
        // events back to this view.
        allowCollapse(true);
        setTokenClickStyle(TokenClickStyle.Delete);
        setTokenListener(this);
        setShowSoftInputOnFocus(true);
    }

    public void setCallback(Callback value) {
        mCallback = value;
    }

    /**
     * Call before tokens are shown or suggestions are chosen; both the style sheet and the DAO are
     * used without null checks.
     */
    public void init(QMStyleSheet styleSheet,AttendeeDAO dao) {
        qmStyleSheet = styleSheet;
        mAttendeeDao = dao;
    }

    public Collection<Recipient> getRecipients() {
        // Returns the live set itself, so callers see later additions and removals.
        return recipients;
    }

    @Override
    public void onTokenAdded(Recipient token) {
        // The set is updated before the callback fires, so a listener reading getRecipientCount
        // already sees the new token counted.
        recipients.add(token);

        if (mCallback != null) {
            mCallback.onRecipientAdded(this, token);
        }
    }

    public int getRecipientCount(){
        return recipients.size();
    }

    @Override
    public void onTokenRemoved(Recipient token) {
        // Also updated before notifying, so the count a listener reads already excludes the
        // removed token.
        recipients.remove(token);

        if (mCallback != null) {
            mCallback.onRecipientRemoved(this, token);
        }
    }

    @Override
    protected CharSequence convertSelectionToString(Object object) {
        Recipient recipient;
        CharSequence superString;
        // A cursor row from the suggestion adapter becomes a Recipient built from the attendee id
        // and full name, so the base class receives a Recipient and not a raw row; any other
        // object is passed through unchanged.
        if (object instanceof Cursor) {
            QMAttendee qmAttendee = mAttendeeDao.init((Cursor)object);
            recipient = new Recipient(qmAttendee.getAttendeeId(), qmAttendee.getFullName());
            superString = super.convertSelectionToString(recipient);
        }else{
            superString = super.convertSelectionToString(object);
        }

        return superString;
    }

    /**
     * Receives each recipient added to or removed from the list, after the internal set has
     * changed.
     */
    public interface Callback {
        void onRecipientAdded(QMChatMessageRecipientList chatMessageRecipientList, Recipient recipient);

        void onRecipientRemoved(QMChatMessageRecipientList chatMessageRecipientList, Recipient recipient);
    }

}
