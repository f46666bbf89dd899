package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class MeetingInvitationAndResponseWidget extends QMStandardRowWidget<QMMeeting> {

    protected AttendeeMeetingsLinkDAO mMeetingLinksDAO;
    protected QMQuickEvent mQuickEvent;

    public MeetingInvitationAndResponseWidget(Context context, QMContext qmContext, QMQuickEvent quickEvent, QMStyleSheet styleSheet, QPicQMContext mPic, QMMeeting qmMeeting, AttendeeMeetingsLinkDAO meetingsLinkDAO) {
        super(context, qmContext, styleSheet, mPic, qmMeeting);
        mQuickEvent = quickEvent;
        mMeetingLinksDAO = meetingsLinkDAO;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper<String, Void, Void> mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        String date = DateTimeExtensions.formatLocaleDate(mQMObject.getMeetingDate(), DateTimeExtensions.FORMAT_FULL, mQuickEvent.getQMEventLocaleManager().getSelectedLanguage());
        String sTimeStr = DateTimeExtensions.formatTime(mContext, Long.parseLong(mQMObject.getStartTime()), DateTimeExtensions.getCurrentTimeFormat(mContext));
        String eTimeStr = DateTimeExtensions.formatTime(mContext, Long.parseLong(mQMObject.getEndTime()), DateTimeExtensions.getCurrentTimeFormat(mContext));
        mapper.setTextView1Data(date + " " + sTimeStr + " - " + eTimeStr);
        mapper.setTextView2Data(mQMObject.getTitle());
        mapper.setTextView3Data(mQMObject.getLocation());
        setDataMapper(mapper);
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        String currentUserId = mQuickEvent.getQMUserManager().getUserAttendeeId();
        QMAttendeeMeetingsLink meetingLink = mMeetingLinksDAO.init(mQMObject.getMeetingId(), currentUserId);

        // An accepted meeting that has since been cancelled becomes an unread pending cancellation
        if ( meetingLink.exists() && meetingLink.getStatus().equalsIgnoreCase(QMMeeting.MEETING_RESPONSE.Accepted.name()) && mQMObject.getStatus().equalsIgnoreCase(QMMeeting.MEETING_STATUS.Cancelled.name()) ){
            meetingLink.setStatus(QMMeeting.MEETING_RESPONSE.CancelPending.name());
            meetingLink.setIsRead("0");

            try {
                meetingLink.save();
            } catch (Exception e) {
                QL.with(mQuickEvent.getQMContext(), this).d("Unable to mark invite as pending for cancel " + e.getMessage());
            }
        }

        mRightActionView.setMinimumHeight(0);
        mRightActionView.setMinimumWidth(0);
        if ((meetingLink.exists() && "0".equals(meetingLink.getIsRead()))
                || mQMObject.isResponse(currentUserId)) {
            Drawable unreadImage = mContext.getResources().getDrawable(R.drawable.image_unread_ind);
            com.dralatix.utility.BitmapDrawableUtility.styleDrawable(unreadImage, mStyleSheet.getHeaderBarColor());
            mRightActionView.setBackgroundDrawable(unreadImage);
        } else {
            mRightActionView.setBackgroundResource(0);
        }
        meetingLink.invalidate();

        showRightView();
    }

    @Override
    public void showRightView() {
        TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(textView1, mStyleSheet.getBodyTextColor());

        TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
        TextUtility.setTextColor(textView3, mStyleSheet.getTitleColor());
        TextUtility.setTextTypeFace(textView3, Typeface.ITALIC);

    }
}
