/*
 * Compose screen for uploading one photo with an optional caption of up to 140 characters.
 * bindContents loads the image from the fragment arguments, either from a URI path through the
 * helper's preview decoder or from raw bytes. It stashes the bitmap so a recreated fragment can
 * take it back, binds it into the layout, and leaves the screen if no image could be loaded. The
 * rotate buttons add or subtract 90 from mRotation while the binding animates each step.
 * confirmSend applies that total rotation to a copy of the image, posts a submit event on RxBus
 * carrying the helper's upload callback, and opens the progress dialog. Across recreation,
 * mRotation travels in the saved bundle and the bitmap through the stash.
 */
package com.dralatix.conference.gallery.view.upload;

import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.event.QMGalleryPhotoSubmitEvent;
import com.dralatix.conference.gallery.view.GalleryUploadFragmentBinding;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.QMCommonPostFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DrawableUtility;

public class PhotoUploadFragment extends QMCommonPostFragment {
    private static final String TAG = PhotoUploadFragment.class.getName();
    protected Bitmap mYourSelectedImage = null;
    /**
     * Returned by getMaxContentLength as the caption limit.
     */
    public static int MAX_CONTENT_LENGTH = 140;
    /**
     * Total rotation in degrees, kept unnormalized: three left taps give -270, and that value is
     * what confirmSend passes to rotateBitmap.
     */
    private int mRotation;
    private GalleryUploadFragmentBinding qmFragmentBinding;
    /**
     * Read from the arguments and forwarded unchanged in the submit event.
     */
    private boolean mFromCamera;

    public static PhotoUploadFragment newInstance(Bundle bundle){
        PhotoUploadFragment frag = new PhotoUploadFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected void initUI(Bundle savedInstanceState){
        super.initUI(savedInstanceState);
        styleViews();
    }

    @Override
    protected void bindContents(){
        super.bindContents();
        Bundle bundle = getArguments();
        if(bundle == null) {
            ActivityUtility.showDebugMessage(mContext, "ERROR No bundle in intent");
            requestReturnToPreviousState();
            return;
        }
        if(bundle.containsKey(QMBundleKeys.PHOTO_IMAGE_PATH)) {
            String imagePath = bundle.getString(QMBundleKeys.PHOTO_IMAGE_PATH);
            Uri imageFileUri = Uri.parse(imagePath);
            // Skips decoding when onCreateView already restored the bitmap after recreation.
            if(mYourSelectedImage == null) {
                mYourSelectedImage = GalleryPhotoUploadHelper.getPreviewBitmap(mContext, qmContext, imageFileUri);
                // Stashed straight after decoding so a recreated fragment can restore it; this
                // happens even when the result is null.
                qmQuickEvent.stashBitmap(mYourSelectedImage);
                if(mYourSelectedImage == null){
                    ActivityUtility.showShortToastMessage(mContext, "Unable to load photo.");
                    requestReturnToPreviousState();
                    return;
                }
            }
        }else if(bundle.containsKey(QMBundleKeys.PHOTO_IMAGE_BYTES)) {
            byte[] imageBytes = bundle.getByteArray(QMBundleKeys.PHOTO_IMAGE_BYTES);
            // decodeByteArray gives null for data it cannot decode, which falls to the else branch
            // below.
            mYourSelectedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            qmQuickEvent.stashBitmap(mYourSelectedImage);
        }
        mFromCamera = bundle.getBoolean(QMBundleKeys.PHOTO_CAMERA,false);
        if(mYourSelectedImage != null) {
            qmFragmentBinding.setImageBitmap(new BitmapDrawable(getResources(), mYourSelectedImage));
            // The new view has no rotation tag yet, so passing the full mRotation animates it from
            // 0 back to the pose saved before recreation.
            qmFragmentBinding.setRotation(mRotation);
        }else{
            // Also reached when neither image key is present. The size message is shown whatever
            // the cause.
            requestReturnToPreviousState();
            ActivityUtility.showLongToastMessage(mContext,localer.getString(L.ALERT_PHOTO_SIZE_TOO_BIG));
        }
    }

    /**
     * mRotation changes by the full step, but the binding receives only the -90 delta, because the
     * rotation adapter adds its value to the angle stored in the view's tag.
     */
    public void onRotateLeftButton(View v){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRotation = mRotation - 90;
                qmFragmentBinding.setRotation(-90);
            }
        });
    }
    public void onRotateRightButton(View v) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRotation = mRotation + 90;
                qmFragmentBinding.setRotation(90);
            }
        });
    }

    @Override
    protected void styleViews(){

        Drawable backgroundImage = DrawableUtility.getDrawable(mContext, getStyleSheet().getMainBackground(), qmQuickEvent.getQMContext());
        if(backgroundImage != null){
            mView.setBackground(backgroundImage);
        }
    }

    @Override
    protected int getFragmentLayout(){
        return R.layout.upload_photo;
    }

    /**
     * Any layout attribute named rotation is routed to the helper, and the bound value is treated
     * as a delta rather than an absolute angle.
     */
    @BindingAdapter("rotation")
    public static void setRotation(final View view,int degree){
        GalleryPhotoUploadHelper.setRotation(view,degree);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The key must match the one read back in onCreateView.
        savedInstanceState.putInt("mRotation",mRotation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if(savedInstanceState != null) {
            // Takes back the bitmap stashed in bindContents, so bindContents does not decode it
            // again.
            mYourSelectedImage = qmQuickEvent.restoreBitmap();
            mRotation = savedInstanceState.getInt("mRotation");
        }
        qmFragmentBinding = GalleryUploadFragmentBinding.inflate(inflater, container, false);
        qmFragmentBinding.setUploadFragment(this);
        // The preview is limited to half the window width and a quarter of the window height.
        qmFragmentBinding.setImageMaxWidth(ActivityUtility.getWindowWidth(mContext) / 2);
        qmFragmentBinding.setImageMaxHeight(ActivityUtility.getWindowHeight(mContext) / 4);
        return qmFragmentBinding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_gallery_upload, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public String getContentHint(){
        return localer.getString(L.LABEL_PHOTO_DESCRIPTION);
    }


    @Override
    public L getDiscardWarningMessage(){
        return L.ALERT_POST_CLOSE_WITHOUT_SAVING_MESSAGE;
    }

    @Override
    public L getConfirmWarningMessage(){
        return L.ALERT_PHOTO_UPLOAD_MESSAGE;
    }

    @Override
    public String pullContentText() {
        return qmFragmentBinding.getContent();
    }

    @Override
    public void pushContentHint(String contentHint) {
        qmFragmentBinding.setContentHint(contentHint);
    }

    @Override
    public void pushContent(String text) {
        qmFragmentBinding.setContent(text);
    }

    @Override
    public void pushWatcher(TextWatcher textWatcher) {
        qmFragmentBinding.setWatcher(textWatcher);
    }

    @Override
    public void pushStyleSheet(QMStyleSheet styleSheet) {
        qmFragmentBinding.setStyleSheet(styleSheet);
    }

    @Override
    public void pushContentLength(int length) {
        qmFragmentBinding.setContentLength(length);
    }

    @Override
    public void pushContentLengthColor(int color) {
        qmFragmentBinding.setContentLengthColor(color);
    }

    @Override
    protected int getMaxContentLength(){
        return MAX_CONTENT_LENGTH;
    }

    @Override
    protected boolean providesOptionsMenu(){
        return true;
    }


    @Override
    protected boolean shouldShowConfirmWarning(){
        return false;
    }

    @Override
    protected boolean shouldShowDiscardWarning(){
        return true;
    }

    @Override
    protected boolean canSendEmptyContent(){
        // The caption is optional, so a photo can be sent with empty text.
        return true;
    }


    @Override
    protected void confirmSend() {
        // When the device is not online for the action, nothing is posted and no progress dialog
        // opens.
        if (ActivityUtility.isOnlineForAction(mContext)) {
        // Rotation is applied only here, to a copy; the preview bitmap stays unrotated. The
        // caption is trimmed before it is sent.
        QMGalleryPhotoSubmitEvent event = new QMGalleryPhotoSubmitEvent(mContext.getApplicationContext(),
                BitmapDrawableUtility.rotateBitmap(mYourSelectedImage, mRotation),
                qmFragmentBinding.getContent().trim(), mFromCamera,
                GalleryPhotoUploadHelper.getUploadCallback(this, localer));
            RxBus.getInstance().post(event);
            // The progress dialog is dismissed later by the callback built above, on either
            // outcome.
            GalleryPhotoUploadHelper.showUploadProgressDialog(this, localer);
        }
    }

    @Override
    protected String getAnalyticsViewKey(){
        return "compose:primary";
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The stashed reference is pulled back before the bitmap is recycled; the returned value
        // is not used.
        qmQuickEvent.restoreBitmap();
        //Recycling Bitmap
        if(mYourSelectedImage != null) {
            mYourSelectedImage.recycle();
            // Nulled so that a later bindContents decodes the image again instead of using a
            // recycled bitmap.
            mYourSelectedImage = null;
        }
    }
}
