/*
 * Shows one gallery photo as a thumbnail row in a recycler list, built on a data-binding layout.
 * createView inflates the binding and keeps its root and its thumbnail ImageView. attachData
 * stores the photo, and styleView loads that photo's image into the thumbnail. The bindView
 * overload that takes a recycler holder passes the gallery component and style sheet into the
 * binding, and also the photo's social status when social features are on. createView must run
 * first, and attachData must run before styleView and bindView, because both of them read the
 * photo.
 */
package com.dralatix.qmactivity.detailwidget.widget.image;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.social.binding.QMGalleryThumbnailSocialStatusBinding;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMRowWidgetInterface;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMGalleryThumbnailWidget extends QMWidget implements QMRowWidgetInterface<QMPhoto>{
	ImageView mImageView;
	QMPhoto mPhoto;
	QMGalleryThumbnailSocialStatusBinding mSocialStatusBinding;
	QMGalleryComponent mGalleryComponent;
	QMQuickEvent mQuickEvent;

	public QMGalleryThumbnailWidget(Context context, QMQuickEvent quickEvent, QMGalleryComponent component) {
		// The QMContext and the style sheet given to the base widget both come from the quick
		// event.
		super(context, quickEvent.getQMContext(),
				quickEvent.getStyleSheet());
		mGalleryComponent = component;
		mQuickEvent = quickEvent;
	}

	@Override
	public View createView(ViewGroup vg, LayoutInflater inflater) {
		// attachToParent is false, so the inflater returns the row unattached and the caller adds
		// it to its parent.
		mSocialStatusBinding = QMGalleryThumbnailSocialStatusBinding.inflate(inflater, vg, false);
		mView = mSocialStatusBinding.getRoot();
		mImageView = (ImageView) mView.findViewById(R.id.thumbnail);
		return mView;
	}

	/**
	 * This overload does nothing; binding happens in the overload below, which receives the
	 * recycler holder.
	 */
	@Override
	public void bindView(View view) {
	}

	@Override
	public void bindView(View view, QMRecyclerViewWidgetHolder vh) {
		// The component and style sheet are set on every bind, whether or not social features are
		// on.
		mSocialStatusBinding.setGalleryComponent(mGalleryComponent);
		mSocialStatusBinding.setStyleSheet(mStyleSheet);
		if(mGalleryComponent.isSocialEnabled()) {
			// The status is looked up by the gallery component's name together with the photo's
			// id.
			QMSocialStatusObject socialStatusObject = mGalleryComponent.getSocialComponent().getSocialStatusForResource(mGalleryComponent.getName(), mPhoto.getPhotoId());
			mSocialStatusBinding.setSocialStatus(socialStatusObject);
			// Applies the pending binding now instead of on the next frame, so a reused row shows
			// the new status at once.
			mSocialStatusBinding.executePendingBindings();
		}
	}

	@Override
	public void styleView() {
		mImageView.setAdjustViewBounds(false);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		//Picasso to set other URI
		String url = mPhoto.getMediumImageUrl();
		// TextUtils.isEmpty is true for both null and "", so a photo with no medium URL falls back
		// to its large URL.
		if(TextUtils.isEmpty(url)){
			url = mPhoto.getLargeImageUrl();
		}
		mQuickEvent.getQPicContext()
				.with(mContext)
				.load(url)
				.placeholder(R.drawable.image_photo_placeholder)
				.into(mImageView);
	}

	@Override
	public void attachData(QMPhoto data) {
		mPhoto = data;
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		// No holder is built; the views are reached through the binding and fields cached in
		// createView.
		return null;
	}

	@Override
	protected int getLayout() {
		return R.layout.gallery_thumbnail;
	}

	public ImageView getImageView(){
		return mImageView;
	}

}
