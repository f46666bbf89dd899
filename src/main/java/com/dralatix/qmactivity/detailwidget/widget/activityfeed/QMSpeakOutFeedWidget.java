/*
 * Builds an activity-feed card for a speak-out post, showing its comment text, its author or an
 * anonymous label, a relative time and a flag control. The constructor takes the speak-outs
 * component from the event's component map, gets its flagged-content DAO and registers a report
 * callback with a SocialMenuHelper. setFeedWidgetData loads the author's attendee record to fill
 * the data mapper and then invalidates it. getSpeakerVisibility decides whether any author data is
 * shown. bindView chooses the flag icon from the DAO and links hashtags in the comment. Bindings
 * hide the flag on the user's own posts, and a successful report records the flag under
 * "SpeakOuts".
 */
package com.dralatix.qmactivity.detailwidget.widget.activityfeed;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference.activityfeed.adapter.FeedWidgetAdapter;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.SocialMenuHelper;
import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.dao.SpeakOutFeedItem;
import com.dralatix.conference13.BR;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.HashtagUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

public class QMSpeakOutFeedWidget<T extends SpeakOutFeedItem> extends QMFeedWidget<T> {

	private QMSpeakoutsComponent mSpeakoutsComp;

	/**
	 * Holds locally recorded speak-out flags. bindView reads it, and the report callback writes to
	 * it.
	 */
	private MyFlaggedContentDAO mFlaggedContentDAO;

	public QMSpeakOutFeedWidget(Context ctx, QMQuickEvent quickEvent, FeedWidgetAdapter adapter) {
		super(ctx, quickEvent, adapter);

		this.mComponentName = QMSpeakoutsComponent.getComponentName();
		// The component is found by its key in the event's map and cast. The lines below use it at
		// once, so this entry must exist.
		this.mSpeakoutsComp = (QMSpeakoutsComponent) mQMQuickEvent.getQMComponentsByKey().get(QMSpeakoutsComponent.getComponentKey());
		this.mFlaggedContentDAO = mSpeakoutsComp.getMyFlaggedContentDAO();
		this.mSocialMenuHelper = new SocialMenuHelper(mContext, mLocaler, mSpeakoutsComp, getReportContentCallback());
	}

	@Override
	public void styleView() {
		super.styleView();
		// textView2 holds the comment text, which is left-aligned and styled as a subtitle.
		TextUtility.setTextGravity(textView2, Gravity.START);
		TextUtility.setTextColor(textView2, mStyleSheet.getActivityFeedSubtitleColor());
		TextUtility.setTextSize(textView2, mStyleSheet.getDefaultTextSize());
		TextUtility.setTextColor(textView5, mStyleSheet.getActivityFeedTitleColor());
	}

	@Override
	public void bindView(View view) {
		super.bindView(view);

		if (mFlagButton != null) {
			// The "SpeakOuts" type string must match the one the report callback inserts, so a
			// flagged post stays flagged when it is rebound.
			if (mFlaggedContentDAO.isMyFlaggedContentInDB(feedItem.getAttendeeId(), "SpeakOuts", feedItem.getItem().getObjectId())) {
				mFlagButton.setImageResource(R.drawable.icon_flag_selected);
			} else {
				mFlagButton.setImageResource(R.drawable.icon_flag);
			}
		}

		// Hashtags in the comment text become links that go to mClickListener, which setItemClick
		// sets up.
		HashtagUtility.linkifyHashtags(mSpeakoutsComp.getQMQuickEvent(), textView2, mStyleSheet.getActivityFeedTitleColor(), mStyleSheet.getURLLinksColor(), mClickListener);
	}

	@Override
	protected void setCardDisplayTime(View view, String brokenDate, String brokenTime) {
		// The brokenDate and brokenTime arguments are ignored. The time shown is relative to the
		// item's modified timestamp, and nothing is written when the card has no time view.
		String timeDisplay = DateTimeExtensions.showDelayedTimeFromDateTimeForActivityFeed(mContext, feedItem.getModifiedTimestamp());
		if (cardDisplayTime != null) {
			TextUtility.setText(cardDisplayTime, timeDisplay);
		}
	}

    @Override
    public int getLayout() {
        return R.layout.card_item_speakouts;
    }

    @Override
    public void setDataBinding(ViewDataBinding dataBinding) {

        // Social status is bound only when the speak-outs component exists and has social features
        // enabled.
        if (mSpeakoutsComp != null && mSpeakoutsComp.isSocialEnabled()) {
            mSocialStatusObject = mSocialComponent.getSocialStatusForResource(mComponentName, feedItem.getItem().getObjectId());
            dataBinding.setVariable(BR.socialStatus, mSocialStatusObject);
            dataBinding.setVariable(BR.socialComponent, mSocialComponent);
        }

        dataBinding.setVariable(BR.feedWidget, this);
        dataBinding.setVariable(BR.speakerVisibility, getSpeakerVisibility());
        // The flag button is hidden on the current user's own speak-outs, so users cannot report
        // themselves.
        dataBinding.setVariable(BR.flagVisibility, getFlagButtonVisibility());

        dataBinding.executePendingBindings();
    }

    private int getSpeakerVisibility() {
        // Loads the author's attendee record by id. If no record exists, author details are
        // hidden.
        QMAttendee attendee = ((SpeakOutFeedItem)feedItem).getAttendeeDAO().init(feedItem.getAttendeeId());

		try {
			if (!attendee.exists()) {
				return View.GONE;
			} else {
				return View.VISIBLE;
			}
		} finally {
			// The finally block releases the attendee record on either return path.
			attendee.invalidate();
		}
	}

	private int getFlagButtonVisibility() {
		String myPublicAttendeeId = mQMQuickEvent.getQMUserManager().getUserAttendeeId();
		// TextUtils.equals treats two nulls as equal, so a null user id and a null author id also
		// hide the button. For example, ids "42" and "42" give GONE, and "42" and "7" give
		// VISIBLE.
		return TextUtils.equals(myPublicAttendeeId, feedItem.getAttendeeId()) ? View.GONE : View.VISIBLE;
	}

	@Override
	public void setFeedWidgetData(T feedItem, QMSocialComponent social, FeedWidgetAdapter.ActivityFeedViewHolder holder) {
        super.setFeedWidgetData(feedItem,social,holder);
        // This attendee is used for the name and photo below and is invalidated only after the
        // mapper is set.
        QMAttendee attendee = feedItem.getAttendeeDAO().init(feedItem.getAttendeeId());
		QMPresentationWidgetDataMapper<String, String, String> dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
		// The content is formatted through formatComment before it goes into textView2.
		dataMapper.setTextView2Data(QMSocialCommentObject.formatComment(mLocaler, feedItem.getContent()));

		// When the author has no attendee record, the mapper gets neither a name nor an avatar.
		if (getSpeakerVisibility() == View.VISIBLE) {
			// The component decides whether this attendee is shown by name or as anonymous.
			boolean shouldDisplayUserInfo = mSpeakoutsComp.shouldDisplayUserInfo(attendee, mQMQuickEvent);

			if (shouldDisplayUserInfo) {
				dataMapper.setTextView5Data(attendee.getFullNameLastNameBold());

				String attendeePhotoURL = attendee.getAttendeePhotoUrl();
				// With no photo URL, an initials circle drawn in the row-header colors is used,
				// with an empty image URL.
				if (TextUtils.isEmpty(attendeePhotoURL)) {
					QMCircleTextDrawable defaultSuggestImage = new QMCircleTextDrawable(
							mContext,
							attendee.getInitials(),
							mStyleSheet.getRowHeaderTextColor(),
							mStyleSheet.getRowHeaderBackgroundColor()
                    );

					defaultSuggestImage.setRadius(com.drabevan.sdkui.R.dimen.avatar_image_size);
					dataMapper.setImageView3("", defaultSuggestImage, "", new CropCircleTransformation());
				} else {
					dataMapper.setImageView3(attendeePhotoURL, R.drawable.image_attendee_default, "", new CropCircleTransformation());
				}
			} else {
				// Anonymous authors get the localized anonymous label and the default avatar,
				// cropped to a circle like the others.
				dataMapper.setTextView5Data(mLocaler.getString(L.LABEL_ANONYMOUS));
				dataMapper.setImageView3("", R.drawable.image_attendee_default, "", new CropCircleTransformation());

			}
		}

		setDataMapper(dataMapper);
		attendee.invalidate();
	}

	private QMCallback<String> getReportContentCallback() {
		return new QMCallback<String>() {

			@Override
			public void done(String speakoutID, final Exception e) {
				// The result is handled on the UI thread because both branches update views or
				// show a toast.
				ActivityUtility.runOnUiThread(mContext, new Runnable() {

					@Override
					public void run() {
						if (e != null) {
							String message = mLocaler.getString(L.ALERT_FLAG_CONTENT_FAILED);
							ActivityUtility.showSmartToastMessage(mContext, message);
						}
						else {
							// On success the flag is stored, the icon is set to selected, and the
							// row is rebound at its current adapter position.
							mFlaggedContentDAO.insertIfNotExist(feedItem.getAttendeeId(), "SpeakOuts", feedItem.getItem());
							mFlagButton.setImageResource(R.drawable.icon_flag_selected);
							mFeedWidgetAdapter.notifyItemChanged(mViewHolder.getAdapterPosition());
						}
					}
				});
			}
		};
	}

	@Override
	public void setItemClick(final QMWidgetAction func) {
		// This listener replaces mClickListener, which bindView passes to the hashtag linker. Any
		// exception from the action, including one from a null func, is logged rather than thrown.
		mClickListener = new QMWidgetActionListener(mContext) {
			@Override
			public void onClick(View view) {
				try {
					func.click(view, func.getActionObj());
				} catch (Exception e) {
					QL.with(qmContext, this).e("QMWidgetAction onClick is not defined");
				}
			}
		};
	}

}
