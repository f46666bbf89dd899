/*
 * Supplies a list screen with the photo rows to show, the adapter that renders them, a placeholder
 * and an empty-gallery message. While no gallery has been set, getListData loads every photo
 * listing; after setGallery it loads only that gallery's photos. The same gallery is handed to
 * each adapter built here, which sends its id along when a thumbnail is clicked. Most other hooks
 * return null, false or nothing, so the screen has no title, context menu or provider-level click
 * target of its own.
 */
package com.dralatix.conference.gallery;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.gallery.adapter.QMGalleryThumbnailRecyclerViewCursorAdapter;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

/**
 * The type arguments tie this provider to a cursor-backed adapter, a Cursor as list data and
 * QMPhoto as the item type.
 */
public class QMGalleryRecyclerViewStandardListProvider implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMPhoto>{

    private QMGalleryComponent mQPGalleryComponent;
    private QMGallery mGallery;
    private Localer mLocaler;

    public QMGalleryRecyclerViewStandardListProvider(QMGalleryComponent qpGalleryComponent, Localer localer) {
        this.mQPGalleryComponent = qpGalleryComponent;
        this.mLocaler = localer;
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        return new QMRecyclerViewCursorLoaderHelper();
    }

    /**
     * The gallery is read again on every getListData and getRecyclerViewAdapter call, so set it
     * before the list loads; null switches back to the unfiltered listing.
     */
    public void setGallery(QMGallery gallery) {
        mGallery = gallery;
    }

    @Override
    public Cursor getListData(Context context) {
        Cursor data;
        // With no gallery the DAO's parameterless listing is used; otherwise the rows are narrowed
        // to the gallery's id.
        if (mGallery == null) {
            data = mQPGalleryComponent.getPhotoDAO().getListingData();
        } else {
            data = mQPGalleryComponent.getPhotoDAO().getListingData(mGallery.getGalleryId());
        }
        return data;
    }

    @Override
    public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context context, Cursor data) {
        // The current gallery is passed on, and the adapter puts its id under the "ID" extra when
        // a thumbnail is tapped.
        return new QMGalleryThumbnailRecyclerViewCursorAdapter(context, data, mQPGalleryComponent.getQMQuickEvent(), mQPGalleryComponent, mGallery);
    }

    @Override
    public String getListHeaderMessage(Context context) {
        // The same localized empty-gallery text is returned whether or not the cursor has rows.
        return mLocaler.getString(L.LABEL_EMPTY_GALLERY_MESSAGE);
    }

    @Override
    public String getListTitle(Context context) {
        return null;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_gallery_no_photos;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        // A null component yields a null drawable rather than an exception.
        return mQPGalleryComponent == null ? null : mQPGalleryComponent.getPlaceholderDrawable(context);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        // Thumbnail taps are handled by the adapter's own item click listener, so no intent or
        // fragment comes from here.
        return null;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor data) {
        return null;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, Menu menu, String itemObjectId) {
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, String itemObjectId) {
        return false;
    }

    @Override
    public boolean providesOptionsMenu() {
        // The provider reports an options menu, but creating it adds no items and selecting an
        // item reports it unhandled.
        return true;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public boolean shouldSendV2Data() {
        return false;
    }

    @Override
    public String getComponentObjectId() {
        // An empty string is returned as the component object id.
        return "";
    }
}
