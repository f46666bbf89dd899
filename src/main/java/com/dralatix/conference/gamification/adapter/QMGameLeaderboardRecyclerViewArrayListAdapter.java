/*
 * Feeds a RecyclerView from an in-memory list of leaderboard entries. Each holder wraps a
 * QMGameLeaderboardWidget created without data, using the event's contexts and style sheet plus
 * the attendee DAO. onBindViewHolder passes each entry to its holder after the base class binding.
 * Click actions, filtering and the Filter object are all returned as null, so none of them is
 * provided here.
 */
package com.dralatix.conference.gamification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMGameLeaderboardWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewArrayListAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class QMGameLeaderboardRecyclerViewArrayListAdapter extends QMRecyclerViewArrayListAdapter<QMGameLeaderboardWidget, QMLeaderboardAttendee,QMGameLeaderboardRecyclerViewArrayListAdapter.ViewHolder> {


    protected AttendeeDAO mAttendeeDAO;
    /**
     * Kept here because widget creation needs the event's contexts and style sheet, and the base
     * constructor is not given the event.
     */
    protected QMQuickEvent mQMQuickEvent;

    public QMGameLeaderboardRecyclerViewArrayListAdapter(Context ctx, ArrayList<QMLeaderboardAttendee> data, QMQuickEvent qmQuickEvent, AttendeeDAO attendeeDAO) {
        super(ctx, data);
        mAttendeeDAO = attendeeDAO;
        mQMQuickEvent = qmQuickEvent;
    }

    @Override
    public QMWidgetAction<QMLeaderboardAttendee> getItemClickListener(QMLeaderboardAttendee object) {
        return null;
    }

    public class ViewHolder extends QMRecyclerViewWidgetHolder<QMLeaderboardAttendee,QMGameLeaderboardWidget> {

        public ViewHolder(View root,QMGameLeaderboardWidget widget ) {
            super(QMGameLeaderboardRecyclerViewArrayListAdapter.this, root, widget);

        }

        @Override
        public void bind(QMLeaderboardAttendee data) {
            super.bind(data);

        }
    }

    @Override
    protected QMGameLeaderboardWidget initWidget() {
        // The widget is built without an entry, and its data mapper is set before it is returned.
        // The entry arrives later through the holder's bind.
        QMGameLeaderboardWidget widget = new QMGameLeaderboardWidget(mContext, mQMQuickEvent.getQMContext(), mQMQuickEvent.getStyleSheet(), mQMQuickEvent.getQPicContext(), null, mAttendeeDAO);
        widget.setDataMapper();
        return widget;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, QMLeaderboardAttendee object) {
        // super runs before holder.bind, the same order the cursor-based instruction adapter uses.
        super.onBindViewHolder(holder, object);
        holder.bind(object);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QMGameLeaderboardWidget widget = initWidget();
        View view = widget.createView(parent, LayoutInflater.from(mContext));

        return new ViewHolder(view, widget);
    }

    @Override
    protected ArrayList<QMLeaderboardAttendee> filter(CharSequence charSequence) {
        return null;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

}
