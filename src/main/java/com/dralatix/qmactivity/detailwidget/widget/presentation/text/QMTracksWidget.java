/*
 * Shows a track as a standard row whose only text is the track's title.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.conference.tracks.model.QMTrack;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMTracksWidget extends QMStandardRowWidget<QMTrack> {

    public QMTracksWidget(Context context, QMContext qmContext, QMStyleSheet stylesheet, QPicQMContext picFragment, QMTrack qmTrack) {
        super(context,qmContext,stylesheet, picFragment, qmTrack);
        this.mStyleSheet = stylesheet;
    }

    /**
     * Each call builds a new mapper. When no track is held, the mapper is still installed but has
     * no title text.
     */
    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper<String, Void, Void> dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        // The null guard leaves text view 1 without data instead of failing on a missing track.
        if(mQMObject !=null) {
            dataMapper.setTextView1Data(mQMObject.getTitle());
        }
        setDataMapper(dataMapper);
    }
}
