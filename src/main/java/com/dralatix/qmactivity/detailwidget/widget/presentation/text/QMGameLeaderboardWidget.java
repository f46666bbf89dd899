/*
 * Shows one leaderboard entry in three text columns, with rank, total score and full name beside a
 * circular attendee picture. The name is later replaced with a version whose last name is bold. On
 * each setDataMapper call the attendee record is loaded through the DAO to get the picture URL and
 * initials, then invalidated. bindView always hides the right action view.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMGameLeaderboardWidget extends QMTripleColumnTextImageWidget implements QMRowWidgetInterface<QMLeaderboardAttendee> {

    protected QMLeaderboardAttendee mQMObject;
    protected AttendeeDAO mAttendeeDAO;

    public QMGameLeaderboardWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mQPic, QMLeaderboardAttendee gameAttendee, AttendeeDAO attendeeDAO) {
        super(context, qmContext, styleSheet, mQPic);
        mAttendeeDAO = attendeeDAO;
        mQMObject = gameAttendee;
    }

    public void setDataMapper() {
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        if (mQMObject != null) {
            // Loads the full attendee by the leaderboard entry's attendee id, to read the image
            // URL, first name and initials.
            QMAttendee qmAttendee = mAttendeeDAO.init(mQMObject.getLeaderboardAttendeeId());
            mapper.setTextView1Data(mQMObject.getRank());
            mapper.setTextView2Data(mQMObject.getTotalGameScore());
            mapper.setTextView3Data(mQMObject.getFullName());
            String imageUrl = qmAttendee.getSmallImageUrl();
            String firstName = qmAttendee.getFirstName();
            Drawable imageDrawable;
            //Making sure the first character can be displayed as initials
            if (TextUtils.isEmpty(imageUrl) && TextUtility.isFirstCharAlphanumeric(firstName)) {
                String initials = qmAttendee.getInitials();
                imageDrawable = new QMCircleTextDrawable(mContext,
                        initials,
                        mStyleSheet.getRowHeaderTextColor(),
                        mStyleSheet.getRowHeaderBackgroundColor());
                mapper.setImageView1(imageUrl, imageDrawable, "", new CropCircleTransformation());
            } else {
                //Setting default image
                mapper.setImageView1(imageUrl, R.drawable.image_attendee_default, "", new CropCircleTransformation());
            }
            // Released once the needed fields have been read.
            qmAttendee.invalidate();
        }
        setDataMapper(mapper);
    }

    @Override
    public void bindView(View view) {
        setDataMapper();
        super.bindView(view);
        if (mQMObject != null) {
            // Set after super.bindView so this bold-last-name text is the last value written to
            // the name column.
            textView3.setText(mQMObject.getFullNameLastNameBold());
        }
        mRightActionView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayout() {
        return super.getLayout();
    }

    @Override
    public void attachData(QMLeaderboardAttendee data) {
        mQMObject = data;
    }

}
