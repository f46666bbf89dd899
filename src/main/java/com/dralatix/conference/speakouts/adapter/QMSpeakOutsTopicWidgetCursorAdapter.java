/*
 * Shows speak-out topics from a database cursor as topic widgets in a recycler list, with the
 * topic DAO turning each row into a QMSpeakOutTopic. Clicking a topic opens its detail view
 * through the speak-outs component. The detail is placed as a fragment in the hosting
 * FragmentActivity when possible, and is otherwise started as an Intent. Filtering queries the DAO
 * again with the constraint text and reports the row count to an observer.
 */
package com.dralatix.conference.speakouts.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.dao.SpeakOutTopicDAO;
import com.dralatix.conference.speakouts.model.QMSpeakOutTopic;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutTopicWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

public class QMSpeakOutsTopicWidgetCursorAdapter extends QMRecyclerViewCursorAdapter<QMSpeakOutTopicWidget, QMSpeakOutTopic, QMSpeakOutsTopicWidgetCursorAdapter.QMSpeakOutsTopicViewHolder>{

    public QMSpeakOutsTopicWidgetCursorAdapter(Context context, Cursor data, QMQuickEvent mQuickEvent, SpeakOutTopicDAO mSpeakOutDAO) {
        super(context,data, mQuickEvent);
        this.mSpeakOutTopicDAO = mSpeakOutDAO;
    }

    @Override
    public QMSpeakOutsTopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QMSpeakOutTopicWidget widget = initWidget();
        View view = widget.createView(parent, LayoutInflater.from(mContext));
        QMSpeakOutsTopicViewHolder holder = new QMSpeakOutsTopicViewHolder(view, widget);
        return holder;
    }

    @Override
    public void onBindViewHolder(QMSpeakOutsTopicViewHolder holder, Cursor data) {
        // The base adapter binds first, then the DAO builds the topic from the cursor's current
        // row.
        super.onBindViewHolder(holder, data);
        QMSpeakOutTopic speakOutTopic = mSpeakOutTopicDAO.init(data);
        holder.bind(speakOutTopic);
    }

    @Override
    protected QMSpeakOutTopicWidget initWidget() {
        // The widget is built from the event's context, the speak-outs component reached through
        // the quick event component, the localizer, the style sheet and the picture context.
        return new QMSpeakOutTopicWidget(getContext(), mQMQuickEvent.getQMContext(), mQMQuickEvent.getQuickEventComponent().getSpeakoutsComponent() , mLocaler, mQMQuickEvent.getStyleSheet(), mQMQuickEvent.getQPicContext());
    }

    @Override
    public QMWidgetAction<QMSpeakOutTopic> getItemClickListener(QMSpeakOutTopic object) {

        return new QMWidgetAction<QMSpeakOutTopic>(mContext, object) {
            @Override
            public void click(View view, QMSpeakOutTopic object) {
                // This looks up the speak-outs component by its key, while initWidget reaches it
                // through the quick event component.
                QMSpeakoutsComponent speakoutsComponent = (QMSpeakoutsComponent) mQMQuickEvent.getQMComponentsByKey().get(QMSpeakoutsComponent.getComponentKey());
                android.support.v4.app.Fragment fragment = speakoutsComponent.getDetailFragment(mContext, object);
                if (fragment != null) {
                    // Sets the fragmentIgnoreBackground argument to true before the fragment is
                    // placed.
                    fragment.getArguments().putBoolean("fragmentIgnoreBackground", true);
                }
                // The fragment path needs both a fragment and a view context that is a
                // FragmentActivity. If the fragment is null, or the context is some other kind,
                // the detail Intent is started instead.
                if (fragment != null && view.getContext() instanceof FragmentActivity) {
                    ActivityUtility.setActivityFragmentContent((FragmentActivity)view.getContext(),fragment, false);
                } else {
                    Intent intent = speakoutsComponent.getDetailIntent(mContext, object);
                    mContext.startActivity(intent);
                }

            }
        };
    }

    @Override
    public boolean isCollapsible() {
        // Topic rows are never collapsible.
        return false;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Filters only by the constraint text with no topic scope, and sends the row count to the
        // observer before the cursor is returned.
        Cursor c = mSpeakOutTopicDAO.getSpeakOutTopicListFilter(constraint.toString() );
        notifyRowCountToObserver(c.getCount());
        return c;
    }

    /**
     * Set in the constructor and used for both binding and filtering.
     */
    SpeakOutTopicDAO mSpeakOutTopicDAO;

    /**
     * Adds nothing beyond the base holder except tying it to this adapter instance.
     */
    public class QMSpeakOutsTopicViewHolder extends QMRecyclerViewWidgetHolder<QMSpeakOutTopic, QMSpeakOutTopicWidget> {

        public QMSpeakOutsTopicViewHolder(View itemView, QMSpeakOutTopicWidget widget) {
            super(QMSpeakOutsTopicWidgetCursorAdapter.this ,itemView,  widget);
        }
    }


}
