/*
 * Turns a list of twitter4j Status objects into rows for a sticky-header list that shows no
 * visible headers. Each Status becomes a QMTwitterWidget with its follow button hidden and all
 * corners rounded. Tapping a row opens the Twitter component's detail screen with the tweet placed
 * in a Bundle. Every position reports header id 0 and a GONE header view, so all rows sit under
 * one invisible header.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwitterWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import twitter4j.Status;

public class TwitterWidgetListAdapter extends QMWidgetListAdapter<Status> implements StickyListHeadersAdapter {

    public TwitterWidgetListAdapter(QMQuickEvent qmEvent, Context context, int resource, int textViewResourceId, List<Status> objects, QMStyleSheet qpStyleSheet) {
        super(qmEvent, context, resource, textViewResourceId, objects, qpStyleSheet);
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(Status object) {
        QMTwitterWidget mTwitterWidget = new QMTwitterWidget(getContext(), mQMQuickEvent.getQMContext()
                , mStyleSheet, mQMQuickEvent.getQPicContext(), object, null);
        // Follow buttons are hidden in list rows.
        mTwitterWidget.setFollowButtonVisibility(false);
        mTwitterWidget.setBackgroundByType(WidgetBackgroundRoundedType.all, false);
        return mTwitterWidget;
    }

    @Override
    public QMWidgetAction<Status> getItemClickListener(Status object) {
        return new QMWidgetAction<Status>(mContext, object) {
            @Override
            public void click(View view, Status obj) {
                // The component comes from the quick event component rather than from the keyed
                // component map.
                QMTwitterComponent detailComponent = mQMQuickEvent.getQuickEventComponent().getTwitterComponent();
                Bundle data = new Bundle();
                // Status goes in as a Serializable under "tweetObj", with the component's hash
                // code under "twitterHashCode"; the detail screen receives both keys.
                data.putSerializable("tweetObj", obj);
                data.putString("twitterHashCode", detailComponent.getHashCode());
                detailComponent.showDetails(mContext, data, null, false);
            }
        };
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        // A new GONE view is built on every call and the recycled view is ignored, so nothing is
        // drawn for the single header.
        View v = new View(mContext);
        v.setVisibility(View.GONE);
        return v;
    }

    @Override
    public long getHeaderId(int i) {
        // The same id for every position keeps all tweets under one header.
        return 0;
    }
}
