/*
 * Binds a cursor of photos to thumbnail views for a classic CursorAdapter list. newView inflates a
 * data-binding layout, stores the binding in a view tag and attaches one shared click listener;
 * bindView reads the photo for the cursor's current row, tags the view with the photo's id, loads
 * the image and, when social features are on, pushes the photo's social status into the binding.
 * The click listener reads that id tag back to open the photo detail screen. The two view tags are
 * the only state that newView, bindView and onClick share.
 */
package com.dralatix.conference.gallery.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.social.binding.QMGalleryThumbnailSocialStatusBinding;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.picasso.QPicQMContext;

public class GalleryThumbnailCursorAdapter extends CursorAdapter{
    private QMQuickEvent qmQuickEvent;
    private QMGalleryComponent qmGalleryComponent;
    private QMGallery qmGallery;

	private Context mContext;

	/**
	 * Image loader taken from the quick event once, in the constructor, and reused for every row.
	 */
	private QPicQMContext mQPicContext;

    public GalleryThumbnailCursorAdapter(Context context, Cursor c,
                                         QMQuickEvent QMQuickEvent, QMGalleryComponent QMGalleryComponent, QMGallery QMGallery) {
		super(context, c);
	    mContext = context;
	    qmQuickEvent = QMQuickEvent;
	    qmGalleryComponent = QMGalleryComponent;
	    qmGallery = QMGallery;

	    mQPicContext = QMQuickEvent.getQPicContext();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ImageView imageView = (ImageView) view.findViewById(R.id.thumbnail);
		QMPhoto qPhoto = qmGalleryComponent.getPhotoDAO().init(cursor);
		
		// onClick receives only the view, so the record id is stored here for it to read back.
		view.setTag(R.id.gallery_thumbnail_photo_id, qPhoto.getId());
		setImage(imageView, qPhoto);
		// Every view this adapter creates is tagged with its binding in newView, which is where
		// this value comes from.
		QMGalleryThumbnailSocialStatusBinding binding = (QMGalleryThumbnailSocialStatusBinding) view.getTag(R.id.gallery_thumbnail_binding_id);
        binding.setGalleryComponent(qmGalleryComponent);
        binding.setStyleSheet(qmQuickEvent.getStyleSheet());
        if(qmGalleryComponent.isSocialEnabled()){
            // the social status is looked up by the photo id
            QMSocialStatusObject socialObject = qmGalleryComponent.getSocialComponent().getSocialStatusForResource(qmGalleryComponent.getName(), qPhoto.getPhotoId());
            binding.setSocialStatus(socialObject);
            // notifyChange makes the binding re-read its fields so the new social status appears.
            binding.notifyChange();
        }
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
	    // inflate the item through data binding
		QMGalleryThumbnailSocialStatusBinding binding = QMGalleryThumbnailSocialStatusBinding.inflate(LayoutInflater.from(context), parent, false);
		final View v = binding.getRoot();
		v.setTag(R.id.gallery_thumbnail_binding_id, binding);
		v.setClickable(true);
		v.setOnClickListener(onClick);
		return v;
	}
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = qmGalleryComponent.getDetailIntent(mContext, null);
			// The tag holds the Long from getId(); it is turned into text and parsed back, so a
			// tag of 42 becomes "42" and then 42.
			long id = Long.valueOf(v.getTag(R.id.gallery_thumbnail_photo_id).toString());
			QMPhoto qPhoto = qmGalleryComponent.getPhotoDAO().init(id);

			Bundle bundle = new Bundle();
			bundle.putLong(QMBundleKeys.PHOTO_RECORD_ID, id);
			// The gallery's id travels under the "ID" key, the same key the other gallery adapters
			// use.
			bundle.putLong("ID", qmGallery.getId());
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			qPhoto.invalidate();
		}
	};

	private void setImage(ImageView imageView, QMPhoto photo) {
		String imageUrl = photo.getMediumImageUrl();
		// TextUtils.isEmpty treats null and "" alike, so a photo with no medium URL loads its
		// large image instead.
		if (TextUtils.isEmpty(imageUrl)){
			imageUrl = photo.getLargeImageUrl();
		}
		mQPicContext.with(mContext).load(imageUrl).into(imageView);
	}
}
