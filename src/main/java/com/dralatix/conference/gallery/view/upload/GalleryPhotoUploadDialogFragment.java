/*
 * Shows a two-item dialog that offers to take a photo or pick one from the gallery, and reports
 * the choice to a listener. The listener is found when the dialog attaches: the target fragment is
 * tried first, then the hosting activity, and attaching fails if neither implements the interface.
 * Tapping an item passes one of the request-code constants to photoUploadOptionSelected. Any
 * dismissal afterwards calls photoUploadDialogDismissed. The item titles are built once and cached
 * in a static array that every instance shares.
 */
package com.dralatix.conference.gallery.view.upload;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class GalleryPhotoUploadDialogFragment extends QMDialogFragment {
    public static final String TAG = GalleryPhotoUploadDialogFragment.class.getName();

    /**
     * The capture and select codes are what the item clicks hand to the listener, so the listener
     * can tell which action the user picked by comparing against these constants.
     */
    public static final String FRAGMENT_IDENTIFIER = "photo_upload";
    public static final int CAPTURE_IMAGE_REQUEST_CODE = 222;
    public static final int SELECT_IMAGE_REQUEST_CODE = 111;
    public static final int UPLOAD_IMAGE_REQUEST_CODE = 333;
    private GalleryPhotoUploadDialogFragmentListener mListener;
    protected QMGalleryComponent mGalleryComponent;

    /**
     * Static, so it is shared by every instance and filled only once; later dialogs reuse the
     * strings resolved by the first one.
     */
    private static String[] mPhotoUploadOptionTitles;

    public static GalleryPhotoUploadDialogFragment newInstance() {
        GalleryPhotoUploadDialogFragment frag = new GalleryPhotoUploadDialogFragment();
        return frag;
    }

    public void setCurrentGalleryComponent(QMGalleryComponent galleryComponent) {
        mGalleryComponent = galleryComponent;
    }

    /**
     * Resolves the listener before the dialog is built, so onCreateDialog and onDismiss can use
     * it.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (getTargetFragment() != null) {
            try {
                // A failed cast is swallowed so that a target fragment which does not implement
                // the listener falls through to the activity check below.
                mListener = (GalleryPhotoUploadDialogFragmentListener) getTargetFragment();
            } catch (Exception e) {
            }
        }
        if (mListener == null) {
            try {
                mListener = (GalleryPhotoUploadDialogFragmentListener)getActivity();
            } catch (Exception e) {
            }
        }
        if (mListener == null) {
            // Fails fast at attach time rather than with a null listener on the first click.
            throw new IllegalArgumentException("The activity or target fragment must implement " + GalleryPhotoUploadDialogFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return ActivityUtility.getAlertDialogBuilder(mContext)
                .setTitle(mLocaler.getString(L.DIALOG_UPLOAD_PHOTO))
                .setItems(getPhotoUploadOptionTitles(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Item positions follow the array from getPhotoUploadOptionTitles: 0 is
                        // the take-photo title and 1 is the gallery title.
                        switch (which) {
                            case 0:
                                mListener.photoUploadOptionSelected(CAPTURE_IMAGE_REQUEST_CODE);
                                break;
                            case 1:
                                mListener.photoUploadOptionSelected(SELECT_IMAGE_REQUEST_CODE);
                                break;
                            default:
                                break;
                        }
                    }
                }).create();

    }

    private String[] getPhotoUploadOptionTitles() {
        if(mPhotoUploadOptionTitles == null) {
            String chooseFromGallery = mLocaler.getString(L.OPTION_CHOOSE_FROM_GALLERY);
            String takePhoto = mLocaler.getString(L.OPTION_CAPTURE_PHOTO);
            // The order here must stay in step with the switch in onCreateDialog, or the two
            // options would send each other's request codes.
            mPhotoUploadOptionTitles = new String[]{takePhoto,chooseFromGallery};
        }
        return mPhotoUploadOptionTitles;
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        super.onDismiss(dialog);
        // The guard covers a dismiss that arrives before onAttach has assigned a listener.
        if(mListener != null) {
            mListener.photoUploadDialogDismissed();
        }
    }

    public interface GalleryPhotoUploadDialogFragmentListener {
        void photoUploadOptionSelected(int requestCode);
        void photoUploadDialogDismissed();
    }

}
