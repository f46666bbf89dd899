package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMAttendeeWidget extends QMStandardRowWidget<QMAttendee> {

    QMQuickEvent mQuickEvent;
    public QMAttendeeWidget(Context context, QMContext qmContext, QMQuickEvent quickEvent, QMStyleSheet styleSheet, QPicQMContext qPicQMContext, QMAttendee attendee ) {
        super(context, qmContext, styleSheet, qPicQMContext, attendee);
        mStyleSheet = styleSheet;
        mQuickEvent = quickEvent;
    }

    public QMAttendeeWidget() {
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper<String, Void, Void> mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

        if (mQMObject != null){
            mapper.setTextView1Data(mQMObject.getFullNameLastNameBold());
            mapper.setTextView2Data(mQMObject.getTitle());
            mapper.setTextView3Data(mQMObject.getCompany());

            // Use the largest available image
            String imageUrl;
            if (!TextUtils.isEmpty(mQMObject.getLargeImageUrl())) {
                imageUrl = mQMObject.getLargeImageUrl();
            } else if (!TextUtils.isEmpty(mQMObject.getMediumImageUrl())) {
                imageUrl = mQMObject.getMediumImageUrl();
            } else if (!TextUtils.isEmpty(mQMObject.getSmallImageUrl())) {
                imageUrl = mQMObject.getSmallImageUrl();
            } else {
                imageUrl = "";
            }

            QMAttendeesComponent comp = ((QMAttendeesComponent) mQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey()));
            if (!comp.isFieldVisible(AttendeeDetailsAttributeTitle.photo.name())) {
                imageUrl = "";
            }

            if(TextUtils.isEmpty(imageUrl) && TextUtility.isFirstCharAlphanumeric(mQMObject.getFirstName())) {
                QMCircleTextDrawable placeholder = new QMCircleTextDrawable(mContext, mQMObject.getInitials(), mStyleSheet.getRowHeaderTextColor(), mStyleSheet.getRowHeaderBackgroundColor());
                mapper.setImageView1(imageUrl, placeholder, "", new CropCircleTransformation());
            } else {
                mapper.setImageView1(imageUrl, R.drawable.image_attendee_default, "", new CropCircleTransformation());
            }
        }
        setDataMapper(mapper);
    }


    @Override
    public void bindView(View v) {
        super.bindView(v);
        mRightActionView.setBackgroundResource(R.drawable.button_row_email_selector);
        mRightActionView.setContentDescription(mQuickEvent.getLocaler().getString(L.BUTTON_EMAIL));
        if(mStyleSheet != null) {
            com.dralatix.utility.BitmapDrawableUtility.styleDrawable(mRightActionView.getBackground(), mStyleSheet.getBodyTextColor());
        }

        if (mQuickEvent != null) {
            QMAttendeesComponent comp = ((QMAttendeesComponent) mQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey()));
            comp.setMessageAttendeeButtonOnClickListener(mContext, mRightActionView, mQMObject);
            boolean hasContactExchanged = comp.hasExchangedContactWithOrGeneratedLead(mQMObject.getAttendeeId());
            if (!hasContactExchanged && !comp.isFieldVisible(AttendeeDetailsAttributeTitle.title.name())) {
                textView2.setVisibility(View.GONE);
            }
            if (!hasContactExchanged && !comp.isFieldVisible(AttendeeDetailsAttributeTitle.company.name())) {
                textView3.setVisibility(View.GONE);
            }
        } else {
            textView2.setVisibility(View.GONE);
            textView3.setVisibility(View.GONE);
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
    }
}
