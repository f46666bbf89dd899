/*
 * Lists one gallery's photos, or all photos, as a grid and redraws it when social status changes.
 * initData must run first: it casts the shared component, loads the gallery from the "ID"
 * argument, passes it to the list provider and builds the scheduler that onResume starts and
 * onPause stops. Bus membership follows registerBusStops and unregisterBusStops, and each status
 * update refreshes the adapter on the UI thread.
 */
package com.dralatix.conference.gallery.view;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.QMGalleryRecyclerViewStandardListProvider;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.event.QMSocialStatusUpdateEvent;
import com.dralatix.conference.social.service.QMSocialNetworkScheduler;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.squareup.otto.Subscribe;

/**
 * Grid of the photo thumbnails of one gallery (its row id under "ID"), or of every photo without
 * one. While shown, the photos' like counts are polled and the grid redrawn when they change.
 */
public class QMGalleryThumbnailsRecyclerViewFragment extends QMRecyclerViewStandardListFragment<QMRecyclerViewCursorAdapter, Cursor, QMPhoto> {

    /**
     * Thumbnails per grid row.
     */
    private static final int COLUMN_COUNT = 3;

    private QMGalleryComponent mGalleryComponent;
    /**
     * Null when the arguments hold no "ID"; the provider then gets null and onDestroy skips the
     * invalidate.
     */
    private QMGallery mGallery;
    /**
     * Built in initData whether or not social is enabled; onResume and onPause use it without a
     * null check, so they rely on initData having run.
     */
    private QMSocialNetworkScheduler mSocialNetworkScheduler;

    /**
     * The extras become the fragment's arguments, so they survive recreation and initData reads
     * the gallery id from them.
     */
    public static QMGalleryThumbnailsRecyclerViewFragment newInstance(Bundle extras) {
        QMGalleryThumbnailsRecyclerViewFragment fragment = new QMGalleryThumbnailsRecyclerViewFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mGalleryComponent = (QMGalleryComponent) qmComponent;

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("ID")) {
            mGallery = mGalleryComponent.getGalleryDAO().init(bundle.getLong("ID"));
        }
        // The provider belongs to the component, so the gallery is set again for every grid.
        ((QMGalleryRecyclerViewStandardListProvider) mQMStandardListProvider).setGallery(mGallery);

        QMSocialComponent socialComponent = mGalleryComponent.getSocialComponent();
        mSocialNetworkScheduler = new QMSocialNetworkScheduler(socialComponent);
        // Only the init event depends on isSocialEnabled; the scheduler above is created and later
        // started either way.
        if (mGalleryComponent.isSocialEnabled()) {
            QMEventBus.getInstance().post(new QMSocialStatusInitEvent(mGalleryComponent.getName()));
        }
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        // Set after the base setup so it replaces that layout manager; with three columns, 10
        // photos fill rows of 3, 3, 3 and 1.
        mLayoutManager = new GridLayoutManager(mContext, COLUMN_COUNT);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        mSocialNetworkScheduler.startScheduler(mGalleryComponent.getName());
    }

    @Override
    public void onPause() {
        // Stopped before the base pause so no poll runs while the fragment is paused.
        mSocialNetworkScheduler.stopScheduler();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGallery != null) {
            mGallery.invalidate();
        }
    }

    @Subscribe
    public void onSocialStatusUpdateEvent(QMSocialStatusUpdateEvent event) {
        // Bus events can arrive off the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter may not exist yet; a full data-set change rebinds every visible cell
                // so the new counts show.
                if (mCurrentAdapter != null) {
                    mCurrentAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        // Leaves the bus before the base teardown, the reverse of the registration order.
        QMEventBus.getInstance().unregister(this);
        super.unregisterBusStops();
    }
}
