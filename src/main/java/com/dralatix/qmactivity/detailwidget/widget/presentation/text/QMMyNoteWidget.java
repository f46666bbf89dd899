/*
 * Renders a personal note as a row with a header layout. The first line is the note's time,
 * formatted as a full locale date-time in the chosen language. The second line is the note text,
 * capped at two lines. Both lines share one start-aligned style in body text color, and styleView
 * then replaces their sizes with the timestamp and large text size resources. The row view is made
 * long-clickable before the superclass binds it.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.text.DateFormat;

public class QMMyNoteWidget extends QMStandardRowWidget<QMMyNote> {

    /**
     * Language handed to the date formatter; the QMQuickEvent constructor takes the event's
     * selected language.
     */
    private String mLanguage;

    public QMMyNoteWidget(Context context, QMContext qmContext, QMStyleSheet style, QPicQMContext qPic, String language, QMMyNote myNote) {
        super(context, qmContext, style, qPic, myNote);
        this.mStyleSheet = style;
        mLanguage = language;
    }

    public QMMyNoteWidget(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent.getQMContext(), qmQuickEvent.getStyleSheet(), qmQuickEvent.getQPicContext(), null);
        mLanguage = qmQuickEvent.getQMEventLocaleManager().getSelectedLanguage();
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_row_widget_with_header;
    }

    @Override
    public void bindView(View view){
        // Set before super.bindView so the row accepts long presses when bound.
        view.setLongClickable(true);
        super.bindView(view);
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        // With no note, neither line receives data or a style, and the mapper is installed empty.
        if (mQMObject != null) {
            // One style object serves both lines; setMaxLines(2) limits each line, and the style
            // sheet's default text size is truncated to an int.
            QMWidgetStyle noteStyle = new QMWidgetStyle()
                    .setTextAlignment(Gravity.START)
                    .setTextSize((int) mStyleSheet.getDefaultTextSize())
                    .setTextColor(mStyleSheet.getBodyTextColor())
                    .setMaxLines(2);
            dataMapper.setTextView1Data(getTime());
            dataMapper.setTextView1Style(noteStyle);
            dataMapper.setTextView2Data(mQMObject.getNote());
            dataMapper.setTextView2Style(noteStyle);
        }
        setDataMapper(dataMapper);
    }

    @Override
    public void styleView(){
        super.styleView();
        // Applied after super.styleView, so these resource sizes replace the size from the shared
        // note style.
        TextUtility.setTextSize(textView1, mContext.getResources().getInteger(R.integer.timestamp_text_size));
        TextUtility.setTextTypeFace(textView1, Typeface.NORMAL);
        TextUtility.setTextSize(textView2, mContext.getResources().getInteger(R.integer.large_text_size));
        TextUtility.setTextTypeFace(textView1, Typeface.NORMAL);
    }

    /**
     * Returns an empty string when no note is set; otherwise it returns the note's time formatted
     * with DateFormat.FULL in mLanguage.
     */
    protected String getTime(){
        String timestamp = "";
        if(mQMObject != null){
            timestamp = DateTimeExtensions.formatLocaleDateTime(mContext, mQMObject.getTime(), DateFormat.FULL, mLanguage);
        }
        return timestamp;
    }
}
