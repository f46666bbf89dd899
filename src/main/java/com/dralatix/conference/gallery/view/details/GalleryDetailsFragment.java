/*
 * Shows one gallery photo, chosen by the ID in the fragment arguments, in a zoomable view with its
 * caption, an owner card and a data-bound social bar for like, comment and flag. initData loads
 * the photo, the optional social status and the local flag state, and initUI finds, styles and
 * binds the views in that order. Full-screen mode is kept on the hosting
 * GalleryDetailsFragmentActivity and read back through getActivity, so the fragment holds no copy
 * of it. Observer messages save or share the shown image, and the temporary file made for a share
 * is deleted in onActivityResult.
 */
package com.dralatix.conference.gallery.view.details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.dao.PhotoDAO;
import com.dralatix.conference.gallery.dao.PhotoDAOImpl;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.SocialMenuHelper;
import com.dralatix.conference.social.binding.QMGalleryDetailsSocialStatusBinding;
import com.dralatix.conference.social.model.QMContentFlagObject;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference13.R;
import com.dralatix.core.pattern.observer.QMObservableContainer;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Implements QMObservableContainer so save and share requests reach handleObserverMessage with a
 * message code and a photo ID.
 */
public class GalleryDetailsFragment extends QMFragment implements QMObservableContainer {

		/**
		 * The photo ID goes into the arguments Bundle, which Android restores when it recreates
		 * the fragment, so initData can always read it back under BUNDLE_KEY_PHOTO_ID.
		 */
		public static GalleryDetailsFragment newInstance(String photoId){
			GalleryDetailsFragment frag = new GalleryDetailsFragment();
			Bundle bundle = new Bundle();
			bundle.putString(BUNDLE_KEY_PHOTO_ID, photoId);
			frag.setArguments(bundle);
			
			return frag;
		}

		public static final String BUNDLE_KEY_PHOTO_ID = "photoID";
		private ViewGroup mCardLayout;
		private ViewGroup mOwnerCardLayout;
		private TextView mCaptionTextView;
		private TextView mAttendeeName;
		private ImageView mAttendeePhoto;
		private ViewGroup mSocialBar;
		private ImageView mFlagButton;
		private ImageView mLikeButton;
		private TextView mLikeLabel;
		private ImageView mCommentButton;
		private TextView mCommentLabel;
		private PhotoView photoImageView;

		private PhotoDAO mPhotoDAO;
	    private String mPhotoId;
	    /**
	     * Loaded once in initData and released in onDestroy; used for the owner ID, flag lookups
	     * and caption visibility.
	     */
	    private QMPhoto mPhoto;

	    private QMGalleryComponent qmGalleryComponent;
		private QMSocialComponent qmSocialComponent;
		private QPicQMContext mQPicContext;
		private SocialMenuHelper mSocialMenuHelper;

		/**
		 * Its root becomes mView, and it receives this fragment so the layout's click bindings can
		 * reach the onClick methods below.
		 */
		private QMGalleryDetailsSocialStatusBinding socialStatusBinding;

		private MyFlaggedContentDAO mFlaggedContentDAO;

		/**
		 * Stays null when no social component is registered; the like and comment handlers need
		 * the social component and this object to exist.
		 */
		private QMSocialStatusObject mDetailsObject;
		private QMContentFlagObject mContentFlagObject;

	    static final int INTENT_SHARE_PHOTO = 12345;	
	    /**
	     * Kept between the share launch and onActivityResult so the temporary copy can be found
	     * and deleted.
	     */
	    private Uri lastSharedPhotoUri;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The binding inflates the layout, so setupFragment looks up views inside the
			// binding's root.
			socialStatusBinding = QMGalleryDetailsSocialStatusBinding.inflate(inflater, container, false);
			mView = socialStatusBinding.getRoot();
			initQMFragment(savedInstanceState);
			return mView;
			
		}

		@Override
		protected void initData(Bundle savedInstanceState) {
			super.initData(savedInstanceState);

			// A DAO built from the event context, separate from the component's DAO that
			// bindContents uses.
			mPhotoDAO = new PhotoDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
			mPhotoId = getArguments().getString(BUNDLE_KEY_PHOTO_ID);
			mPhoto = mPhotoDAO.init(mPhotoId);

			qmGalleryComponent = (QMGalleryComponent) qmComponent;

			// The social component may not be registered, so the lookup result is checked before
			// use.
			qmSocialComponent = (QMSocialComponent) qmQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
			if (qmSocialComponent != null) {
				// Social calls use the resource type "Gallery", while flagged-content lookups
				// below use "Photos".
				mDetailsObject = qmSocialComponent.getSocialStatusForResource("Gallery", mPhotoId);
			}

			mQPicContext = getQMQuickEvent().getQPicContext();

			mSocialMenuHelper = new SocialMenuHelper(mContext, localer, qmGalleryComponent, getReportContentCallback());

			//Apply FlaggedObject to Social Flag Binding
			mFlaggedContentDAO = qmGalleryComponent.getMyFlaggedContentDAO();

			// Flag state comes from a local database check keyed by owner ID, "Photos" and object
			// ID; the resulting QMContentFlagObject is bound to the layout and later set to true
			// by the report callback.
			if (mFlaggedContentDAO.isMyFlaggedContentInDB(
					mPhoto.getAttendeeId(),
					"Photos",
					mPhoto.getObjectId())) {
				mContentFlagObject = new QMContentFlagObject(true);
			} else {
				mContentFlagObject = new QMContentFlagObject(false);
			}
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
            // The guard covers a destroy that happens before initData assigned the photo.
            if (mPhoto != null) {
                mPhoto.invalidate();
            }
        }

		@Override
		protected void initUI(Bundle savedInstanceState) {
			// Views must be found first because styling and binding both use the fields that
			// setupFragment assigns.
			setupFragment(mView);
			styleViews();
			bindContents();
		}

		@Override
		protected void setupFragment(View view) {
			mCardLayout = (ViewGroup) view.findViewById(R.id.photo_layout);
			mCardLayout.setBackgroundColor(styleSheet.getBackgroundColor());
			mOwnerCardLayout = (ViewGroup) view.findViewById(R.id.card_owner);
			mSocialBar = (ViewGroup) view.findViewById(R.id.socialActions);
			mCaptionTextView = (TextView) view.findViewById(R.id.photoCaptionTextView);
			photoImageView = (PhotoView) view.findViewById(R.id.picture);
			mAttendeePhoto = (ImageView) view.findViewById(R.id.attendee_photo);
			mAttendeeName = (TextView) view.findViewById(R.id.attendee_name);
			mFlagButton = (ImageView) mView.findViewById(R.id.flagButton);
			mLikeButton = (ImageView) mView.findViewById(R.id.likeButton);
			mLikeLabel = (TextView) mView.findViewById(R.id.likeLabel);
			mCommentButton = (ImageView) mView.findViewById(R.id.commentButton);
			mCommentLabel = (TextView) mView.findViewById(R.id.commentLabel);
		}

		@Override
		protected void bindContents() {
			super.bindContents();
			// A second copy of the photo, used only inside this method and invalidated before it
			// returns.
			final PhotoDAO photoDAO = qmGalleryComponent.getPhotoDAO();
			final QMPhoto qPhoto = photoDAO.init(mPhotoId);

			// When the photo is missing, the activity title is cleared and the image, caption and
			// owner card stay unbound.
			if (qPhoto.exists()) {
				// The large URL is preferred, and only that load reports back through
				// getLoadedCallback; for example, with an empty large URL and a set medium URL,
				// the medium image loads but the activity is never told the photo loaded.
				if (!TextUtils.isEmpty(qPhoto.getLargeImageUrl())) {
					String val = qPhoto.getLargeImageUrl();
					mQPicContext.with(mContext)
						.load(val)
						.placeholder(R.drawable.image_photo_placeholder)
						.into(photoImageView, getLoadedCallback());
				} else if (!TextUtils.isEmpty(qPhoto.getMediumImageUrl())) {
					String val = qPhoto.getMediumImageUrl();
					mQPicContext.with(mContext)
						.load(val)
						.placeholder(R.drawable.image_photo_placeholder)
						.into(photoImageView);
				}

				// A photo with no comment hides the caption strip entirely.
				if (!TextUtility.isEmpty(qPhoto.getComment())) {
					TextUtility.setText(mCaptionTextView, qPhoto.getComment());
				} else {
					mCaptionTextView.setVisibility(View.GONE);
				}
				photoImageView.setOnPhotoTapListener(getFragmentOnClickListener());

				QMAttendeesComponent attendeesComp = (QMAttendeesComponent) qmQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
				AttendeeDAO attendeeDAO = attendeesComp.getQPAttendeeDAO();
				final QMAttendee attendee = attendeeDAO.init(mPhoto.getAttendeeId());

				// With no owner record, the owner card is hidden and the photo's BELOW rule is
				// cleared (anchor 0) so the image moves up into that space.
				if (!attendee.exists()) {
					mOwnerCardLayout.setVisibility(View.GONE);
					((RelativeLayout.LayoutParams)photoImageView.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
				} else {
					// shouldDisplayUserInfo decides between showing the owner's name and avatar
					// and an anonymous label with the default avatar.
					if (qmGalleryComponent.shouldDisplayUserInfo(attendee, qmQuickEvent)) {
						mAttendeeName.setText(attendee.getFullNameLastNameBold());

						String photoUrl = attendee.getAttendeePhotoUrl();
						// With no avatar URL, a circle with the owner's initials is the
						// placeholder, and loading "" leaves that placeholder on screen, cropped
						// round like the real avatars.
						if (TextUtils.isEmpty(photoUrl)) {
							QMCircleTextDrawable placeholder = new QMCircleTextDrawable(
									mContext,
									attendee.getInitials(),
									styleSheet.getRowHeaderTextColor(),
									styleSheet.getRowHeaderBackgroundColor());
							placeholder.setRadius(com.drabevan.sdkui.R.dimen.avatar_image_size);

							qmQuickEvent.getQPicContext().with(mContext)
									.load("")
									.placeholder(placeholder)
									.transform(new CropCircleTransformation())
									.into(mAttendeePhoto);
						} else {
							qmQuickEvent.getQPicContext().with(mContext)
									.load(photoUrl)
									.placeholder(R.drawable.image_attendee_default)
									.transform(new CropCircleTransformation())
									.into(mAttendeePhoto);
						}

					} else {
						mAttendeeName.setText(localer.getString(L.LABEL_ANONYMOUS));

						qmQuickEvent.getQPicContext().with(mContext)
								.load("")
								.placeholder(R.drawable.image_attendee_default)
								.transform(new CropCircleTransformation())
								.into(mAttendeePhoto);
					}
				}
				// The owner record is only needed for this binding, so it is released here.
				attendee.invalidate();
			} else {
				((GalleryDetailsFragmentActivity)getActivity()).setActivityTitle("");
			}

			// Social status is bound only when the social component exists, gallery social
			// features are enabled and the kill switch is off; otherwise those binding variables
			// stay unset.
			if (this.qmSocialComponent != null && qmGalleryComponent.isSocialEnabled() && !isKillSwitchOn()) {
				socialStatusBinding.setSocialStatus(mDetailsObject);
				socialStatusBinding.setGalleryComponent(qmGalleryComponent);
			}

			// These variables are bound in every case, so the flag button and styling work without
			// social features.
			socialStatusBinding.setGalleryDetailsFragment(this);
			socialStatusBinding.setStyleSheet(styleSheet);
			socialStatusBinding.setContentFlag(mContentFlagObject);

			// Applies the bindings now rather than on the next frame, so the views hold their
			// values before the full-screen toggle below changes their visibility.
			socialStatusBinding.executePendingBindings();

			qPhoto.invalidate();

			// Applies the activity-wide mode, so a newly bound fragment matches whatever mode is
			// already active.
			if (isFullScreenMode()){
				displayPhotoWithoutActionSocialBar();
			}
			else {
				displayPhotoWithActionSocialBar();
			}
		}

		@SuppressWarnings("unused")
		public void onClickLikeButton(View v) {
			// Acts only when the device is online for the action; it sends UnLike if the user
			// already likes the photo and Like otherwise, with no callback.
			if (ActivityUtility.isOnlineForAction(getContext())) {
				qmSocialComponent.whatDoYouThinkOfThisResource(
						"Gallery",
						mDetailsObject.getObjectId(),
						mDetailsObject.getLikeStatus() ? QMSocialNetworkHelper.SocialAction.UnLike : QMSocialNetworkHelper.SocialAction.Like,
						null);
			}
		}

		@SuppressWarnings("unused")
		public void onClickLikeLabel(View v) {
			// Since && binds tighter than ||, the who-likes list opens unless the user's own like
			// is the only one: liked with count 1 does nothing, liked with count 3 opens, not
			// liked opens at any count.
			if (mDetailsObject.getLikeStatus()  && mDetailsObject.getLikeCount() > 1 || !mDetailsObject.getLikeStatus()) {
				 Intent intent = qmSocialComponent.getWhoLikesIntent(mContext, "Gallery", mPhotoId);
				 if (intent != null) {
					 startActivity(intent);
				 }
			}
		}

		@SuppressWarnings("unused")
		public void onClickCommentButton(View v) {
			// The comment button and the comment label open the same comments list for this photo.
			Intent intent = qmSocialComponent.getCommentsListViewIntent(mContext, "Gallery", mPhotoId);
			if (intent != null) {
				startActivity(intent);
			}
		}

		@SuppressWarnings("unused")
		public void onClickCommentLabel(View v) {
			Intent intent = qmSocialComponent.getCommentsListViewIntent(mContext, "Gallery", mPhotoId);
			if (intent != null) {
				startActivity(intent);
			}
		}

		@SuppressWarnings("unused")
		public void onClickFlagButton(View v) {
			// The helper shows the confirmation; its outcome arrives through the callback built in
			// getReportContentCallback.
			if (mSocialMenuHelper != null) {
				mSocialMenuHelper.showReportConfirmationDialog(mContext, mPhotoId);
			}
		}

		/**
		 * Handed to SocialMenuHelper in initData; the result is handled on the UI thread because
		 * it updates bound state and shows toasts.
		 */
		private QMCallback<String> getReportContentCallback() {
			return new QMCallback<String>() {
				@Override
				public void done(String galleryId, Exception e) {

					//Ensure actions on UI Thread
					ActivityUtility.runOnUiThread(mContext, new Runnable() {

						@Override
						public void run() {

							// A failure only shows a toast; a success records the flag locally,
							// and the bound flag status turns true only when insertIfNotExist
							// reports a new row.
							if (e != null) {
								//Display Alert Error Message
								ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_FLAG_CONTENT_FAILED));

							} else {
								if (mFlaggedContentDAO.insertIfNotExist(mPhoto.getAttendeeId(), "Photos", mPhoto)) {
									mContentFlagObject.setFlagStatus(true);
								}
							}
						}
					});
				}
			};
		}

		/**
		 * Attached only to the large-image load; success marks this photo as loaded and both
		 * outcomes refresh the options menu.
		 */
		private com.squareup.picasso.Callback getLoadedCallback() {
			return new com.squareup.picasso.Callback() {

				@Override
				public void onSuccess() {
					// The activity can be null if the fragment has been detached by the time the
					// image finishes loading.
					GalleryDetailsFragmentActivity activity = (GalleryDetailsFragmentActivity) getActivity();
					if (activity != null) {
						activity.markPhotoAsLoaded(mPhotoId);
						activity.invalidateOptionsMenu();
					}
				}

				@Override
				public void onError() {
					GalleryDetailsFragmentActivity activity = (GalleryDetailsFragmentActivity) getActivity();
					if (activity != null) {
						activity.invalidateOptionsMenu();
					}
				}
			};
		}

		@Override
		protected void styleViews() {
			// Caption and social bar get a translucent shadow color so white text and icons stay
			// readable over the photo.
			mCaptionTextView.setBackgroundColor(styleSheet.getTransparentShadowColor());
			mSocialBar.setBackgroundColor(styleSheet.getTransparentShadowColor());
			TextUtility.setTextColor(mCaptionTextView, Color.WHITE);
			TextUtility.setTextColor(mAttendeeName, styleSheet.getTitleColor());

			BitmapDrawableUtility.styleImageView(mLikeButton, Color.WHITE);
			TextUtility.setTextColor(mLikeLabel, Color.WHITE);

			BitmapDrawableUtility.styleImageView(mCommentButton, Color.WHITE);
			TextUtility.setTextColor(mCommentLabel, Color.WHITE);

			// Makes links in the caption text clickable.
			TextUtility.linkifyTextView(mCaptionTextView);

			//Styling flag button
			BitmapDrawableUtility.styleImageView(mFlagButton, Color.WHITE);
		}
		
		@Override
		protected int getFragmentLayout() {
			return R.layout.gallery_photo;
		}
	    
	    private PhotoViewAttacher.OnPhotoTapListener getFragmentOnClickListener() {
			return new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// Flips the flag stored on the activity, then reads it back; with no activity
					// the read returns false, so the bars are shown.
					setFullScreenMode(!isFullScreenMode());
					if (isFullScreenMode()){
						displayPhotoWithoutActionSocialBar();
					}
					else {
						displayPhotoWithActionSocialBar();
					}
					GalleryDetailsFragmentActivity activity = (GalleryDetailsFragmentActivity) getActivity();
					if (activity != null) {
						// Tells the activity about the mode change after this fragment has updated
						// its own views.
						activity.notifyDataSetChanged();
					}
				}
			};
		}

		/**
		 * Defaults to false when the fragment is detached.
		 */
		public boolean isFullScreenMode(){
			GalleryDetailsFragmentActivity activity = (GalleryDetailsFragmentActivity) getActivity();
			if (activity != null) {
				return activity.isFullScreenMode();
			}
			return false;
		}

		public void setFullScreenMode(boolean fullScreenMode){
			GalleryDetailsFragmentActivity activity = (GalleryDetailsFragmentActivity) getActivity();
			if (activity != null) {
				activity.setFullScreenMode(fullScreenMode);
			}
		}
		
		private void displayPhotoWithActionSocialBar(){
			ActionBar ab = ((AppCompatActivity) mContext).getSupportActionBar();
			if (ab != null) {
				ab.show();
			}
			mCardLayout.setBackgroundColor(styleSheet.getBackgroundColor());
			mOwnerCardLayout.setVisibility(View.VISIBLE);
			// The caption returns only for a photo with a comment, matching how bindContents hid
			// it.
			if (mPhoto != null && !mPhoto.getComment().isEmpty()) {
				mCaptionTextView.setVisibility(View.VISIBLE);
			}
			mSocialBar.setVisibility(View.VISIBLE);
		}
		
		private void displayPhotoWithoutActionSocialBar(){
            ActionBar ab = ((AppCompatActivity) mContext).getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
			// Full-screen mode puts the photo on black and hides the action bar, owner card,
			// caption and social bar.
			mCardLayout.setBackgroundColor(Color.BLACK);
			mOwnerCardLayout.setVisibility(View.GONE);
			mCaptionTextView.setVisibility(View.GONE);
			mSocialBar.setVisibility(View.GONE);
		}

		@Override
		public boolean handleObserverMessage(int message, String objectId) {
			boolean handled = true;
			
			if (qmGalleryComponent == null || qmGalleryComponent.getPhotoDAO() == null) {
				return false;
			}
			
			QMPhoto photo = qmGalleryComponent.getPhotoDAO().init(objectId);
			if (!photo.exists()) {
				photo.invalidate();
				return false;
			}

            // The drawing cache is only a fallback; when the view holds a BitmapDrawable, its
            // bitmap is used instead, giving the loaded image rather than a render of the view.
            photoImageView.buildDrawingCache();
			String photoTitle = photo.getComment();
			Bitmap drawingCache = photoImageView.getDrawingCache();
			Drawable drawable = photoImageView.getDrawable();
			if(drawable instanceof BitmapDrawable) {
				drawingCache = ((BitmapDrawable) drawable).getBitmap();
			}

			// 11: save to the device gallery, 12: share out of the app
			if(message == 11) {
				qmGalleryComponent.savePhotoToDefaultDeviceGalleryDirectory(mContext, photoTitle, drawingCache);
				photo.invalidate();
				return handled;
			} else if(message == 12) {
				// a physical file is required for sharing
				// first, save this photo to a temporary directory
				lastSharedPhotoUri = qmGalleryComponent.savePhotoToTempGalleryDirectory(mContext, photoTitle, drawingCache);

                // A null URI means the temporary save failed, so control falls through to the
                // false return.
                if (lastSharedPhotoUri != null) {
					photo.invalidate();
                    // create the share intent
                    Intent shareIntent = qmGalleryComponent.getShareIntent(mContext, lastSharedPhotoUri, photoTitle);
					String label = localer.getString(L.LABEL_PHOTO_SHARE);
					// The chooser title is localized, and startActivityForResult lets
					// onActivityResult remove the temporary copy afterwards.
					Intent chooserIntent = Intent.createChooser(shareIntent, label);
					// launch the share intent. Results will be handled through onActivityResult
					startActivityForResult(chooserIntent, INTENT_SHARE_PHOTO);
					return handled;
				}
			}
			photo.invalidate();
			return false;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// a share intent was launched for a photo
			if(requestCode == INTENT_SHARE_PHOTO && lastSharedPhotoUri != null) {
				// delete the temporary copy of the photo
				File toBeDeleted = new File(lastSharedPhotoUri.toString());
				// The result code is ignored, so the copy is removed whether the share finished or
				// was cancelled.
				if (toBeDeleted.exists()) {
					toBeDeleted.delete();
				}
			}
		}

		private Boolean isKillSwitchOn() {
			// Social actions are switched off only when the literal equals exactly "1"; a missing
			// literal or any other value leaves them on.
			if (TextUtils.equals(qmQuickEvent.getLiteralDAO().getLiteralStringByKey("QMGalleryLikeKillSwitchKey"), "1")) {
                return true;
            } else {
                return false;
            }
		}
}
