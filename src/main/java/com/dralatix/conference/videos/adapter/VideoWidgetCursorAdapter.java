/*
 * Turns a cursor of video rows into list widgets. Each row becomes a video object through the DAO
 * and is wrapped in a video widget, and a click on a widget is routed back to the videos component
 * for the detail intent. The component is looked up in the event's component map by its key, so it
 * must be registered there for rendering and clicks to work.
 */
package com.dralatix.conference.videos.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.conference.videos.dao.VideoDAO;
import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMVideoWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class VideoWidgetCursorAdapter extends QMWidgetCursorAdapter<QMVideo> {

    VideoDAO mVideoDAO;

    public VideoWidgetCursorAdapter (Context context, Cursor data, QMQuickEvent qmEvent, QMStyleSheet styleSheet, VideoDAO videoDAO) {
        super(context, data, qmEvent, styleSheet);
        mVideoDAO = videoDAO;
    }
    @Override
    protected QMVideo getCursorData(Cursor data) {
        // Reads the cursor's current row into a video object.
        return mVideoDAO.init(data);
    }

    @Override
    protected QMWidget initWidget(QMVideo data) {
        // The placeholder image comes from the registered videos component, found by its key.
        QMComponentBase detailComponent = (QMComponentBase) mQMQuickEvent.getQMComponentsByKey().get(QMVideosComponent.getComponentKey());
        QMVideoWidget widget = new QMVideoWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), data, detailComponent.getPlaceholderDrawable(getContext()));
        return widget;
    }

    @Override
    public QMWidgetAction<QMVideo> getItemClickListener (final QMVideo object) {
        return new QMWidgetAction<QMVideo>(mContext, object){
            @Override
            public void click(View view, QMVideo obj) {
            	// Click handling delegates to the registered component, so detail intents and
            	// analytics match list clicks handled through the provider; a null intent starts
            	// nothing.
            	QMVideosComponent detailComponent = (QMVideosComponent)mQMQuickEvent.getQMComponentsByKey().get(QMVideosComponent.getComponentKey());
                detailComponent.refresh();
                Intent i = detailComponent.getOnListItemClickedIntent(mContext, obj);
                if (i != null) {
                    mContext.startActivity(i);
                }
            }

        };
    }
}
