/*
 * Shows photo thumbnails in a grid: one gallery's photos when the launching intent carries an "ID"
 * extra, and all photos otherwise. onCreate registers on the event bus and resolves the gallery
 * and social components. setupActivity then finds the views and loads the gallery, and
 * bindContents queries the photo cursor, switches between grid and empty view, and attaches the
 * adapter. When photo likes or comments are enabled, bindContents shows a progress bar and posts a
 * social status init event; a later status update event hides the bar and refreshes the grid. The
 * social scheduler runs from onResume to onPause, and onDestroy closes the cursor and invalidates
 * the gallery.
 */
package com.dralatix.conference.gallery.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.adapter.GalleryThumbnailCursorAdapter;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.event.QMSocialStatusUpdateEvent;
import com.dralatix.conference.social.service.QMSocialNetworkScheduler;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

public class GalleryThumbnailsActivity extends QMToolbarFragmentActivity {
	
    /** Instance fields */
    protected View mEmptyDetailsView;
    private Context mContext;
    private QMGallery mGallery;

    /**
     * Grid scroll state saved in onPause and restored in onResume. It lives only in memory, so it
     * does not survive recreation of the activity.
     */
    private Parcelable mState;
    private QMGalleryComponent mQPGalleryComponent;
    private QMSocialComponent qmSocialComponent;
    private QMSocialNetworkScheduler qmSocialNetworkScheduler;
    private GridView mGridView;
    private Cursor mCursor;

    private GalleryThumbnailCursorAdapter qmGalleryThumbnailCursorAdapter;

	@Override
	protected int getActivityLayout() {
		return R.layout.photo_thumbnail;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMEventBus.getInstance().register(this);
        // Must be resolved before setupActivity, because setUpGallery reads its gallery DAO.
        mQPGalleryComponent = (QMGalleryComponent) qmComponent;
        // May be null when the event has no social component; bindContents checks for that before
        // reading its settings.
        qmSocialComponent = (QMSocialComponent) qmQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
        qmSocialNetworkScheduler = new QMSocialNetworkScheduler(qmSocialComponent);
        // Set before bindContents, which hands it to the thumbnail adapter.
        mContext = this;
        setupActivity();
        bindContents();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void styleViews() {
        
    }
    
	@Override
	protected void bindFragments() {
		
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
        /** navigate back */
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryThumbnailsActivity.this.onBackPressed();
            }
        });
        // The grid, and the empty view found in setUpEmptyLayout, must be bound here because
        // bindContents calls updateLayout, which uses both.
        mGridView = (GridView) findViewById(R.id.myGrid);       
        setUpGallery();
        setUpEmptyLayout();
	}


    @Override
    protected void bindContents() {
        if (mGallery == null) {
            mCursor = mQPGalleryComponent.getPhotoDAO().getListingData();
        } else {
            mCursor = mQPGalleryComponent.getPhotoDAO().getListingData(mGallery.getGalleryId());
        }
        updateLayout(mCursor);
        // The adapter is built on the first bind only and reused by any later call.
        if (qmGalleryThumbnailCursorAdapter==null){
        	qmGalleryThumbnailCursorAdapter = new GalleryThumbnailCursorAdapter(mContext, mCursor, qmQuickEvent, mQPGalleryComponent, mGallery);
        }
        mGridView.setAdapter(qmGalleryThumbnailCursorAdapter);
		// The progress bar shown here is hidden in onGalleryLikeUpdateEvent once a status update
		// arrives.
		if (qmSocialComponent != null && ((qmSocialComponent.isPhotoLikesEnabled()) || (qmSocialComponent.isPhotoCommentsEnabled()))) {
            setLoadingProgressBarVisible(true);
    		QMEventBus.getInstance().post(new QMSocialStatusInitEvent(mQPGalleryComponent.getName()));
    	}
    }
    
    private void setUpGallery() {
        /** get the gallery id from the intent */
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        
        // The "ID" extra is the gallery row id set by GalleryListFragment. With no extras or no
        // such key, mGallery stays null and bindContents lists all photos.
        if (bundle != null && bundle.containsKey("ID")) {
            long _id = bundle.getLong("ID");
            mGallery = mQPGalleryComponent.getGalleryDAO().init(_id);
        } 
    }
    
    private void setUpEmptyLayout() {
    	/** bind empty details view */
        mEmptyDetailsView = findViewById(R.id.emptyDetailsView);
        if (mEmptyDetailsView != null) {
            mEmptyDetailsView.setBackgroundColor(styleSheet.getBackgroundColor());
            // load the empty view text labels and style them accordingly
            ImageView iconImageView = (ImageView) mEmptyDetailsView.findViewById(R.id.background_icon_imageView);
            TextView titleTextView = (TextView) mEmptyDetailsView.findViewById(R.id.title_textView);
            TextView subtitleTextView = (TextView) mEmptyDetailsView.findViewById(R.id.subtitle_textView);
            if(mQPGalleryComponent != null){
            	iconImageView.setImageDrawable(mQPGalleryComponent.getPlaceholderDrawable(this));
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
     * A cursor with 0 rows, such as an empty gallery, hides the grid and shows the empty view; any
     * rows do the reverse. The layout must contain the empty view, since it is not null-checked
     * here.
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
    protected void onPause() {
        // Scroll state is captured before the superclass pause, and the social scheduler is
        // stopped while the activity is paused.
        mState = mGridView.onSaveInstanceState();
        qmSocialNetworkScheduler.stopScheduler();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(mState!=null){
            mGridView.onRestoreInstanceState(mState);
        }
        // Restarted on every resume with the gallery component's name, matching the stop in
        // onPause.
        qmSocialNetworkScheduler.startScheduler(mQPGalleryComponent.getName());
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends bus delivery to this activity; the cursor closed next is the one bound by the last
        // bindContents.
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
    	// Otto delivers events on the posting thread, so the progress bar change and adapter
    	// refresh are moved onto the UI thread.
    	runOnUiThread(new Runnable(){
			@Override
			public void run() {
		        setLoadingProgressBarVisible(false);
				qmGalleryThumbnailCursorAdapter.notifyDataSetChanged();
			}
    	});
    }
}
