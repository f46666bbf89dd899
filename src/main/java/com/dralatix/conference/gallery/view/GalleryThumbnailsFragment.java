/*
 * Fragment form of the photo thumbnail grid, showing one gallery's photos when its arguments carry
 * an "ID" and all photos otherwise. All setup happens in initUI: it finds the grid and empty view
 * in the inflated view, resolves the gallery and social components, starts the social scheduler,
 * loads the gallery and binds the cursor through the adapter. Bus registration uses the base class
 * registerBusStops and unregisterBusStops hooks. Social status update events hide the progress bar
 * and refresh the grid. The scheduler is stopped in onPause and onDestroy and started in onResume,
 * and onDestroy also closes the cursor and invalidates the gallery.
 */
package com.dralatix.conference.gallery.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.adapter.GalleryThumbnailCursorAdapter;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusUpdateEvent;
import com.dralatix.conference.social.service.QMSocialNetworkScheduler;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

@Deprecated
public class GalleryThumbnailsFragment extends QMFragment {

    protected View mEmptyDetailsView;
    private Context mContext;
    private QMGallery mGallery;

    /**
     * Grid scroll state, kept in memory only from onPause to the next onResume.
     */
    private Parcelable mState;
    private QMGalleryComponent mQPGalleryComponent;
    private QMSocialComponent qmSocialComponent;
    private QMSocialNetworkScheduler qmSocialNetworkScheduler;
    private GridView mGridView;
    private Cursor mCursor;

    /**
     * Package-private; null until the first bindContents builds it.
     */
    GalleryThumbnailCursorAdapter qmGalleryThumbnailCursorAdapter;

    public static GalleryThumbnailsFragment newInstance(Bundle extras) {
        // A null bundle is passed on as is. setUpGallery then finds no arguments, and the grid
        // lists all photos.
        GalleryThumbnailsFragment fragment = new GalleryThumbnailsFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        // Views come from mView, the view inflated from getFragmentLayout, so this must run after
        // inflation.
        mGridView = (GridView) mView.findViewById(R.id.myGrid);
        mEmptyDetailsView = mView.findViewById(R.id.emptyDetailsView);

        mQPGalleryComponent = (QMGalleryComponent) qmComponent;
        qmSocialComponent = (QMSocialComponent) qmQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
        qmSocialNetworkScheduler = new QMSocialNetworkScheduler(qmSocialComponent);
        qmSocialNetworkScheduler.startScheduler(mQPGalleryComponent.getName());
        // Assigned before setupActivity, because setUpEmptyLayout loads the placeholder drawable
        // with it and bindContents gives it to the adapter.
        mContext = getActivity();
        setupActivity();
        bindContents();
    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        // Adds this fragment to the bus on top of whatever the superclass registers, so
        // onGalleryLikeUpdateEvent can receive events.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        super.unregisterBusStops();
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    protected void setupActivity() {
        setUpGallery();
        setUpEmptyLayout();
    }

    @Override
    protected void bindContents() {
        if (mGallery == null) {
            mCursor = mQPGalleryComponent.getPhotoDAO().getListingData();
        } else {
            // With a gallery, only its photos are queried; without one, all photos.
            mCursor = mQPGalleryComponent.getPhotoDAO().getListingData(mGallery.getGalleryId());
        }
        updateLayout(mCursor);

        if (qmGalleryThumbnailCursorAdapter == null) {
            qmGalleryThumbnailCursorAdapter = new GalleryThumbnailCursorAdapter(mContext, mCursor, qmQuickEvent, mQPGalleryComponent, mGallery);
        }
        mGridView.setAdapter(qmGalleryThumbnailCursorAdapter);
        // Only the progress bar is shown here; no init event is posted, so the bar stays up until
        // a status update event arrives.
        if (qmSocialComponent != null && ((qmSocialComponent.isPhotoLikesEnabled()) || (qmSocialComponent.isPhotoCommentsEnabled()))) {
            setLoadingProgressBarVisible(true);
        }
    }
    
    private void setUpGallery() {
        /** get the gallery id from the bundle */
        Bundle bundle = getArguments();

        // Reads the gallery row id under the same "ID" key that GalleryListFragment puts in the
        // bundle.
        if (bundle != null && bundle.containsKey("ID")) {
            long _id = bundle.getLong("ID");
            mGallery = mQPGalleryComponent.getGalleryDAO().init(_id);
        } 
    }
    
    private void setUpEmptyLayout() {
    	/** bind empty details view */
        if (mEmptyDetailsView != null) {
            mEmptyDetailsView.setBackgroundColor(styleSheet.getBackgroundColor());
            // load the empty view text labels and style them accordingly
            ImageView iconImageView = (ImageView) mEmptyDetailsView.findViewById(R.id.background_icon_imageView);
            TextView titleTextView = (TextView) mEmptyDetailsView.findViewById(R.id.title_textView);
            TextView subtitleTextView = (TextView) mEmptyDetailsView.findViewById(R.id.subtitle_textView);
            if(mQPGalleryComponent != null){
            	iconImageView.setImageDrawable(mQPGalleryComponent.getPlaceholderDrawable(mContext));
            }else{
            	iconImageView.setImageResource(R.drawable.bg_gallery_no_photos);
            }
            TextUtility.setTextStylePrimary(titleTextView, styleSheet);
            TextUtility.setTextStylePrimary(subtitleTextView, styleSheet);
            titleTextView.setVisibility(View.GONE);
            TextUtility.setText(subtitleTextView,localer.getString(L.LABEL_EMPTY_GALLERY_MESSAGE));
        }
    }
    
    /**
     * For example, a gallery with 0 photos gives a count of 0, so the grid is hidden and the empty
     * view shown; any rows bring the grid back.
     */
    private void updateLayout(Cursor cursor) {
        /** do we have data */
        if (cursor.getCount() == 0) {
            /** show empty layout */
            mGridView.setVisibility(View.GONE);
            mEmptyDetailsView.setVisibility(View.VISIBLE);
            return;
        }

        /** show normal hierarchy */
        mGridView.setVisibility(View.VISIBLE);
        mEmptyDetailsView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        // Saves the scroll position before the superclass pause and stops the scheduler while the
        // fragment is paused.
        mState = mGridView.onSaveInstanceState();
        qmSocialNetworkScheduler.stopScheduler();
        super.onPause();
    }

    @Override
    public void onResume() {
        if(mState!=null){
            mGridView.onRestoreInstanceState(mState);
        }
        qmSocialNetworkScheduler.startScheduler(mQPGalleryComponent.getName());
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QMEventBus.getInstance().unregister(this);
        if(mCursor != null) {
            mCursor.close();
        }

        if (mGallery != null) {
            mGallery.invalidate();
        }

        if(qmSocialNetworkScheduler!=null){
            qmSocialNetworkScheduler.stopScheduler();
        }
    }
    
    @Subscribe
    public void onGalleryLikeUpdateEvent(QMSocialStatusUpdateEvent event) {
        QL.tag(qmContext, "OnGalleryLikeUpdateEvent").d("Gallery Thumbnail View receives OnGalleryLikeUpdate Event");
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                setLoadingProgressBarVisible(false);
                // Covers an update that arrives before bindContents has built the adapter.
                if (qmGalleryThumbnailCursorAdapter != null) {
                    qmGalleryThumbnailCursorAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.photo_thumbnail;
    }

}
