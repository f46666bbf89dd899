/*
 * Builds note rows for an in-memory list of QMMyNote objects, each row a two-text truncated widget
 * filled through a presentation data mapper. The first text is the note's time, formatted in full
 * form for the event's selected language; the second is the note text. Tapping a row opens the
 * notes component's detail screen for that note's id and object type, marked as an existing note.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwoTextTruncatedWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.List;

public class MyNotesWidgetListAdapter extends QMWidgetListAdapter<QMMyNote> {

    public MyNotesWidgetListAdapter(
            QMQuickEvent qmEvent,
            Context context,
            int resource,
            int textViewResourceId,
            List<QMMyNote> objects,
            QMStyleSheet styleSheet) {
        super(qmEvent, context, resource, textViewResourceId, objects, styleSheet);
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(QMMyNote object) {
        QMTwoTextTruncatedWidget widget = new QMTwoTextTruncatedWidget(getContext(),
                mQMQuickEvent.getQMContext(),
                mStyleSheet);

        // A new widget and mapper are created for each call, so rows do not share data or style
        // state through them.
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

        String time = DateTimeExtensions.formatLocaleDateTime(getContext(), object.getTime(), DateTimeExtensions.FORMAT_FULL, mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage());

        // One style instance serves both texts: start-aligned, default body size cast to int, body
        // color and at most two lines, so a long note shows only its first two lines.
        QMWidgetStyle style = new QMWidgetStyle()
                .setTextAlignment( Gravity.START )
                .setTextSize( (int)mStyleSheet.getDefaultTextSize() )
                .setTextColor( mStyleSheet.getBodyTextColor() )
                .setMaxLines(2);

        mapper.setTextView1Data(time);
        mapper.setTextView1Style(style);

        mapper.setTextView2Data(object.getNote());
        mapper.setTextView2Style(style);

        widget.setDataMapper(mapper);
        return widget;
    }

    @Override
    public QMWidgetAction<QMMyNote> getItemClickListener(QMMyNote object) {
        return new QMWidgetAction<QMMyNote>(mContext, object) {
            @Override
            public void click(View v, QMMyNote obj) throws Exception {
                QMComponent c = mQMQuickEvent.getQMComponentsByKey().get(QMMyNotesComponent.getComponentKey());
                Intent detailIntent = c.getDetailIntent(mContext, null);
                Bundle b = new Bundle();
                // The extras identify the note by id and object type, and myNoteIsNewNote set to
                // false marks it as an existing note rather than a new one.
                b.putLong("ID", obj.getId());
                b.putBoolean("myNoteIsNewNote", false);
                b.putString("myNotesObjectType", obj.getObjectType());
                detailIntent.putExtras(b);
                mContext.startActivity(detailIntent);
            }
        };
    }

}
