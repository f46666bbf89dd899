/*
 * Turns a cursor of track rows into list rows. Each row is read into a QMTrack through the
 * TrackDAO, drawn as a QMTracksWidget and given a right-side action view. Tapping a row opens the
 * tracks component's detail screen for that track, passing its id and title in a Bundle, and then
 * reports a list-item click analytics event. bindContents relies on mWidget being the
 * QMTracksWidget that initWidget builds.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.tracks.QMTracksComponent;
import com.dralatix.conference.tracks.dao.TrackDAO;
import com.dralatix.conference.tracks.model.QMTrack;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTracksWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class TracksWidgetListAdapter extends QMWidgetCursorAdapter<QMTrack> {

    /**
     * Supplied by the caller and used only to map the current cursor row into a QMTrack.
     */
    protected TrackDAO mTrackDAO;

    public TracksWidgetListAdapter(Context context, Cursor c, QMQuickEvent qmEvent, QMStyleSheet qpStyleSheet, TrackDAO trackDAO) {
        super(context, c, qmEvent, qpStyleSheet);
        mTrackDAO = trackDAO;
    }

    @Override
    protected QMTrack getCursorData(Cursor cursor) {
        // Reads whatever row the cursor is positioned on; this method does not move the cursor.
        return mTrackDAO.init(cursor);
    }

    @Override
    public boolean isActionViewVisible() {
        return true;
    }

    @Override
    protected QMWidget initWidget(QMTrack object) {
        QMTracksWidget widget = new QMTracksWidget(getContext(),
                mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object);

        return widget;
    }

    @Override
    public QMWidgetAction<QMTrack> getItemClickListener(QMTrack object) {
        return new QMWidgetAction<QMTrack>(mContext, object) {

            @Override
            public void click(View view, QMTrack trackObj) throws Exception {
                // The detail component is looked up by the tracks component key, so the event
                // configuration must register that component for the click to work.
                QMComponent detailComponent = mQMQuickEvent.getQMComponentsByKey().get(QMTracksComponent.getComponentKey());
                Bundle data = new Bundle();
                data.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, trackObj.getTrackId());
                // The title travels under the literal key "activity_title" alongside the track id.
                data.putString("activity_title", trackObj.getTitle());
                detailComponent.showDetails(mContext, data, trackObj, false);
                // Reported after the detail screen is requested, with the track id as the clicked
                // item and Click/ListItem as the condition and element.
                mQMQuickEvent.getQMAnalyticsHelperV2(detailComponent).reportV2Event(detailComponent.getAnalyticComponentType()
                        , trackObj.getTrackId(), QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(),  QMAnalyticEvent.ELEMENT_VALUES.ListItem.toString());
            }
        };
    }

    @Override
    protected void bindContents(ViewHolder view, Context context, Cursor cursor) {
        super.bindContents(view, context, cursor);

        // isActionViewVisible always returns true here, so the cast runs for every bound row; it
        // holds because initWidget only ever builds a QMTracksWidget.
        if (isActionViewVisible()) {
            ((QMTracksWidget) mWidget).showRightView();
        }
    }

}
