/*
 * Turns a cursor of meeting rows into list widgets grouped under two localized headers: meeting
 * invites when the current user's attendee id counts as invited for that meeting, invite responses
 * otherwise. Each row is read into a QMMeeting by the meeting DAO and wrapped in a
 * MeetingInvitationAndResponseWidget that also gets the attendee-link DAO. After the base binding,
 * the widget is told to show its right view. Tapping a row hands the meeting to the quick-meetings
 * component found by its key.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.MeetingInvitationAndResponseWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

public class MeetingInvitationsAndResponseWidgetCursorAdapter extends QMWidgetCursorAdapter<QMMeeting> {

    protected MeetingDAO mMeetingDAO;
    protected AttendeeMeetingsLinkDAO mMeetingLinksDAO;
    protected Localer mLocaler;

    public MeetingInvitationsAndResponseWidgetCursorAdapter(
            Context context,
            Cursor data,
            QMQuickEvent qmEvent,
            QMStyleSheet styleSheet,
            MeetingDAO meetingDAO,
            AttendeeMeetingsLinkDAO meetingLinksDAO) {
        super(context, data, qmEvent, styleSheet);
        this.mMeetingDAO = meetingDAO;
        this.mMeetingLinksDAO = meetingLinksDAO;
        // Reads the localer through the inherited mQMQuickEvent after the super call, not from the
        // qmEvent parameter; both header labels come from it.
        this.mLocaler = mQMQuickEvent.getLocaler();
    }

    @Override
    protected QMMeeting getCursorData(Cursor cursor) {
        return mMeetingDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMMeeting object) {
        return new MeetingInvitationAndResponseWidget(
                mContext,
                mQMQuickEvent.getQMContext(),
                mQMQuickEvent,
                mStyleSheet,
                mQMQuickEvent.getQPicContext(),
                object,
                mMeetingLinksDAO);
    }

    @Override
    protected void bindContents(ViewHolder mHolder, Context context,
                                Cursor cursor) {
        super.bindContents(mHolder, context, cursor);
        ((MeetingInvitationAndResponseWidget)mWidget).showRightView();
    }

    @Override
    public QMWidgetAction<QMMeeting> getItemClickListener(QMMeeting object) {
        return new QMWidgetAction<QMMeeting>(mContext,object) {

            @Override
            public void click(View v, QMMeeting obj) throws Exception {
                QMQuickMeetingsComponent meetingComp = (QMQuickMeetingsComponent)mQMQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
                meetingComp.showDetails(mContext, obj);
            }
        };
    }

    @Override
    public long getHeaderId(int position) {
        // Upper-casing before hashing gives every invite row one id and every response row
        // another, so the list groups rows by header.
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        QMMeeting meeting = mMeetingDAO.init(getCursor(), position);
        // The choice depends on the logged-in user's attendee id, so the same meeting can fall
        // under different headers for different users.
        boolean isInvite = meeting.isInvite(mQMQuickEvent.getQMUserManager().getUserAttendeeId());
        return isInvite ? mLocaler.getString(L.LABEL_MEETING_INVITES_TITLE) : mLocaler.getString(L.LABEL_INVITE_RESPONSES_TITLE);
    }

}
