/*
 * Centered one-line text block showing an event date in the full locale format of the given
 * language, in subtitle color at the normal text size. The text and its style both go into the
 * mapper inside the constructor, so no later hook has to set data.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.DateTimeExtensions;

public class QMEventDateWidget extends QMSmartTextBlockWidget {

    public QMEventDateWidget(Context context,QMContext pcontext , QMStyleSheet styleSheet , String language , String eventDate) {
        // null is passed as the fourth base argument; the content comes only from the mapper set
        // below.
        super(context, pcontext, styleSheet, null);

        QMPresentationWidgetDataMapper<String, Void, Void> eventDateDataMapper = new QMPresentationWidgetDataMapper<>(styleSheet);
        QMWidgetStyle style = new QMWidgetStyle()
                .setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size))
                .setTextAlignment(Gravity.CENTER)
                .setTextColor(styleSheet.getSubtitleColor())
                .setTextTypeface(Typeface.NORMAL);
        // Depends on eventDate being in a form DateTimeExtensions can parse.
        String formatDateString = DateTimeExtensions.formatLocaleDate(eventDate, DateTimeExtensions.FORMAT_FULL, language);
        eventDateDataMapper.setTextView1Data(formatDateString);
        eventDateDataMapper.setTextView1Style(style);
        setDataMapper(eventDateDataMapper);
    }

}
