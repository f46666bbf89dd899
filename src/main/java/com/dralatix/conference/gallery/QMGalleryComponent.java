/*
 * Wires the gallery feature of an event app: setup builds the DAOs and network helper, and the
 * other methods hand out intents and fragments for the gallery list, thumbnails, details and photo
 * upload. They also handle sharing, saving and flagging photos. Upload runs as a chain:
 * showUploadOptions opens a dialog and photoUploadOptionSelected launches the picker or camera.
 * handleActivityResult then forwards the chosen image to the upload screen, and a posted
 * QMGalleryPhotoSubmitEvent reaches onGalleryPhotoEvent, which submits it. setup must run before
 * report handling and object lookups, since they use the DAOs it creates; tearDown removes both
 * bus registrations.
 */
package com.dralatix.conference.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.drabevan.sdkui.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.dao.GalleryDAOImpl;
import com.dralatix.conference.gallery.dao.PhotoDAO;
import com.dralatix.conference.gallery.dao.PhotoDAOImpl;
import com.dralatix.conference.gallery.event.QMGalleryPhotoSubmitEvent;
import com.dralatix.conference.gallery.event.QMGalleryReportEvent;
import com.dralatix.conference.gallery.event.QMGalleryReportInsertedEvent;
import com.dralatix.conference.gallery.model.PhotoUploadResult;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.gallery.service.GalleryNetworkHelper;
import com.dralatix.conference.gallery.service.GalleryNetworkHelperImpl;
import com.dralatix.conference.gallery.view.GalleryListFragment;
import com.dralatix.conference.gallery.view.GalleryThumbnailsActivity;
import com.dralatix.conference.gallery.view.QMGalleryThumbnailsRecyclerViewFragment;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragmentActivity;
import com.dralatix.conference.gallery.view.upload.GalleryPhotoUploadDialogFragment;
import com.dralatix.conference.gallery.view.upload.GalleryPhotoUploadHelper;
import com.dralatix.conference.gallery.view.upload.PhotoUploadFragment;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAOImpl;
import com.dralatix.conference.photos.QMPhotosComponent;
import com.dralatix.conference.social.QMContentReporter;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMCommonPostActivity;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.CameraUtility;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.RuntimePermissionUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as content reporter, social list loader provider and deep-link target as well as a
 * component; getSocialListLoaderProvider returns this same instance.
 */
public class QMGalleryComponent extends QMComponentBase implements QMContentReporter, QMSocialListLoaderProvider, QMDeepLinking {
    public static final String COMPONENT_NAME = "Gallery";
    private static final String COMPONENT_KEY = "gallery";
    private static final String GALLERY_COMPONENT_TYPE = "Photo";
    /**
     * Config field key read by isShareOptionEnabled.
     */
    protected static final String HAS_SHARE_FLAG = "enableSharing";
    /**
     * Subdirectory under the external cache dir where savePhotoToTempGalleryDirectory writes files
     * for sharing.
     */
    public static final String TEMP_DIR_NAME = "QMTEMP";

    protected GalleryNetworkHelper mGalleryNetworkHelper;
    private MyFlaggedContentDAO mMyFlaggedContentDAO;
    private GalleryDAO mGalleryDAO;
    private PhotoDAO mPhotoDAO;
    /**
     * Created in setup and returned by getRecyclerViewFragmentInterface, so it is null until setup
     * runs.
     */
    private QMGalleryRecyclerViewStandardListProvider mRVListProvider;

    public QMGalleryComponent(Context context, QMQuickEvent snapEvent){
        super(context, snapEvent);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public String getAnalyticComponentType(){
        return GALLERY_COMPONENT_TYPE;
    }
    @Override
    public void setup(Context context){
        // All three DAOs share the event context, locale manager and database manager; DAOs
        // injected through setGalleryDAO or setPhotoDAO before setup are overwritten here.
        mGalleryDAO = new GalleryDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mPhotoDAO = new PhotoDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mMyFlaggedContentDAO = new MyFlaggedContentDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mRVListProvider = new QMGalleryRecyclerViewStandardListProvider(this, getLocaler());
        mGalleryNetworkHelper = new GalleryNetworkHelperImpl(getQMQuickEvent(), getQMQuickEvent().getQMContext(), getQuickEventComponent().getNetworkManager());
        // Registers with the Otto bus so onGalleryReportEvent receives reports; tearDown
        // unregisters it.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onPostSetup(Context context){
        super.onPostSetup(context);
        // Photo submissions are subscribed by event class only after setup completes, and tearDown
        // removes the subscription by the same class.
        RxBus.getInstance().register(QMGalleryPhotoSubmitEvent.class, onGalleryPhotoEvent);
    }

    @Override
    public void tearDown(){
        QMEventBus.getInstance().unregister(this);
        RxBus.getInstance().unregister(QMGalleryPhotoSubmitEvent.class);
    }

    @Override
    public void refresh() {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Events Component");
    }

    @Override
    public void refresh(QMCallback mCallback) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Events Component");
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object){
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Event is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object){
        // Only the component id, app id and title go into the intent; the object argument is not
        // placed in it.
        Intent i = new Intent(context, GalleryDetailsFragmentActivity.class);
        i.putExtra("component_id", this.getComponentId());
        i.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        i.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));

        return i;
    }

    @Override
    public Intent getDetailComponentIntent(Context context, QMObject object){
        // The object's id is added under "ID" on top of the thumbnail intent's component and app
        // ids, e.g. a gallery with id 42 opens thumbnails with ID=42.
        Bundle bundle = new Bundle();
        bundle.putLong("ID", object.getId());
        Intent intent = getGalleryThumbnailIntent(context);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public Intent getMainViewIntent(Context context){
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", this.getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras){
        // A null bundle is replaced, but a non-null one is changed in place, so the caller's
        // bundle also gains the component and app ids.
        if(extras == null){
            extras = new Bundle();
        }
        extras.putString("component_id", this.getComponentId());
        extras.putString("snapEventAppId", getQMQuickEvent().getAppId());

        QMFragment frag = GalleryListFragment.newInstance(extras);
        return frag;
    }


    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Search intent for Gallery is currently unsupported.");
        return null;
    }

    /**
     * Builds the intent that handleActivityResult starts for both picked and captured photos, to
     * which it then adds the image path.
     */
    public Intent getPhotoUploadViewIntent(Context context) {
        Intent intent = new Intent(context, QMCommonPostActivity.class);

        intent.putExtra("fragmentName", PhotoUploadFragment.class.getName());
        intent.putExtra("component_id", this.getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_PHOTO_UPLOAD));

        return intent;
    }

    public Intent getGalleryThumbnailIntent(Context context) {
        Intent intent = new Intent(context, GalleryThumbnailsActivity.class);
        intent.putExtra("component_id", this.getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    public Fragment getGalleryThumbnailFragment(Context context, Bundle extras) {
        Bundle bundle = prepareBundle(context, extras);

        Fragment fragment = QMGalleryThumbnailsRecyclerViewFragment.newInstance(bundle);


        return fragment;
    }

    public Intent getChoosePhotoFromDeviceIntent() {
        Intent i;
        i = new Intent(Intent.ACTION_GET_CONTENT, null);
        i.setType("image/*");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Restrict the picker to images stored on the device
            i.putExtra (Intent.EXTRA_LOCAL_ONLY, true);
        }

        return i;
    }

    /**
     * Builds an ACTION_SEND intent for a JPEG; the read-URI grant lets the receiving app open a
     * FileProvider URI such as the one from savePhotoToTempGalleryDirectory. The localized subject
     * goes into three extras, the caption into description and EXTRA_TEXT.
     */
    public Intent getShareIntent(Context context, Uri contentURI, String caption){
        String subject = getLocaler().getString(L.LABEL_PHOTO_SHARE_SUBJECT, getQMQuickEvent().getAppShortName());
        Intent sharePhotoIntent = new Intent(Intent.ACTION_SEND);
        sharePhotoIntent.setType("image/jpeg");
        sharePhotoIntent.putExtra(Intent.EXTRA_STREAM, contentURI);
        sharePhotoIntent.putExtra(Intent.EXTRA_TITLE, subject);
        sharePhotoIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharePhotoIntent.putExtra("title", subject);
        sharePhotoIntent.putExtra("description", caption);
        sharePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(sharePhotoIntent, 0);

        for (int i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo resInfo =  resolveInfos.get(i);
            if (resInfo.activityInfo.packageName.contains("twitter")) {
                break;
            }
        }

        sharePhotoIntent.putExtra(Intent.EXTRA_TEXT, caption);

        return sharePhotoIntent;

    }

    /**
     * Uploads a photo with its caption.
     *
     * @param callback QMCallBack triggers done when action finishes or error occurs
     */
    public void uploadPhoto(Context context, Bitmap photo, String caption, QMCallback<PhotoUploadResult> callback, QMCallback<Integer> progressCallback) {
        // Delegates to the network helper, which can be replaced through setGalleryNetworkHelper.
        mGalleryNetworkHelper.uploadPhoto(context, photo, caption, callback, progressCallback);
    }

    /*
     * Flagging Content
     */
    @Override
    public void report(String photoId, QMCallback<String> callback) {
        // Sends the report over the network only; the local flag record is written separately by
        // onGalleryReportEvent.
        mGalleryNetworkHelper.reportPhoto(photoId, callback);
    }

    public GalleryDAO getGalleryDAO() {
        return mGalleryDAO;
    }

    public void setGalleryDAO(GalleryDAO galleryDAO) {
        this.mGalleryDAO = galleryDAO;
    }

    public PhotoDAO getPhotoDAO() {
        return mPhotoDAO;
    }

    public void setPhotoDAO(PhotoDAO mPhotoDAO) {
        this.mPhotoDAO = mPhotoDAO;
    }

    public void setGalleryNetworkHelper(GalleryNetworkHelper galleryNetworkHelper) {
        mGalleryNetworkHelper = galleryNetworkHelper;
    }

    public boolean isShareOptionEnabled() {
        // Case-insensitive, so "TRUE" also enables sharing; a missing field yields false because
        // equalsIgnoreCase(null) is false.
        return "true".equalsIgnoreCase(getField(HAS_SHARE_FLAG));
    }

    public Uri savePhotoToTempGalleryDirectory(Context context, String imageTitle, Bitmap bitmap) {
        Uri tempPhotoUri = null;
        try {
            // An empty title falls back to notitle.jpg; names are not made unique, so a second
            // save with the same title overwrites the earlier file.
            imageTitle =  (TextUtility.isEmpty(imageTitle)) ? "notitle" : imageTitle;
            String fileName = imageTitle + ".jpg";

            /*
             * Check to see if directory exists. If not, create it.
             */
            File cacheDir = IOUtility.getExternalCacheDir(context);
            String galleryFilesPath = IOUtility.mergePath(cacheDir.getCanonicalPath(), TEMP_DIR_NAME);
            File galleryFileDir = new File(galleryFilesPath);
            // The .nomedia file, which keeps media scanners from listing these temporary images in
            // the device gallery, is created only when the directory is new; an existing directory
            // gets none added.
            if (!galleryFileDir.exists()) {
                galleryFileDir.mkdirs();
                File nomediafile = new File(galleryFileDir,".nomedia");
                nomediafile.createNewFile();
            }

            File imageFilePath = new File(galleryFileDir, fileName);


            FileOutputStream fos = new FileOutputStream(imageFilePath);
            // Quality 100 writes the JPEG at the highest quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // Returns a content URI under the app's FileProvider authority rather than a file URI,
            // so another app can read it when granted permission as getShareIntent does.
            tempPhotoUri = FileProvider.getUriForFile(context, IOUtility.getFileProviderAutority(context), imageFilePath);


        } catch (FileNotFoundException e) {
            QL.with(getQMQuickEvent().getQMContext(), this).e("File not found in save", e);
        } catch (IOException e) {
            QL.with(getQMQuickEvent().getQMContext(), this).e("IOException in save", e);
        }
        // Null when any file step throws, so callers must check it before sharing.
        return tempPhotoUri;
    }

    public void savePhotoToDefaultDeviceGalleryDirectory(final Context context, final String description, final Bitmap bitmap) {
        // The insert happens only inside the callback and only when permission is granted; a
        // denial does nothing and reports no error.
        RuntimePermissionUtility.requestIfNeeded(context, getQMQuickEvent().getLocaler(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean object, Exception e) {
                if(object){
                    MediaStore.Images.Media.insertImage(
                            context.getContentResolver(),
                            bitmap,
                            getImageTitle(context),
                            description);
                }
            }
        });
    }

    /**
     * Numbers titles by counting existing images whose title starts with "<app name> - <event
     * name>" and adding one: with two such images already present, the title becomes "Conf -
     * Summit 3". sqlEscapeString quotes the pattern, but its % still acts as a LIKE wildcard.
     */
    private String getImageTitle(final Context context){
        String eventName = getQMQuickEvent().getAppShortName();
        String appName = context.getString(R.string.app_name);
        String title = appName + " - " + eventName;
        Cursor cursor = null;
        try{
            cursor = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media.TITLE }, MediaStore.Images.Media.TITLE + " LIKE " + DatabaseUtils.sqlEscapeString(title + "%"), MediaStore.Images.Media.TITLE);
            int count = cursor.getCount();
            title += " " + String.valueOf(count + 1);
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return title;
    }

    public MyFlaggedContentDAO getMyFlaggedContentDAO() {
        return mMyFlaggedContentDAO;
    }

    @Subscribe
    public void onGalleryReportEvent(QMGalleryReportEvent galleryReportEvent) {
        // Loads the reported photo by id and files it under the "Photos" flag type for its
        // attendee; the inserted event is posted only when no matching flag existed, so repeat
        // reports of one photo notify once.
        QMPhoto photo = mPhotoDAO.init(galleryReportEvent.mPhotoId);

        boolean isFlagInserted = mMyFlaggedContentDAO.insertIfNotExist(photo.getAttendeeId(), "Photos", photo);

        if(isFlagInserted) QMEventBus.getInstance().post(new QMGalleryReportInsertedEvent());
    }

    public String getListHeaderMessage(Context ctx) {
        // The empty-gallery message uses the component title as its format argument.
        return getLocaler().getString(L.LABEL_EMPTY_GALLERY, getTitle());
    }


    public String getListTitle(Context ctx) {
        return null;
    }


    public int getPlaceholderResourceId() {
        return com.dralatix.conference13.R.drawable.bg_gallery_no_photos;
    }

    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        return mRVListProvider;
    }

    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper() {
        return new QMSocialListLoaderHelper(this);
    }

    @Override
    public QMSocialComponent getSocialComponent() {

        // Looks the social component up by key among the event's components; it is null when that
        // component is absent, which isSocialEnabled checks before use.
        return (QMSocialComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
    }

    @Override
    public String getTargetComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public boolean isSocialEnabled() {
        // Social features count as on when either photo likes or photo comments are on.
        return getSocialComponent() != null && (getSocialComponent().isPhotoLikesEnabled() || getSocialComponent().isPhotoCommentsEnabled())
                ;
    }

    @Override
    public QMObject getDetailObject(String objectId) {
        return mPhotoDAO.init(objectId);
    }

    public void showUploadOptions(Fragment currentFragment) {
        FragmentManager fm = currentFragment.getFragmentManager();
        GalleryPhotoUploadDialogFragment dialogFrag = GalleryPhotoUploadDialogFragment.newInstance();
        // Request code 5 routes the dialog's result back to currentFragment, and the dialog is
        // given this component so it can reach it.
        dialogFrag.setTargetFragment(currentFragment, 5);
        dialogFrag.setCurrentGalleryComponent(this);
        dialogFrag.show(fm, GalleryPhotoUploadDialogFragment.TAG);
    }

    /**
     * Only the camera branch returns a value: the temp file URI the camera writes to. The caller
     * must keep it and pass it as photoUri to handleActivityResult, whose capture case reads it.
     * Picking from the device and unknown codes return null.
     */
    public Uri photoUploadOptionSelected(final QMFragment context,int which, String uploadMessage) {

        Uri photoFileDestination = null;

        switch (which) {
            //Select a photo from the device
            case GalleryPhotoUploadDialogFragment.SELECT_IMAGE_REQUEST_CODE:
                Intent i = getChoosePhotoFromDeviceIntent();
                context.startActivityForResult(i, GalleryPhotoUploadDialogFragment.SELECT_IMAGE_REQUEST_CODE);
                break;

            //Take photo from camera
            case GalleryPhotoUploadDialogFragment.CAPTURE_IMAGE_REQUEST_CODE:

                photoFileDestination = BitmapDrawableUtility.getTempImageOutputFileUri(context.getContext(), getQMQuickEvent().getQMContext());
                CameraUtility.getChoosePhotoFromCamera(context.getContext(), getLocaler(), photoFileDestination, new QMCallback<Intent>() {
                    @Override
                    public void done(Intent result, Exception e) {
                        if (result != null) {
                            context.startActivityForResult(result, GalleryPhotoUploadDialogFragment.CAPTURE_IMAGE_REQUEST_CODE);
                        } else {
                            // With no camera intent, the fallback helper is called with this same
                            // callback instead of starting an activity.
                            CameraUtility.handleCameraNotAvailable(new QMContext(), this);
                        }
                    }
                });

                break;
            default:
                break;
        }


        return photoFileDestination;
    }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        return this;
    }
    
    /**
     * Runs for each QMGalleryPhotoSubmitEvent on the RxBus: it submits the photo and then always
     * hands the result and error to the event's own callback, after the optional device-gallery
     * save.
     */
    private Consumer<QMGalleryPhotoSubmitEvent> onGalleryPhotoEvent = new Consumer<QMGalleryPhotoSubmitEvent>() {
        @Override
        public void accept(final QMGalleryPhotoSubmitEvent event) throws Exception {
            GalleryPhotoUploadHelper.submitPhoto(event.getContext(), getQMQuickEvent(), QMGalleryComponent.this, event.getBitmap(), event.getMessage(), new QMCallback<PhotoUploadResult>() {
                @Override
                public void done(PhotoUploadResult result, Exception e) {
                    // Photos taken with the camera are also saved to the device gallery
                    if (result.success
                            && e == null
                            && event.isFromCamera()) {
                        savePhotoToDefaultDeviceGalleryDirectory(event.getContext(), event.getMessage(), event.getBitmap());
                    }

                    event.getCallback().done(result, e);
                }
            });
        }
    };

    public void handleActivityResult(Context context, Fragment fragment, int requestCode, int result, Intent data, Uri photoUri) {
        handleActivityResult(context, fragment.getActivity(), requestCode, result, data, photoUri);
    }

    /**
     * Dispatches by request code: a picked image's content URI from the result data, or the stored
     * camera photoUri, goes under PHOTO_IMAGE_PATH into the upload intent started with
     * UPLOAD_IMAGE_REQUEST_CODE. Any result other than RESULT_OK starts nothing.
     */
    public void handleActivityResult(Context context, Activity activity, int requestCode, int result, Intent data, Uri photoUri) {

        switch (requestCode) {
            case GalleryPhotoUploadDialogFragment.SELECT_IMAGE_REQUEST_CODE:
                //Check result code
                if (result == Activity.RESULT_OK) {
                    //Start the new activity for the intent
                    Intent intent = getPhotoUploadViewIntent(context);
                    //Set the data we got
                    Uri selectedImage = data.getData();
                    Bundle bundle = new Bundle();
                    String path = selectedImage.toString();
                    bundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH, path);
                    intent.putExtras(bundle);
                    //Start intent
                    activity.startActivityForResult(intent, GalleryPhotoUploadDialogFragment.UPLOAD_IMAGE_REQUEST_CODE);
                }
                break;
            case GalleryPhotoUploadDialogFragment.CAPTURE_IMAGE_REQUEST_CODE:
                //Check result code
                if (result == Activity.RESULT_OK) {
                    //Start the new activity for the intent
                    Intent intent = getPhotoUploadViewIntent(context);
                    Bundle bundle = new Bundle();
                    bundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH, photoUri.toString());
                    // Only the camera path sets PHOTO_CAMERA; the pick path leaves it unset.
                    bundle.putBoolean(QMBundleKeys.PHOTO_CAMERA, true);
                    //Set the data we got
                    intent.putExtras(bundle);
                    //Start intent
                    activity.startActivityForResult(intent, GalleryPhotoUploadDialogFragment.UPLOAD_IMAGE_REQUEST_CODE);
                }
            default:
                break;
        }

    }

    /**
     * Shows user info when the attendee is published, or when the logged-in user is that attendee;
     * a null attendee or event gives false. E.g. an unpublished attendee with id 17 is shown only
     * to a logged-in user whose attendee id is 17.
     */
    public boolean shouldDisplayUserInfo(QMAttendee attendee, QMQuickEvent quickEvent) {
        boolean shouldDisplay = false;
        if (attendee != null && quickEvent != null) {
            boolean isUserLoggedIn = quickEvent.getQMUserManager().getUserLoggedIn();
            String currentUserId = quickEvent.getQMUserManager().getUserAttendeeId();

            if (attendee.getPublish() || (isUserLoggedIn && TextUtils.equals(attendee.getAttendeeId(), currentUserId))) {
                shouldDisplay =  true;
            }
        }

        return shouldDisplay;
    }

    @Override
    public QMObject getQMObject(String objectId) {
        // Loads a gallery here, whereas getDetailObject loads a photo through the other DAO.
        return mGalleryDAO.init(objectId);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // A new set is built on each call, holding only the photos component key.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMPhotosComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public Boolean isAllowedToDisplayObject(QMObject qmObject) {
        // Objects that are not galleries are always allowed; a gallery is allowed as its publish
        // flag says.
        Boolean display = true;
        if(qmObject instanceof QMGallery){
            QMGallery qmGallery = (QMGallery)qmObject;
            display = qmGallery.getPublish();
        }
        return display;
    }
}
