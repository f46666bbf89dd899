/*
 * Renders one attendee's row in a meeting's attendee list, built from a link object that holds an
 * attendee id, a status and a response. setDataMapper loads the attendee through the DAO and fills
 * a presentation mapper with a circular avatar, the full name, a localized status label and the
 * response text, then hands it to the parent row widget. styleView then sets the status line in
 * bold italic.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMQuickMeetingAttendeeWidget extends QMStandardRowWidget<QMAttendeeMeetingsLink> {

    protected QMMeeting mMeeting;
    protected AttendeeDAO mAttendeeDAO;

    public QMQuickMeetingAttendeeWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, QMAttendeeMeetingsLink qMAttendeeMeetingsLink, AttendeeDAO qmAttendeeDAO, QMMeeting meeting) {
        super(context, qmContext, styleSheet, mPic, qMAttendeeMeetingsLink);
        mStyleSheet = styleSheet;
        mMeeting = meeting;
        mAttendeeDAO = qmAttendeeDAO;
    }

    @Override
    public void setDataMapper() {
        // The attendee returned here is used below without a null check.
        QMAttendee mAttendee = mAttendeeDAO.init(mQMObject.getAttendeeId());
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        // With no small image URL and a first name starting with a letter or digit, the
        // placeholder is a circle showing the initials in the row header colors; in every other
        // case the default attendee drawable is the fallback. Both branches crop the loaded image
        // to a circle.
        if(TextUtils.isEmpty(mAttendee.getSmallImageUrl()) && TextUtility.isFirstCharAlphanumeric(mAttendee.getFirstName())){
        	QMCircleTextDrawable placeholder = new QMCircleTextDrawable(mContext, mAttendee.getInitials(), mStyleSheet.getRowHeaderTextColor(), mStyleSheet.getRowHeaderBackgroundColor());
        	mapper.setImageView1(mAttendee.getSmallImageUrl(), placeholder, "", new CropCircleTransformation());
        }else{
        	mapper.setImageView1(mAttendee.getSmallImageUrl(), R.drawable.image_attendee_default, "", new CropCircleTransformation());
        }
        mapper.setTextView1Data(mAttendee.getFullName());
        // The meeting turns the link's status into a localization key, and L resolves that key to
        // the label shown.
        mapper.setTextView2Data(L.getString(mContext, mMeeting.MeetingResponseKey(mQMObject.getStatus())));
        mapper.setTextView3Data(mQMObject.getResponse());
        setDataMapper(mapper);
        // The attendee is invalidated only after every value the mapper needs has been read from
        // it.
        mAttendee.invalidate();
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextTypeFace(textView2, Typeface.BOLD_ITALIC);
    }

}
