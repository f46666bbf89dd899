/*
 * Lists the event's photo galleries through a cursor loader and lets the user open one gallery or
 * upload a photo. initData resolves the gallery component and its DAO, and the loader callbacks
 * then use them: getLoaderContents queries the listing, createListAdapter wraps the cursor, and
 * onLoaderFinish installs the adapter with the component's placeholder and titles. A tapped row is
 * passed on with its row id under the "ID" key, which the thumbnail screens read back. For
 * uploads, the Uri returned when an upload option is chosen is kept across state saves and handed
 * to the component when the picking activity returns.
 */
package com.dralatix.conference.gallery.view;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.adapter.GalleryWidgetCursorAdapter;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.view.upload.GalleryPhotoUploadDialogFragment;
import com.dralatix.conference13.R;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMStickyListLoaderFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

@SuppressWarnings("unused")
public class GalleryListFragment extends QMStickyListLoaderFragment<QMCursorBaseAdapter2, Cursor> implements GalleryPhotoUploadDialogFragment.GalleryPhotoUploadDialogFragmentListener {

    private GalleryDAO galleryDAO;
    private QMGalleryComponent galleryComponent;
    /**
     * Target Uri for the photo being uploaded. It stays null until an upload option is chosen, is
     * saved and restored under the class name key, and is passed to handleActivityResult.
     */
    protected Uri outputFileUri = null;

    public static GalleryListFragment newInstance(Bundle extras) {
        // A null argument becomes an empty Bundle, so getArguments never returns null for
        // fragments made here.
        extras = extras == null ? new Bundle() : extras;
        GalleryListFragment frag = new GalleryListFragment();
        frag.setArguments(extras);
        return frag;
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Restores the Uri saved in onSaveInstanceState, so a result that arrives after the
        // fragment was recreated is still matched to the right file.
        if (savedInstanceState != null) {
            outputFileUri = savedInstanceState.getParcelable(GalleryListFragment.class.getName());
        }
        // Must run before the loader callbacks and menu code, all of which dereference
        // galleryComponent or galleryDAO.
        initializeDAOs();
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stored under the same class name key that initData reads back; a null Uri round-trips as
        // null.
        savedInstanceState.putParcelable(GalleryListFragment.class.getName(), outputFileUri);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void initializeDAOs() {
        // The component is looked up by its key in the event's component map. The lookup must find
        // one, because its DAO is fetched from it straight away.
        galleryComponent = (QMGalleryComponent)qmComponent.getQMQuickEvent().getQMComponentsByKey().get(QMGalleryComponent.getComponentKey());
        galleryDAO = galleryComponent.getGalleryDAO();
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
    }

    @Override
    protected void styleViews() {
    }

    @Override
    public Cursor getLoaderContents() {
        // Supplies the cursor for the loader helper built in getLoaderHelper.
        return galleryDAO.getListingData();
    }

    @Override
    protected QMCursorBaseAdapter2 createListAdapter(Cursor data) {
        QMQuickEvent quickEvent = galleryComponent.getQMQuickEvent();
        QMStyleSheet styleSheet = quickEvent.getStyleSheet();
        return new GalleryWidgetCursorAdapter(mContext, data, quickEvent, styleSheet, galleryDAO);
    }

    @Override
    protected void onLoaderFinish(Cursor data) {
        // Uses the adapter held by the loader helper rather than the cursor argument. The
        // empty-state placeholder, title and header message come from the gallery component.
        setListAdapter(mLoaderHelper.getAdapter(), galleryComponent.getPlaceholderResourceId(), galleryComponent.getPlaceholderDrawable(mContext), galleryComponent.getListTitle(mContext), galleryComponent.getListHeaderMessage(mContext));
        mListView.setOnItemClickListener(getOnItemClickListener());
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The adapter row id goes under "ID", the key that setUpGallery in
                // GalleryThumbnailsActivity and GalleryThumbnailsFragment checks to limit the grid
                // to this gallery.
                bundle.putLong("ID", id);
                Fragment fragment = galleryComponent.getGalleryThumbnailFragment(mContext, bundle);

                // Content is swapped in place only when the component offers a fragment and the
                // row's view lives in a FragmentActivity. Otherwise a thumbnail activity is
                // started with the same bundle as extras.
                if (fragment != null && view.getContext() instanceof FragmentActivity) {
                    ActivityUtility.setActivityFragmentContent((FragmentActivity)view.getContext(), fragment, false);
                } else {
                    Intent intent = galleryComponent.getGalleryThumbnailIntent(mContext);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        };
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_gallery_upload, menu);

        // Each inflated item's visibility comes from getMenuItemIsVisible, so the send item shows
        // only when the DAO allows user uploads.
        for (int index = 0; index < menu.size(); index++) {
            MenuItem item = menu.getItem(index);
            item.setVisible(getMenuItemIsVisible(item.getItemId()));
        }
    }

    /**
     * This is how the send option in the menu is handled
     *
     * @param item the selected menu item
     * @return true if the item was consumed by this class
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case R.id.send:
                if (ActivityUtility.isOnlineForAction(mContext)) {
                    galleryComponent.showUploadOptions(this);
                }
                // The item counts as handled even when the online check fails and no options are
                // shown, so the selection never reaches the superclass.
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected boolean getMenuItemIsVisible(int itemId) {
        boolean visible;

        switch (itemId) {
            case R.id.send:
                visible = galleryDAO.isUserUploadEnabled();
                break;

            default:
                visible = super.getMenuItemIsVisible(itemId);
                break;
        }

        return visible;
    }

    @Override
    public void photoUploadDialogDismissed() {

    }

    @Override
    public void photoUploadOptionSelected(int optionId) {
        // Keeps the Uri the component returns for the chosen option, passing an empty string as
        // the last argument, so onActivityResult can hand it back when the picker finishes.
        outputFileUri = galleryComponent.photoUploadOptionSelected(this, optionId, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded with the stored Uri after the superclass has handled it.
        galleryComponent.handleActivityResult(mContext, this, requestCode, resultCode, data, outputFileUri);
    }

    /**
    * Sets the GalleryComponent manually.
    *
    * @throws IllegalStateException always, as this is not a debug or test build
    */
    public void setGalleryComponent(QMGalleryComponent galleryComponent) {
        throw new IllegalStateException("this method can only be used in debug or test build");
    }

    /**
     * Return outputFileUri.
     *
     * @throws IllegalStateException always, as this is not a debug or test build
     */
    public Uri getOutputFileUri() {
        throw new IllegalStateException("this method can only be used in debug or test build");
    }

    /**
     * Set galleryDAO.
     *
     * @throws IllegalStateException always, as this is not a debug or test build
     */
    public void setGalleryDAO(GalleryDAO galleryDAO) {
        throw new IllegalStateException("this method can only be used in debug or test build");
    }

    @Override
    protected ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

}
