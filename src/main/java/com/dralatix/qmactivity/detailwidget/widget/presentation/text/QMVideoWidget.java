/*
 * Shows a video as a standard row. The title goes on the first text line, the duration formatted
 * by DateTimeExtensions on the second, and the video image in the first image view, cropped to a
 * circle. The placeholder given at construction is used for that image.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMVideoWidget extends QMStandardRowWidget<QMVideo> {

    private Drawable mPlaceholder;

    public QMVideoWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPic,
                         QMVideo qmObject, Drawable placeholder) {
        super(context, qmContext, styleSheet, qPic, qmObject);
        this.mStyleSheet = styleSheet;
        mPlaceholder = placeholder;
    }

    @Override
    public void setDataMapper() {

        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);

        // A null video still installs the empty mapper, so setDataMapper is always called.
        if(mQMObject != null) {
            dataMapper.setTextView1Data(mQMObject.getTitle());

            int duration = mQMObject.getDuration();
            // The raw int from getDuration is passed unchanged, so its unit must match what
            // getTimeString expects.
            String formattedTime = DateTimeExtensions.getTimeString(duration);
            dataMapper.setTextView2Data(formattedTime);

            dataMapper.setImageView1(mQMObject.getImageUrl(), mPlaceholder, "", new CropCircleTransformation());
        }

        setDataMapper(dataMapper);
    }
}
