/*
 * Builds an activity-feed card for a gallery photo, with its title, image, owner avatar and a flag
 * control for reporting the photo. The constructor gets the gallery component and its
 * flagged-content DAO, and hands a report callback to a SocialMenuHelper. setFeedWidgetData fills
 * a data mapper with the title, the photo and the owner, and setDataBinding pushes social status
 * and owner visibility into the layout. bindView then picks the flag icon from the DAO and turns
 * hashtags in the title into links. bindView, setDataBinding and the callback read the feedItem
 * field, so it must already hold this card's item. A successful report records the flag under
 * "Photos" and rebinds the row.
 */
package com.dralatix.qmactivity.detailwidget.widget.activityfeed;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.activityfeed.adapter.FeedWidgetAdapter;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.dataSource.GalleryFeedItem;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.SocialMenuHelper;
import com.dralatix.conference13.BR;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.HashtagUtility;
import com.dralatix.utility.TextUtility;

public class QMGalleryFeedWidget<T extends GalleryFeedItem> extends QMFeedWidget<T> {

	/**
	 * Holds locally recorded flags. bindView reads it to choose the flag icon, and the report
	 * callback writes to it.
	 */
	private MyFlaggedContentDAO mFlaggedContentDAO;
	private QMGalleryComponent mGalleryComp;

    public QMGalleryFeedWidget(Context ctx, QMQuickEvent quickevent, FeedWidgetAdapter adapter) {
        super(ctx, quickevent, adapter);

        // This name is the resource key for the social-status lookup in setDataBinding.
        this.mComponentName = QMGalleryComponent.getComponentName();

        this.mGalleryComp = mQMQuickEvent.getQuickEventComponent().getGalleryComponent();
        this.mFlaggedContentDAO = mGalleryComp.getMyFlaggedContentDAO();
        // The helper gets this widget's report callback, so the result of a report comes back here
        // to update the flag icon.
        this.mSocialMenuHelper = new SocialMenuHelper(mContext, mLocaler, mGalleryComp, getReportContentCallback());
    }
	
	@Override
	public void styleView() {
		super.styleView();
		TextUtility.setTextColor(textView1, mStyleSheet.getActivityFeedTitleColor());
        TextUtility.setTextSize(textView1, mStyleSheet.getCardSecondaryTextSize());

        TextUtility.setTextColor(textView5, mStyleSheet.getActivityFeedTitleColor());
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);

        if (mFlagButton != null) {
            // The "Photos" type string must match the one the report callback inserts. Otherwise a
            // photo flagged earlier would show the unflagged icon on the next bind.
            if (mFlaggedContentDAO.isMyFlaggedContentInDB(feedItem.getAttendeeId(), "Photos", feedItem.getItem().getObjectId())) {
                mFlagButton.setImageResource(R.drawable.icon_flag_selected);
            } else {
                mFlagButton.setImageResource(R.drawable.icon_flag);
            }
        }

        // This runs after super.bindView so the title is already in textView1. Hashtag taps go to
        // mClickListener.
        HashtagUtility.linkifyHashtags(mGalleryComp.getQMQuickEvent(), textView1, mStyleSheet.getActivityFeedTitleColor(), mStyleSheet.getURLLinksColor(), mClickListener);
    }

    @Override
    public int getLayout() {
        return R.layout.card_item_gallery;
    }

    @Override
    public void setDataBinding(ViewDataBinding dataBinding) {
        // Social variables are bound only when the gallery's social features are on. Otherwise
        // socialStatus and socialComponent are left unset.
        if (mGalleryComp != null && mGalleryComp.isSocialEnabled()) {
            mSocialStatusObject = mSocialComponent.getSocialStatusForResource(mComponentName, feedItem.getItem().getObjectId());
            dataBinding.setVariable(BR.socialStatus, mSocialStatusObject);
            dataBinding.setVariable(BR.socialComponent, mSocialComponent);
        }
        dataBinding.setVariable(BR.feedWidget, this);
        dataBinding.setVariable(BR.ownerVisibility, getOwnerVisibility());
        // Applies the variables now rather than on the next frame, so a recycled row shows this
        // item at once.
        dataBinding.executePendingBindings();
    }

    public int getOwnerVisibility() {
        // Returns GONE when the owner has no attendee record. setFeedWidgetData checks the same
        // value before it sets any owner data.
        return !feedItem.isAttendeeExists()?  View.GONE : View.VISIBLE;

    }

	@Override
	public void setFeedWidgetData(T feedItem, QMSocialComponent social, FeedWidgetAdapter.ActivityFeedViewHolder holder) {
        super.setFeedWidgetData(feedItem, social, holder);

		QMPresentationWidgetDataMapper<String, String, String> dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

        dataMapper.setTextView1Data(feedItem.getTitle());

        // Photo goes to the first image slot, with a placeholder drawable and no transformation.
        dataMapper.setImageView1(
                feedItem.getImageUrl(),
                R.drawable.image_photo_placeholder, "",null);

        // Owner details are set only for a non-empty name whose attendee record exists. Otherwise
        // the mapper gets no owner at all.
        if (!TextUtility.isEmpty(feedItem.getAttendeeName().toString()) && (getOwnerVisibility() == View.VISIBLE)){
            // An initials circle is used only when there is no photo URL, the first name starts
            // with a letter or digit, and the attendee is published. For example, a published
            // "Ana" with no photo gets a drawn circle, while "_ana" falls through to the default
            // image.
            if (TextUtils.isEmpty(feedItem.getAttendeePhotoUrl())  && TextUtility.isFirstCharAlphanumeric(feedItem.getAttendeeFirstName()) && feedItem.getAttendeePublish()){

                QMCircleTextDrawable defaultSuggestImage = new QMCircleTextDrawable(mContext,
                        feedItem.getAttendeeInitials(),
                        mStyleSheet.getRowHeaderTextColor(),
                        mStyleSheet.getRowHeaderBackgroundColor()
                );

                defaultSuggestImage.setRadius(com.drabevan.sdkui.R.dimen.avatar_image_size);
                setOwner(dataMapper, feedItem.getAttendeePhotoUrl(), defaultSuggestImage, feedItem.getAttendeeName());
            }else{
                CharSequence personName = feedItem.getAttendeeName();
                // An unpublished owner keeps the default avatar but has an empty name.
                if(!feedItem.getAttendeePublish()) {
                    personName = "";
                }
                setOwner(dataMapper,feedItem.getAttendeePhotoUrl(), R.drawable.image_attendee_default, personName);
            }
        }
		setDataMapper(dataMapper);
	}

	private QMCallback<String> getReportContentCallback() {
		return new QMCallback<String>() {
			
			@Override
			public void done(String itemID, final Exception e) {
				// The result is handled on the UI thread because both branches touch views or show
				// a toast.
				ActivityUtility.runOnUiThread(mContext, new Runnable() {
					
					@Override
					public void run() {
						// On failure a localized toast is shown and the flag icon is left
						// unchanged.
						if (e != null) {
							String message = mLocaler.getString(L.ALERT_FLAG_CONTENT_FAILED);
							ActivityUtility.showSmartToastMessage(mContext, message);
						} 
						else {
							// On success the flag is stored so later binds show it as selected.
							// The icon is updated now, and the adapter rebinds the row at its
							// current position.
							mFlaggedContentDAO.insertIfNotExist(feedItem.getAttendeeId(), "Photos", feedItem.getItem());
							mFlagButton.setImageResource(R.drawable.icon_flag_selected);
							mFeedWidgetAdapter.notifyItemChanged(mViewHolder.getAdapterPosition());
						}
					}
				});
			}
		};
	}

}
