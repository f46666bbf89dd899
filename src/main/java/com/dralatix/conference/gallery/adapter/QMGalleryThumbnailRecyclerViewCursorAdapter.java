/*
 * RecyclerView adapter that shows a cursor of photos as thumbnail widgets. onCreateViewHolder
 * builds a fresh QMGalleryThumbnailWidget, creates its view and wraps both in a holder;
 * onBindViewHolder lets the base class bind first, then reads the current row into a QMPhoto and
 * binds it to the holder. getItemClickListener supplies the tap action, which opens the photo
 * detail screen with the photo's record id and the gallery's id. The gallery is the one the list
 * provider passes in at construction.
 */
package com.dralatix.conference.gallery.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.image.QMGalleryThumbnailWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMGalleryThumbnailRecyclerViewCursorAdapter extends
        QMRecyclerViewCursorAdapter<QMGalleryThumbnailWidget, QMPhoto, QMGalleryThumbnailRecyclerViewCursorAdapter.QMGalleryThumbnailViewHolder> {

    /**
     * An inner class, so each holder can hand its enclosing adapter to the base holder; the image
     * view comes from the holder's widget.
     */
    public class QMGalleryThumbnailViewHolder extends QMRecyclerViewWidgetHolder<QMPhoto, QMGalleryThumbnailWidget> {

        public QMGalleryThumbnailViewHolder(View itemView, QMGalleryThumbnailWidget widget) {
            super(QMGalleryThumbnailRecyclerViewCursorAdapter.this, itemView, widget);
        }

        public ImageView getImageView() {
            return getWidget().getImageView();
        }

    }

    private QMGalleryComponent mGalleryComponent;
    /**
     * Gallery whose id is added to the detail intent on every thumbnail tap.
     */
    private QMGallery mGallery;

    public QMGalleryThumbnailRecyclerViewCursorAdapter(Context context,
            Cursor cursor, QMQuickEvent qmQuickEvent,
            QMGalleryComponent galleryComponent, QMGallery gallery) {
        super(context, cursor, qmQuickEvent);
        mGalleryComponent = galleryComponent;
        mGallery = gallery;
    }

    @Override
    protected QMGalleryThumbnailWidget initWidget() {
        // Returns a new widget on each call, and onCreateViewHolder calls it once per holder, so
        // no two holders share a widget.
        return new QMGalleryThumbnailWidget(mContext, mQMQuickEvent, mGalleryComponent);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // No filter query is run; any constraint gives a null cursor.
        return null;
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }

    @Override
    public QMWidgetAction<QMPhoto> getItemClickListener(QMPhoto object) {
        return new QMWidgetAction<QMPhoto>(mContext, object) {
            @Override
            public void click(View view, QMPhoto object) throws Exception {
                // The detail intent is requested with a null second argument; the photo and
                // gallery ids travel in the bundle below.
                Intent intent = mGalleryComponent.getDetailIntent(mContext, null);

                Bundle bundle = new Bundle();
                // This is the photo's record id from getId(), not the getPhotoId value used for
                // social status lookups in the other thumbnail adapter.
                bundle.putLong(QMBundleKeys.PHOTO_RECORD_ID, object.getId());
                bundle.putLong("ID", mGallery.getId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);

            }
        };
    }

    @Override
    public QMGalleryThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QMGalleryThumbnailWidget widget = initWidget();
        View view = widget.createView(parent, LayoutInflater.from(mContext));
        QMGalleryThumbnailViewHolder holder = new QMGalleryThumbnailViewHolder(view, widget);
        return holder;
    }

    @Override
    public void onBindViewHolder(QMGalleryThumbnailViewHolder holder, Cursor cursor) {
        // The base class binds first, then the photo for the current row is bound to the holder.
        super.onBindViewHolder(holder, cursor);
        QMPhoto qPhoto = mGalleryComponent.getPhotoDAO().init(cursor);
        holder.bind(qPhoto);
    }

}
