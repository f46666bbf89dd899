/*
 * Shows a gallery's photos as swipeable pages in a ViewPager, or every photo when the intent has
 * no "ID" extra, with an "n / total" toolbar title and a menu to upload, save or share. onCreate
 * runs setupActivity, which loads the gallery and styles the empty view and background. It then
 * runs bindContents, which reads the photos from a cursor and builds the pager adapter. Finally it
 * can jump to a requested photo. Page changes update the title, post social-status and analytics
 * events, track the current page fragment and refresh the menu. Save and share are forwarded to
 * that fragment as observer messages, and are offered only for photos whose ids were reported
 * through markPhotoAsLoaded.
 */
package com.dralatix.conference.gallery.view.details;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.adapter.GalleryDetailsFragmentPagerAdapter;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.dao.PhotoDAO;
import com.dralatix.conference.gallery.event.QMGalleryReportEvent;
import com.dralatix.conference.gallery.event.QMGalleryReportInsertedEvent;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.gallery.view.upload.GalleryPhotoUploadDialogFragment;
import com.dralatix.conference.social.SocialMenuHelper;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.pattern.observer.QMObservableContainer;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.CameraUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

/**
 * Implements the upload dialog's listener, so the option picked in the dialog opened by
 * showUploadOptions comes back through photoUploadOptionSelected.
 */
public class GalleryDetailsFragmentActivity extends
        QMToolbarFragmentActivity implements
        GalleryPhotoUploadDialogFragment.GalleryPhotoUploadDialogFragmentListener {

    /**
     * Tag naming this activity class.
     */
    private static String TAG = GalleryDetailsFragmentActivity.class.getName();

    private ViewPager mPager;
    private QMGallery mGallery;
    /**
     * Photo count set by bindContents and passed to the adapter; setActivityTitle appends " /
     * count" only when it is non-zero.
     */
    private int NUM_ITEMS = 0;
    private GalleryDetailsFragmentPagerAdapter mAdapter;
    /**
     * Cursor opened in bindContents and kept open for the activity's lifetime; onDestroy closes
     * it.
     */
    private Cursor mCursor;
    private QMGalleryComponent qmGalleryComponent;
    private GalleryDAO galleryDAO;
    /**
     * Request code checked in onActivityResult; the result's "ID" extra is the photo record id to
     * jump to.
     */
    public static final int THUMBNAIL_ACTIVITY_REQUEST_CODE = 131;
    protected static final int DIALOG_REPORT_PHOTO = 4;
    /**
     * One page kept alive on each side of the visible page.
     */
    protected static final int OFF_SCREEN_PAGE_LIMIT = 1;
    /**
     * Message codes sent to the current page fragment through handleObserverMessage.
     */
    protected static final int PHOTO_SAVE = 11;
    protected static final int PHOTO_SHARE = 12;
    /**
     * Camera capture target set in photoUploadOptionSelected, kept across recreation through the
     * instance state, and handed to handleActivityResult.
     */
    protected Uri outputFileUri = null;
    private MenuItem mReportMenuItem;
    private SocialMenuHelper mSocialMenuHelper;
    protected ArrayList<QMPhoto> mPhotos;
    private ViewGroup mPhotoLayout;
    protected View mEmptyDetailsView;
    /**
     * Background load target, created once and held here so the same instance receives the bitmap.
     */
    private Target mTarget;
    /**
     * Ids added by markPhotoAsLoaded. Save and share are visible only when the current photo's id
     * is in this list. Repeated ids are simply added again, and contains still works.
     */
    protected ArrayList<String> loadedPhotoIds = new ArrayList<String>();
    /**
     * True when no gallery id was passed; bindContents then queries all photos instead of one
     * gallery's.
     */
    private boolean mShowAll = false;
    /**
     * Last position from onPageSelected, restored by notifyDataSetChanged.
     */
    private int mCurrentPosition = 0;
    /**
     * Page fragment that receives the save and share messages.
     */
    private QMObservableContainer currentPhotoFragment;

    @Override
    protected int getActivityLayout() {
        // The layout must provide the pager, photo_details_layout and emptyDetailsView ids that
        // setupActivity looks up.
        return R.layout.photo_pager_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtility.isOnlineForAction(this);
        // The order matters: bindContents reads qmGalleryComponent, mGallery, mShowAll, mPager and
        // mEmptyDetailsView, which setupActivity fills.
        setupActivity();
        styleViews();
        bindContents();

        // The optional PHOTO_RECORD_ID extra picks the starting page; this needs mPhotos, so it
        // runs after bindContents.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(QMBundleKeys.PHOTO_RECORD_ID)) {
            long _id = bundle.getLong(QMBundleKeys.PHOTO_RECORD_ID);
            moveToPhoto(_id);
        }
    }

    @Override
    protected void bindFragments() {
    }

    @Override
    public void setupActivity() {
        super.setupActivity();
        // The generic component is cast to the gallery component; when it is null, galleryDAO
        // stays unset.
        qmGalleryComponent = (QMGalleryComponent) qmComponent;
        if (qmGalleryComponent != null) {
            galleryDAO = qmGalleryComponent.getGalleryDAO();
        }

        Bundle bundle = this.getIntent().getExtras();
        // The "ID" extra is a gallery id, and the DAO builds the gallery model from it.
        if (bundle != null && bundle.containsKey("ID")) {
            long _id = bundle.getLong("ID");
            mGallery = galleryDAO.init(_id);
        } else {
            // There are no id's, need to show all photo, for user's
            // gallery
            mShowAll = true;
        }

        mPhotoLayout = (ViewGroup) findViewById(R.id.photo_details_layout);

        mPager = (ViewPager) this.findViewById(R.id.pager);

        mEmptyDetailsView = this.findViewById(R.id.emptyDetailsView);

        // Styles the view shown for an empty gallery: a blank title and the localized
        // empty-gallery message as the subtitle.
        if (mEmptyDetailsView != null) {
            mEmptyDetailsView.setBackgroundColor(styleSheet
                    .getBackgroundColor());

            ImageView iconImageView = (ImageView) mEmptyDetailsView
                    .findViewById(R.id.background_icon_imageView);
            TextView titleTextView = (TextView) mEmptyDetailsView
                    .findViewById(R.id.title_textView);
            TextView subtitleTextView = (TextView) mEmptyDetailsView
                    .findViewById(R.id.subtitle_textView);

            // Uses the component's placeholder as the icon, falling back to the bundled no-photos
            // drawable when there is no component.
            if (qmGalleryComponent != null) {
                iconImageView.setImageDrawable(qmGalleryComponent
                        .getPlaceholderDrawable(this));
            } else {
                iconImageView
                        .setImageResource(R.drawable.bg_gallery_no_photos);

            }

            TextUtility.setTextStylePrimary(titleTextView, styleSheet);
            TextUtility.setTextStylePrimary(subtitleTextView, styleSheet);

            TextUtility.setText(titleTextView, "");
            TextUtility
                    .setText(
                            subtitleTextView,
                            localer.getString(L.LABEL_EMPTY_GALLERY_MESSAGE));

        }

        // The helper gets the report callback, so results of reporting a photo arrive in
        // getReportPhotoCallback.
        mSocialMenuHelper = new SocialMenuHelper(this, localer,
                qmGalleryComponent, getReportPhotoCallback());

        // The background image loads asynchronously into photo_details_layout.
        setBackgroundImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the gallery model and the cursor opened in bindContents.
        if (mGallery != null) {
            mGallery.invalidate();
        }
        if (mCursor != null) {
            mCursor.close();
        }
    }

    /**
     * Loads the photos of the gallery (or all photos) and binds them to the
     * pager, showing the empty view when there are none.
     */
    @Override
    protected void bindContents() {
        // Query scope follows mShowAll: all photos, or only those of mGallery's gallery id.
        PhotoDAO qmPhotoDAO = qmGalleryComponent.getPhotoDAO();
        if (mShowAll) {
            mCursor = qmPhotoDAO.getListingData();
        } else {
            mCursor = qmPhotoDAO.getListingData(mGallery.getGalleryId());
        }

        // The photos are copied into a list that the adapter and the pager callbacks index by
        // position; the cursor stays in mCursor until onDestroy.
        mPhotos = qmPhotoDAO.convertToList(mCursor);


        // Always equals the list size; for example, five photos give 5 and none give 0.
        NUM_ITEMS = mPhotos.size() > 0 ? mPhotos.size() : 0;

        mAdapter = new GalleryDetailsFragmentPagerAdapter(
                getSupportFragmentManager(), NUM_ITEMS, mPhotos);

        mPager.setAdapter(mAdapter);

        mPager.setOffscreenPageLimit(OFF_SCREEN_PAGE_LIMIT);

        // Removing before adding keeps the listener from being registered twice if this method
        // runs again.
        mPager.removeOnPageChangeListener(mPageChangeListener);
        mPager.addOnPageChangeListener(mPageChangeListener);
        // With no photos, the empty view replaces the pager and the title is the gallery title
        // without a count, or the default title when showing all photos. Otherwise the title "1"
        // becomes, for example, "1 / 5".
        if (mPhotos.size() == 0) {
            mPager.setVisibility(View.GONE);
            mEmptyDetailsView.setVisibility(View.VISIBLE);
            setActivityTitle(mGallery != null ? mGallery.getTitle() : "");
        } else {
            mPager.setVisibility(View.VISIBLE);
            mEmptyDetailsView.setVisibility(View.GONE);
            setActivityTitle("1");
        }
    }

    protected void setBackgroundImage() {

        // Resolves the stylesheet's main background name to a file under the Artifacts local
        // storage folder.
        QMFileManager fileManager = new QMFileManagerCore(this);
        String imagePath = fileManager
                .getCompleteFilePath(
                        qmContext,
                        QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts,
                        styleSheet.getMainBackground());

        try {
            // If starting the load throws, the failure is logged under the Style key and the
            // background stays unchanged.
            qmQuickEvent.getQPicContext()
                    .with(this).load(imagePath)
                    .into(getBackgroundQPicTarget());
        } catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Style)
                    .i(QL.logActivity(getIntent(), qmQuickEvent));
        }
    }

    private Target getBackgroundQPicTarget() {
        // Created lazily and reused on later calls.
        if (mTarget == null) {
            mTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Wraps the loaded bitmap with the activity's resources and sets it as the
                    // layout background; failures and placeholders are ignored.
                    mPhotoLayout.setBackgroundDrawable(new BitmapDrawable(
                            getResources(), bitmap));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
        }
        return mTarget;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Picks the visible page's fragment before events start arriving, so save and share have a
        // target.
        setFragmentAsCurrent();
        // Paired with the unregister in onStop, so the @Subscribe handler receives events only
        // while the activity is started.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void setActivityTitle(String title) {
        // Changes the title only when the action bar is showing. An empty title restores the
        // default; "3" with seven photos becomes "3 / 7".
        ActionBar ab = getSupportActionBar();
        if (ab != null && ab.isShowing()) {
            if (TextUtils.isEmpty(title)) {
                resetActivityActionBarTitle();
            } else {
                // Without photos the title is shown without the photo count
                if (NUM_ITEMS == 0) {
                    ab.setTitle(title);
                } else {
                    ab.setTitle(title + " / " + NUM_ITEMS);
                }
            }
        }
    }

    @Override
    protected void styleViews() {
    }

    public boolean isFullScreenMode() {
        return isFullScreenMode;
    }

    public void setFullScreenMode(boolean isFullScreenMode) {
        this.isFullScreenMode = isFullScreenMode;
    }

    private boolean isFullScreenMode;

    /**
     * Recreates the pages with a fresh adapter over the same list and count, then returns to the
     * last selected position.
     */
    public void notifyDataSetChanged() {
        // rebuild the adapter and restore the current position
        GalleryDetailsFragmentPagerAdapter mAdapterTwo = new GalleryDetailsFragmentPagerAdapter(
                getSupportFragmentManager(), NUM_ITEMS, mPhotos);
        mPager.setAdapter(mAdapterTwo);
        mPager.setCurrentItem(mCurrentPosition);
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Only a successful thumbnail pick moves the pager, to the photo whose record id is in the
        // "ID" extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case THUMBNAIL_ACTIVITY_REQUEST_CODE:
                    long _id = imageReturnedIntent.getExtras().getLong("ID");
                    moveToPhoto(_id);
                    break;
                default:
                    break;
            }
        }
        // Every result, including uploads and non-OK results, is also forwarded to the gallery
        // component with the camera output uri.
        qmGalleryComponent.handleActivityResult(this, this, requestCode,
                resultCode, imageReturnedIntent, outputFileUri);
    }

    /**
     * Linear search by record id. The first match is shown and reported to analytics with the
     * photo's and gallery's object ids; with no match, nothing happens.
     */
    protected void moveToPhoto(long _id) {
        for (int i = 0; i < mPhotos.size(); i++) {
            QMPhoto photo = mPhotos.get(i);
            if (photo.getId() == _id) {
                moveToPosition(i);
                reportAnalyticsWithName(
                        QMGalleryComponent.getComponentName(),
                        "details:secondary",
                        photo.getObjectId(), mGallery != null ? mGallery.getObjectId() : "");
                break;
            }
        }
    }

    private void moveToPosition(final int position) {
        // Posted to a Handler on the calling thread's looper, so the page change runs after the
        // current work, such as setting the adapter in onCreate.
        Runnable scrollRunnable = new Runnable() {
            public void run() {
                mPager.setCurrentItem(position);
            }
        };
        Handler handler = new Handler();
        handler.post(scrollRunnable);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Runs each time the menu is prepared: it re-evaluates visibility against the current page
        // and sets localized titles for the three photo items.
        for (int i = 0; i < menu.size(); i++) {

            MenuItem item = menu.getItem(i);
            int itemId = item.getItemId();
            item.setVisible(getMenuItemIsVisible(itemId));

            if (itemId == R.id.photo_send) {
                item.setTitle(localer
                        .getString(L.BUTTON_UPLOAD));
            }
            else if (itemId == R.id.photo_save) {
                item.setTitle(localer.getString(L.BUTTON_SAVE));
            }
            else if (itemId == R.id.photo_share) {

                item.setTitle(localer.getString(L.LABEL_PHOTO_SHARE));

            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Inflates the gallery menu and applies the initial visibility.
        menuInflater.inflate(R.menu.menu_gallery, menu);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(getMenuItemIsVisible(item.getItemId()));
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The three photo items are consumed here; anything else goes to the superclass.
        boolean isConsumed = true;
        switch (item.getItemId()) {

            case R.id.photo_send:
                // Upload options are offered only when the online check passes.
                if (ActivityUtility.isOnlineForAction(this)) {
                    showUploadOptions();
                }
                break;
            case R.id.photo_save:
                saveCurrentPhoto();
                break;
            case R.id.photo_share:
                shareCurrentPhoto();
                break;
            default:
                isConsumed = super.onOptionsItemSelected(item);
                break;
        }
        return isConsumed;
    }

    protected void shareCurrentPhoto() {

        // The current page index picks the photo whose id is sent to the current fragment.
        int toBeSharedPhotoIndex = mPager.getCurrentItem();
        notifyCurrentPhotoContainer(PHOTO_SHARE, mPhotos.get(toBeSharedPhotoIndex).getPhotoId());

    }

    protected void saveCurrentPhoto() {

        int toBeSavedPhotoIndex = mPager.getCurrentItem();
        notifyCurrentPhotoContainer(PHOTO_SAVE, mPhotos.get(toBeSavedPhotoIndex).getPhotoId());

    }

    @Override
    protected boolean getMenuItemIsVisible(int menuId) {
        boolean isVisible = true;
        // Send needs a user gallery with uploads enabled, so it is hidden when showing all photos.
        // Save and share need at least one photo, the share option enabled and the current photo
        // loaded.
        boolean hasAtLeastOnePhoto = mPhotos.size() > 0 ? true : false;
        switch (menuId) {
            case R.id.photo_send:
                isVisible = mGallery != null && galleryDAO.isUserGallery(mGallery)
                        && galleryDAO.isUserUploadEnabled() ? true : false;
                break;
            case R.id.photo_save:
                isVisible = hasAtLeastOnePhoto && qmGalleryComponent.isShareOptionEnabled() && isPhotoLoaded(mPager.getCurrentItem()) ? true : false;
                break;
            case R.id.photo_share:
                isVisible = hasAtLeastOnePhoto && qmGalleryComponent.isShareOptionEnabled() && isPhotoLoaded(mPager.getCurrentItem()) ? true : false;
                break;

            default:
                isVisible = super.getMenuItemIsVisible(menuId);
                break;
        }
        return isVisible;
    }

    private boolean isPhotoLoaded(int currentIndex) {
        boolean isPhotoLoaded;
        // Returns false for an empty list before indexing into it.
        if (mPhotos.size() <= 0) {
            isPhotoLoaded = false;
        } else {
            QMPhoto currentPhoto = mPhotos.get(currentIndex);
            isPhotoLoaded = loadedPhotoIds.contains(currentPhoto.getPhotoId());
        }

        return isPhotoLoaded;
    }

    /**
     * The callback may run off the main thread, so its result is handled through runOnUiThread. A
     * failure shows a toast; success posts a report event with the photo id.
     */
    private QMCallback<String> getReportPhotoCallback() {
        return new QMCallback<String>() {
            @Override
            public void done(final String photoId, final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e != null) {
                            String failedToFlagContent = localer.getString(L.ALERT_FLAG_CONTENT_FAILED);
                            ActivityUtility.showSmartToastMessage(
                                    GalleryDetailsFragmentActivity.this,
                                    failedToFlagContent);
                        } else {
                            QMEventBus.getInstance().post(new QMGalleryReportEvent(photoId));
                        }
                    }
                });
            }
        };
    }

    @Override
    public String[] getAnalyticsParams() {
        // Parameters are the gallery object id (empty when showing all) and the first photo's
        // object id (empty when there are none), whatever page is showing.
        String photoId = "";
        if (mPhotos.size() > 0) {
            QMPhoto photo = mPhotos.get(0);
            photoId = photo.getObjectId();
        }
        String[] params = { mGallery != null ? mGallery.getObjectId() : "", photoId };
        return params;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests a stable layout so the pager does not resize when system bars show or hide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /* Pager callback for the viewpager */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Acts only when the page is at rest, with offset exactly 0 or 1. At offset 1 the
            // shown page is position + 1. Positions are zero-based, so position 2 gives the title
            // "3 / n". The shown photo's object id is posted in a social-status event.
            if (positionOffset == 0 || positionOffset == 1) {
                setActivityTitle((position + 1) + "");
                String photoId;
                if (positionOffset == 1) {
                    photoId = mPhotos.get(position + 1).getObjectId();
                } else {
                    photoId = mPhotos.get(position).getObjectId();
                }

                QMEventBus
                        .getInstance()
                        .post(
                                new QMSocialStatusInitEvent(QMGalleryComponent.getComponentName(), photoId,
                                        true));

            }
        }

        @Override
        public void onPageSelected(int position) {
            // Records the position for notifyDataSetChanged, takes the page's fragment from the
            // adapter as the message target, and refreshes the menu so save and share reflect the
            // new photo's loaded state.
            mCurrentPosition = position;
            reportAnalyticsWithName(QMGalleryComponent.getComponentName(),
                    "details:secondary",
                    mPhotos.get(position).getGalleryId(), mPhotos
                            .get(position).getObjectId());

            setCurrentPhotoContainer((GalleryDetailsFragment) mAdapter
                    .instantiateItem(mPager, position));
            invalidateOptionsMenu();
        }
    };

    public void setCurrentPhotoContainer(QMObservableContainer photoFragment) {
        currentPhotoFragment = photoFragment;
    }

    public void notifyCurrentPhotoContainer(int message, String photoId) {

        // Falls back to the fragment of the pager's current page when none has been set yet.
        if (currentPhotoFragment == null) {

            setFragmentAsCurrent();

        }

        currentPhotoFragment.handleObserverMessage(message, photoId);

    }

    /**
     * Called when a photo finishes loading; isPhotoLoaded then makes save and share available for
     * it.
     */
    public void markPhotoAsLoaded(String photoId) {

        loadedPhotoIds.add(photoId);

    }

    protected void setFragmentAsCurrent() {

        int currentIndex = mPager.getCurrentItem();

        // Takes the adapter's fragment for the current index only when the pager has more child
        // views than that index.
        if (mPager.getChildCount() > currentIndex) {
            setCurrentPhotoContainer((GalleryDetailsFragment) mAdapter
                    .instantiateItem(mPager, currentIndex));

        }

    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onGalleryReportInsertedEvent(QMGalleryReportInsertedEvent event) {
        // Rebuilds the menu after a report is stored.
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera uri is kept as a string under "cameraImageUri", so a capture result can still
        // be handed to handleActivityResult after the activity is recreated.
        if (outputFileUri != null) {
            outState.putString("cameraImageUri", outputFileUri.toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String cameraImageUri = savedInstanceState.getString("cameraImageUri");
        if (!TextUtils.isEmpty(cameraImageUri)) {
            outputFileUri = Uri.parse(cameraImageUri);
        }

    }


    @Override
    public void photoUploadOptionSelected(int option) {
        switch (option) {
            // Gallery selection starts the component's chooser intent, and both request codes come
            // back through onActivityResult. Capture first creates a temporary output uri. The
            // camera intent then arrives through a callback, and a null intent goes to the
            // camera-not-available handler.
            case GalleryPhotoUploadDialogFragment.SELECT_IMAGE_REQUEST_CODE:
                Intent i = qmGalleryComponent.getChoosePhotoFromDeviceIntent();
                startActivityForResult(i, GalleryPhotoUploadDialogFragment.SELECT_IMAGE_REQUEST_CODE);
                break;
            case GalleryPhotoUploadDialogFragment.CAPTURE_IMAGE_REQUEST_CODE:
                outputFileUri = BitmapDrawableUtility.getTempImageOutputFileUri(
                        this, getQMQuickEvent().getQMContext());
                CameraUtility.getChoosePhotoFromCamera(this, localer, outputFileUri, new QMCallback<Intent>() {
                    @Override
                    public void done(Intent intent, Exception e) {
                        if (intent != null) {
                            startActivityForResult(intent, GalleryPhotoUploadDialogFragment.CAPTURE_IMAGE_REQUEST_CODE);
                        } else {
                            CameraUtility.handleCameraNotAvailable(new QMContext(), this);
                        }
                    }
                });

                break;
        }
    }

    @Override
    public void photoUploadDialogDismissed() {
    }

    public void showUploadOptions() {
        // The dialog gets the gallery component and is shown under its own tag; the user's choice
        // returns to photoUploadOptionSelected.
        GalleryPhotoUploadDialogFragment dialogFrag = GalleryPhotoUploadDialogFragment.newInstance();
        dialogFrag.setCurrentGalleryComponent(qmGalleryComponent);
        dialogFrag.show(getSupportFragmentManager(), GalleryPhotoUploadDialogFragment.TAG);
    }
}
