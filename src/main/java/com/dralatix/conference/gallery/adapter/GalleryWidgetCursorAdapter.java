/*
 * Turns a cursor of galleries into gallery widgets for a detail-widget list. Each row is read into
 * a QMGallery through the DAO and rendered as a QMGalleryWidget, whose placeholder comes from the
 * gallery component found by key in the quick event's component map. Clicking a gallery puts its
 * id under "ID" and opens the thumbnail grid, as a fragment inside the current activity when
 * possible or else as a new activity.
 */
package com.dralatix.conference.gallery.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMGalleryWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

public class GalleryWidgetCursorAdapter extends QMWidgetCursorAdapter<QMGallery> {

    /**
     * Used only to build a QMGallery from the cursor's current row.
     */
    GalleryDAO mGalleryDAO;
    
    public GalleryWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent qmQuickEvent,
            QMStyleSheet qmStyleSheet, GalleryDAO galleryDAO) {
        super(context, cursor, qmQuickEvent, qmStyleSheet);
        mGalleryDAO = galleryDAO;
    }

    @Override
    protected QMGallery getCursorData(Cursor cursor) {
        return mGalleryDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMGallery object) {
        // Only the placeholder is needed here, so the component is looked up by key on each call
        // and cast to the base type.
        QMComponentBase galleryComponent = (QMComponentBase) mQMQuickEvent.getQMComponentsByKey().get(QMGalleryComponent.getComponentKey());
        return new QMGalleryWidget(getContext(), mQMQuickEvent.getQMContext(), mQMQuickEvent.getStyleSheet(), mQMQuickEvent.getQPicContext(), object, galleryComponent.getPlaceholderDrawable(getContext()));
    }

    @Override
    public QMWidgetAction<QMGallery> getItemClickListener(final QMGallery object) {

        return new QMWidgetAction<QMGallery>(mContext, object) {
            @Override
            public void click(View view, QMGallery object) {
                Bundle b = new Bundle();
                b.putLong("ID", object.getId());
                QMGalleryComponent detailComponent = (QMGalleryComponent) mQMQuickEvent.getQMComponentsByKey().get(QMGalleryComponent.getComponentKey());
                Fragment fragment = detailComponent.getGalleryThumbnailFragment(mContext, b);
                // The fragment path needs both a fragment from the component and a view hosted in
                // a FragmentActivity; failing either, the same bundle goes out with an intent.
                if (fragment != null && view.getContext() instanceof FragmentActivity) {
                    ActivityUtility.setActivityFragmentContent((FragmentActivity) view.getContext(), fragment, false);
                } else {
                    Intent intent = detailComponent.getGalleryThumbnailIntent(mContext);
                    // Both paths carry the gallery id under "ID", so the thumbnail screen reads it
                    // the same way either way.
                    intent.putExtras(b);
                    mContext.startActivity(intent);

                }

            }
        };
    }

}
