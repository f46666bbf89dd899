/*
 * Centered text block showing an event's start and end times, each formatted through the context,
 * in subtitle color at normal size. The constructor builds and sets the mapper, and styleView then
 * changes how textView1 sits in its parent.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.DateTimeExtensions;

public class QMEventTimeWidget extends QMSmartTextBlockWidget {

    public QMEventTimeWidget(Context context,QMContext pcontext , QMStyleSheet styleSheet , String eventStartTime , String eventEndTime) {
        super(context, pcontext, styleSheet, null);

        QMPresentationWidgetDataMapper<String, Void, Void> eventTimeDataMapper = new QMPresentationWidgetDataMapper<>(styleSheet);
        QMWidgetStyle style = new QMWidgetStyle()
                .setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size))
                .setTextAlignment(Gravity.CENTER)
                .setTextColor(styleSheet.getSubtitleColor())
                .setTextTypeface(Typeface.NORMAL);
        // The " - \n" separator puts the end time on its own line. If formatTime gives "9:00" and
        // "10:30", the text reads "9:00 - " and then "10:30".
        String formatTimeString = DateTimeExtensions.formatTime(mContext,  eventStartTime) + " - \n" + DateTimeExtensions.formatTime(mContext,  eventEndTime);
        eventTimeDataMapper.setTextView1Data(formatTimeString);
        eventTimeDataMapper.setTextView1Style(style);
        setDataMapper(eventTimeDataMapper);
    }

    @Override
    public void styleView() {
        super.styleView();
        // Wrapping the view and centering it, then aligning its text to the start edge, keeps the
        // block centered while both lines begin at the same edge.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textView1.setLayoutParams(layoutParams);
        textView1.setGravity(Gravity.START);
    }
}
