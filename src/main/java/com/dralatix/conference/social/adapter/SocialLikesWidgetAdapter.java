/*
 * Shows a list of attendees as attendee widgets, one per row, and makes each row open that
 * attendee's detail screen when tapped. Unlike the comment list, there is no self or publish
 * check: every row is clickable.
 */
package com.dralatix.conference.social.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class SocialLikesWidgetAdapter extends QMWidgetListAdapter<QMAttendee> {


    private ArrayList<QMAttendee> mList;

    public SocialLikesWidgetAdapter(Context context, ArrayList<QMAttendee> list, QMQuickEvent qmEvent, QMStyleSheet styleSheet) {
        super(qmEvent, context, 0, 0, list, styleSheet);
        mList = list;
    }

    @Override
    public int getCount() {
        // Reads the stored list directly, so the list passed to the constructor must not be null;
        // an empty list gives 0 rows.
        return mList.size();
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(QMAttendee object) {
        return new QMAttendeeWidget(getContext(), mQMQuickEvent.getQMContext(), mQMQuickEvent, mStyleSheet, mQMQuickEvent.getQPicContext(), object);
    }

    @Override
    public QMWidgetAction<QMAttendee> getItemClickListener(QMAttendee object) {
        return new QMWidgetAction<QMAttendee>(mContext, object) {
            @Override
            public void click(View view, QMAttendee obj) {
                // The component is fetched by key from the event's component map at click time and
                // asked for a detail intent for the tapped attendee.
                QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
                Intent intent = component.getDetailIntent(mContext, obj);
                mContext.startActivity(intent);
            }
        };
    }
}
