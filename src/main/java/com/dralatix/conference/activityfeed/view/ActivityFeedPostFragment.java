/*
 * A compose screen for the activity feed that sends either a text-only speakout or a photo with a
 * caption, chosen by whether a bitmap is selected. The base post fragment drives text, hint,
 * length and style through the push and pull hooks, which all go to the data binding. When no
 * image is selected, confirmSend posts a QMSpeakoutSubmitEvent on QMEventBus; otherwise it posts
 * the rotated bitmap in a QMGalleryPhotoSubmitEvent on RxBus and shows an upload progress dialog.
 * Across recreation the bitmap goes through qmQuickEvent's stash and restore calls, while the
 * camera Uri and rotation go in the saved state.
 */
package com.dralatix.conference.activityfeed.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.event.QMGalleryPhotoSubmitEvent;
import com.dralatix.conference.gallery.view.upload.GalleryPhotoUploadDialogFragment;
import com.dralatix.conference.gallery.view.upload.GalleryPhotoUploadHelper;
import com.dralatix.conference.gallery.view.upload.PhotoUploadFragment;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.event.QMSpeakoutSubmitEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMCommonPostFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;

public class ActivityFeedPostFragment extends QMCommonPostFragment implements
        AlertDialogFragmentListener,
        GalleryPhotoUploadDialogFragment.GalleryPhotoUploadDialogFragmentListener {

    private QMGalleryComponent      galleryComponent;
    private QMSpeakoutsComponent    speakoutsComponent;
    /**
     * Set from galleryComponent when an upload option is picked; camera results carry no Uri, so
     * onActivityResult reads the capture location from here, which is why it is saved in the
     * instance state.
     */
    private Uri                     outputFileUri;
    /**
     * The unrotated preview bitmap; null selects speakout mode in the hint, length limit, send
     * rules and confirmSend.
     */
    private Bitmap                  mYourSelectedImage;
    private ActivityFeedPostFragmentBinding qmFragmentBinding;
    /**
     * Accumulated rotation in degrees, in steps of 90, not normalised, so it may be negative or
     * past 360; it is applied to the pixels only when sending.
     */
    private int                     mRotation;
    private boolean                 mFromCamera;

    /**
     * With a null bundle no arguments are set, so confirmSend sends a null record id and
     * showPreviewImage reports a missing bundle.
     */
    public static ActivityFeedPostFragment newInstance(Bundle b) {
        ActivityFeedPostFragment fragment = new ActivityFeedPostFragment();
        if (b != null) {
            fragment.setArguments(b);
        }
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The bitmap is not put in the bundle; it is handed over through qmQuickEvent instead, see
        // onDetach.
        savedInstanceState.putParcelable("outputFileUri", outputFileUri);
        savedInstanceState.putInt("mRotation", mRotation);
    }

    @Override
    public String getContentHint() {
        // The speakout label is used only when there is no image and speakouts are both configured
        // and allowed in the feed; every other case asks for a photo description.
        return mYourSelectedImage == null
                && speakoutsComponent.isConfigured()
                && ((QMActivityFeedComponent)qmComponent).isSpeakOutAvailableInfeed() ? localer.getString(L.LABEL_SPEAKOUT_MESSAGE) : localer.getString(L.LABEL_PHOTO_DESCRIPTION);
    }

    @Override
    public L getDiscardWarningMessage(){
        return L.ALERT_SPEAKOUT_CLOSE_WITHOUT_SAVING_MESSAGE;
    }


    @Override
    public String pullContentText(){
        return qmFragmentBinding.getContent();
    }

    @Override
    public void pushContentLength(int l){
        qmFragmentBinding.setContentLength(l);
    }

    @Override
    public void pushContentLengthColor(int c){
        qmFragmentBinding.setContentLengthColor(c);
    }

    @Override
    public void pushContentHint(String hint){
        qmFragmentBinding.setContentHint(hint);
    }

    @Override
    public void pushStyleSheet(QMStyleSheet styleSheet){
        qmFragmentBinding.setStyleSheet(styleSheet);
    }

    @Override
    public void pushWatcher(TextWatcher watcher){
        qmFragmentBinding.setWatcher(watcher);
    }

    @Override
    public void pushContent(String content){
        qmFragmentBinding.setContent(content);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        galleryComponent = getQMQuickEvent().getQuickEventComponent().getGalleryComponent();
        speakoutsComponent = getQMQuickEvent().getQuickEventComponent().getSpeakoutsComponent();

        // The bitmap stashed in onDetach during a configuration change is taken back here, along
        // with the Uri and rotation saved by onSaveInstanceState.
        if (savedInstanceState != null) {
            mYourSelectedImage = qmQuickEvent.restoreBitmap();
            outputFileUri = savedInstanceState.getParcelable("outputFileUri");
            mRotation = savedInstanceState.getInt("mRotation");
        }

        qmFragmentBinding = ActivityFeedPostFragmentBinding.inflate(inflater, container, false);
        qmFragmentBinding.setFragment(this);
        // The preview is capped at half the window width and a quarter of its height, e.g. a
        // 1080x1920 window gives at most 540x480.
        qmFragmentBinding.setImageMaxWidth(ActivityUtility.getWindowWidth(mContext) / 2);
        qmFragmentBinding.setImageMaxHeight(ActivityUtility.getWindowHeight(mContext) / 4);
        // The rotate buttons push single ±90 steps and onPostPhoto pushes -mRotation, so after
        // recreation the whole accumulated angle is pushed once to bring the preview back to the
        // same orientation.
        qmFragmentBinding.setRotation(mRotation);
        return qmFragmentBinding.getRoot();
    }

    @Override
    protected void bindContents() {
        super.bindContents();

        final Resources resources = getResources();
        // Without an image, the add-photo icon appears only when the gallery is configured and the
        // feed allows user gallery posts; with an image, the same icon slot shows the delete icon.
        if (mYourSelectedImage == null) {
            qmFragmentBinding.setImageVisibility(View.GONE);
            if (galleryComponent.isConfigured() && ((QMActivityFeedComponent)qmComponent).isUserGalleryInFeed()) {
                qmFragmentBinding.setPostPhotoIconVisibility(View.VISIBLE);
                qmFragmentBinding.setPostPhotoIcon(ResourcesCompat.getDrawable(resources, R.drawable.icon_add_photo, null));
            } else {
                qmFragmentBinding.setPostPhotoIconVisibility(View.GONE);
            }
        } else {
            qmFragmentBinding.setImageVisibility(View.VISIBLE);
            qmFragmentBinding.setPostPhotoIconVisibility(View.VISIBLE);
            qmFragmentBinding.setPostPhotoIcon(ResourcesCompat.getDrawable(resources, R.drawable.icon_delete_photo, null));
            qmFragmentBinding.setImageBitmap(new BitmapDrawable(getResources(), mYourSelectedImage));
        }
    }

    @Override
    protected void styleViews() {
    }


    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        /* Add Send menu item */
        inflater.inflate(R.menu.menu_send, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void confirmSend() {
        // attempt to send post
        if (ActivityUtility.isOnlineForAction(mContext)) {
            if (mYourSelectedImage == null) {

                Bundle bundle = getArguments();
                // The record id is read from the arguments under this key and may be null when
                // there are no arguments.
                String recordObjectId = bundle != null ? bundle.getString("activeRecordObjectID") : null;

                QMSpeakoutSubmitEvent postEvent = new QMSpeakoutSubmitEvent(
                        qmFragmentBinding.getContent().trim(), recordObjectId);
                QMEventBus.getInstance().post(postEvent);
                // A speakout leaves the screen right away; the photo path instead stays open
                // behind the progress dialog and relies on the upload callback.
                requestReturnToPreviousState();
            } else {
                // The bitmap is rotated only now, e.g. two right taps and one left give mRotation
                // 90, so a bitmap turned 90 degrees is uploaded.
                QMGalleryPhotoSubmitEvent event = new QMGalleryPhotoSubmitEvent(mContext.getApplicationContext(),
                        BitmapDrawableUtility.rotateBitmap(mYourSelectedImage, mRotation),
                        qmFragmentBinding.getContent().trim(), mFromCamera,
                        GalleryPhotoUploadHelper.getUploadCallback(this, localer));

                RxBus.getInstance().post(event);

                GalleryPhotoUploadHelper.showUploadProgressDialog(this, localer);
            }

        }
    }

    public void onPostPhoto(View v) {
        // Toggles: with no image it opens the upload options, otherwise it discards the current
        // photo.
        if (mYourSelectedImage == null) {
            galleryComponent.showUploadOptions(this);
        } else {
            // clear photo info
            mYourSelectedImage.recycle();
            // The field is nulled right after recycle so no later bind or send touches the
            // recycled bitmap.
            mYourSelectedImage = null;
            qmQuickEvent.restoreBitmap();
            // Undoes the preview rotation in one step, e.g. mRotation 180 pushes -180 and then
            // resets to 0.
            qmFragmentBinding.setRotation(-mRotation);
            mRotation = 0;

            // clear fields and views
            qmFragmentBinding.setPostPhotoIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_add_photo, null));
            qmFragmentBinding.setImageVisibility(View.GONE);

            // The length limit and hint both depend on whether an image is set, so both are
            // recomputed after clearing it.
            updateTextLengthUI();
            pushContentHint(getContentHint());
        }
    }

    public void onRotateLeftButton(View v) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Three left taps give -270, which confirmSend passes as is to rotateBitmap.
                mRotation -= 90;
                qmFragmentBinding.setRotation(-90);
            }
        });
    }

    public void onRotateRightButton(View v) {
        runOnUiThread(new Runnable() {
            public void run() {
                mRotation += 90;
                qmFragmentBinding.setRotation(90);
            }
        });
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.activityfeed_post;
    }

    @Override
    public void photoUploadOptionSelected(int codeSelected) {
        // For a camera choice this Uri is where the capture will be written, read back in
        // onActivityResult.
        outputFileUri = galleryComponent.photoUploadOptionSelected(this, codeSelected, qmFragmentBinding.getContent());
    }

    @Override
    public void photoUploadDialogDismissed() {
        // implementing interface
    }

    @Override
    public boolean shouldEnableSend() {
        // Send is forced off only when speakouts are unavailable and no image is set; in every
        // other case the flag computed by the base class is returned unchanged.
        if (!speakoutsComponent.isConfigured() || !((QMActivityFeedComponent)qmComponent).isSpeakOutAvailableInfeed()) {
            if (mYourSelectedImage == null) {
                shouldEnableSend = false;
            }
        }

        return shouldEnableSend;
    }

    @Override
    protected boolean canSendEmptyContent() {
        // With a photo the caption is optional; a speakout needs text.
        return mYourSelectedImage != null;
    }

    @Override
    protected int getMaxContentLength(){
        // Speakouts use the base class limit, while photo captions use the gallery upload limit.
        return mYourSelectedImage == null
                   && speakoutsComponent.isConfigured()
                   && ((QMActivityFeedComponent)qmComponent).isSpeakOutAvailableInfeed() ? super.getMaxContentLength() : PhotoUploadFragment.MAX_CONTENT_LENGTH;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String previewUrl = null;
        // Canceled results and other request codes leave previewUrl null, so the screen is left as
        // it was.
        switch (requestCode) {
            // picked from gallery
            case GalleryPhotoUploadDialogFragment.SELECT_IMAGE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    outputFileUri = data.getData();
                    previewUrl = outputFileUri.toString();
                    mFromCamera = false;
                }

                break;
            // taken with camera
            case GalleryPhotoUploadDialogFragment.CAPTURE_IMAGE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    previewUrl = outputFileUri.toString();
                    mFromCamera = true;
                }
                break;

        }
        // A successful pick switches the screen to photo mode and marks it modified, so leaving
        // now triggers the discard warning.
        if (previewUrl != null) {
            qmFragmentBinding.setImageVisibility(View.VISIBLE);
            qmFragmentBinding.setPostPhotoIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_delete_photo, null));
            showPreviewImage(previewUrl);
            updateTextLengthUI();
            pushContentHint(getContentHint());
            isModified = true;
        }

    }

    private void showPreviewImage(String url) {
        Bundle b = getArguments();
        // A missing bundle only asks to return; the method still goes on to load the preview.
        if (b == null) {
            ActivityUtility.showDebugMessage(mContext, "ERROR No bundle in intent");
            requestReturnToPreviousState();
        }

        final Uri uri = Uri.parse(url);
        // An existing bitmap, such as one restored after recreation, is reused rather than decoded
        // again.
        if (mYourSelectedImage == null) {
            mYourSelectedImage = GalleryPhotoUploadHelper.getPreviewBitmap(mContext, qmContext, uri);
            // Stashed before the null check, so a failed decode stashes null; the toast then
            // closes the screen.
            qmQuickEvent.stashBitmap(mYourSelectedImage);
            if (mYourSelectedImage == null) {
                ActivityUtility.showShortToastMessage(mContext, "Unable to load photo.");
                requestReturnToPreviousState();
                return;
            }
        }

        qmFragmentBinding.setImageBitmap(new BitmapDrawable(getResources(), mYourSelectedImage));

    }

    /**
     * Static adapter that binds the layout's rotation attribute to the gallery helper.
     */
    @BindingAdapter("rotation")
    public static void setRotation(View view, int degree){
        GalleryPhotoUploadHelper.setRotation(view, degree);
    }

    @Override
    public void onDetach(){
        // Read before super.onDetach, as the fragment has no activity afterwards.
        Activity activity = getActivity();
        super.onDetach();
        // A configuration change keeps the bitmap and stashes it again, as the recreated fragment
        // takes it back.
        if (activity != null && activity.isChangingConfigurations()) {
            if (mYourSelectedImage != null) {
                qmQuickEvent.stashBitmap(mYourSelectedImage);
            }
            return;
        }
        // On a real detach the stash is emptied and the bitmap is recycled and dropped.
        qmQuickEvent.restoreBitmap();
        if (mYourSelectedImage != null) {
            mYourSelectedImage.recycle();
            mYourSelectedImage = null;
        }
    }
}
