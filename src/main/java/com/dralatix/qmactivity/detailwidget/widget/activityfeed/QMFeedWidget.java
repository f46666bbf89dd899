/*
 * Base for activity-feed cards, built on the smart text-block widget. setFeedWidgetData stores the
 * item, the social component and the view holder and installs a click action. createView inflates
 * getLayout(), or adopts a given root, and caches the child views. bindView updates the view, then
 * sets the identifier image and display time from the item, and styleView colors the time,
 * identifier and social controls. Subclasses supply the layout and data binding. The like, comment
 * and flag handlers read mSocialComponent, mComponentName and feedItem, so setFeedWidgetData must
 * run first.
 */
package com.dralatix.qmactivity.detailwidget.widget.activityfeed;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.activityfeed.adapter.FeedWidgetAdapter;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.SocialMenuHelper;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

public abstract class QMFeedWidget <T extends FeedItem> extends QMSmartTextBlockWidget {

    protected ImageView cardIdentifierImage;
    protected TextView cardDisplayTime;
    /**
     * Null until setFeedWidgetData runs; bindView and the social handlers dereference it.
     */
    protected T feedItem;

    /**
     * Passed to every social call; it stays null unless a subclass sets it.
     */
    protected String mComponentName;

    protected QMQuickEvent mQMQuickEvent;
    protected Localer mLocaler;
    protected QMSocialComponent mSocialComponent;
    protected QMSocialStatusObject mSocialStatusObject;

    /**
     * Not assigned in this class; while it is null, onClickFlagButton does nothing.
     */
    protected SocialMenuHelper mSocialMenuHelper;

    protected ImageView mLikeButton;
    protected TextView mLikeLabel;
    protected ImageView mCommentButton;
    protected TextView mCommentLabel;
    protected ImageView mFlagButton;

    /**
     * Null when the two-argument constructor is used.
     */
    protected FeedWidgetAdapter mFeedWidgetAdapter;
    protected FeedWidgetAdapter.ActivityFeedViewHolder mViewHolder;

    public QMFeedWidget(Context ctx, QMQuickEvent quickEvent) {
        this(ctx, quickEvent, null);
    }

    public QMFeedWidget(Context ctx, QMQuickEvent quickEvent, FeedWidgetAdapter adapter) {
        // Context, style sheet and image loader all come from the quick event.
        super(ctx, quickEvent.getQMContext(), quickEvent.getStyleSheet(), quickEvent.getQPicContext());
        mLocaler = quickEvent.getLocaler();
        mQMQuickEvent = quickEvent;
        mFeedWidgetAdapter = adapter;
    }

    @Override
    public void styleView() {
        super.styleView();

        // These two views are null-checked because findViewById returns null when a layout lacks
        // them.
        if (cardDisplayTime != null) {
            TextUtility.setTextColor(cardDisplayTime, mStyleSheet.getBodyTextColor());
            TextUtility.setTextSize(cardDisplayTime, mStyleSheet.getCardTimeTextSize());
            cardDisplayTime.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        if (cardIdentifierImage != null) {
            BitmapDrawableUtility.styleImageView(cardIdentifierImage, mStyleSheet.getBodyTextColor());
        }

        TextUtility.setTextColor(textView5, mStyleSheet.getBodyTextColor());

        BitmapDrawableUtility.styleImageView(mLikeButton, mStyleSheet.getBodyTextColor());
        TextUtility.setTextColor(mLikeLabel, mStyleSheet.getURLLinksColor());
        BitmapDrawableUtility.styleImageView(mCommentButton, mStyleSheet.getBodyTextColor());
        TextUtility.setTextColor(mCommentLabel, mStyleSheet.getURLLinksColor());
        BitmapDrawableUtility.styleImageView(mFlagButton, mStyleSheet.getBodyTextColor());
    }

    public View createView(ViewGroup parentView, final LayoutInflater layoutInflater, View rootView) {
        // A view that already has a parent cannot be added elsewhere (Android throws
        // IllegalStateException), so a previously created view is detached first.
        if (mView != null) {
            final ViewGroup parent = ( ViewGroup ) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        // With no root, the layout is inflated without attaching, and the caller places it; a
        // given root is adopted as is.
        if (rootView == null) {
            //inflate widget layout
            try {
                mView = layoutInflater.inflate(getLayout(), parentView, false);
            } catch (Exception e) {
                QL.with(qmContext, this).e("Nested fragment layout inflating more than once is not supported");
            }

        } else {
            mView = rootView;
        }
        // The context is taken from the view only when none was supplied.
        if (mContext == null) {
            mContext = mView.getContext();
        }
        // Each lookup leaves its field null when the id is absent from the subclass layout.
        widgetBackground = ( ViewGroup ) mView.findViewById(R.id.widgetBackground);

        widgetLayout = ( ViewGroup ) mView.findViewById(R.id.multiTextLayout);
        textViewsLayout = ( ViewGroup ) mView.findViewById(R.id.textViewsLayout);
        textView1 = ( TextView ) mView.findViewById(R.id.multiTextRow1);
        textView2 = ( TextView ) mView.findViewById(R.id.multiTextRow2);
        textView3 = ( TextView ) mView.findViewById(R.id.multiTextRow3);
        textView4 = ( TextView ) mView.findViewById(R.id.multiTextRow4);
        textView5 = ( TextView ) mView.findViewById(R.id.multiTextRow5);
        rightTextView = ( TextView ) mView.findViewById(R.id.rightBadge);
        imageView1 = ( ImageView ) mView.findViewById(R.id.leftImage);
        rightMenuView = ( ImageView ) mView.findViewById(R.id.rightOverflowMenu);
        rightTopCornerIndicator = ( ImageView ) mView.findViewById(R.id.topRightImage);
        mRightActionView = mView.findViewById(R.id.rowRightAction);
        cardDisplayTime = ( TextView ) mView.findViewById(R.id.cardDisplayTime);
        cardIdentifierImage = ( ImageView ) mView.findViewById(R.id.cardIdentifierImage);

        mFlagButton = ( ImageView ) mView.findViewById(R.id.flagButton);
        mLikeButton = ( ImageView ) mView.findViewById(R.id.likeButton);
        mLikeLabel = ( TextView ) mView.findViewById(R.id.likeLabel);
        mCommentButton = ( ImageView ) mView.findViewById(R.id.commentButton);
        mCommentLabel = ( TextView ) mView.findViewById(R.id.commentLabel);

        mHighlightBar = mView.findViewById(R.id.highlight_bar);

        return mView;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        updateView(view);

        // This runs after updateView, so the identifier image and display time come last in a
        // bind.
        setCardIdentifierImage(feedItem.getCardIdentifierImage());
        setCardDisplayTime(view, feedItem.getTimeDisplayValue(), feedItem.getDateDisplayValue());
    }

    protected void setCardDisplayTime(View view, String timeValue, String dateValue) {
        // The item's time and date strings become a unix timestamp, which is then turned into the
        // feed's relative display text.
        long unixTimeForDisplay = DateTimeExtensions.convertToUnixTimestamp(mContext, timeValue, dateValue);
        String displayTime = DateTimeExtensions.showDelayedTimeFromDateTimeForActivityFeed(mContext, unixTimeForDisplay);
        if (cardDisplayTime != null) {
            TextUtility.setText(cardDisplayTime, displayTime);
        }
    }

    private void setCardIdentifierImage(int imageId) {
        if (cardIdentifierImage != null) {
            cardIdentifierImage.setImageResource(imageId);
        }
    }

    /**
     * The owner photo goes into image slot 3 with a circle crop, and the name into text slot 5.
     * ownerName must not be null, since toString is called on it.
     */
    protected void setOwner(QMPresentationWidgetDataMapper<String, String, String> dataMapper,
                            String ownerPhotoUrl,
                            int ownerPlaceHolderId,
                            CharSequence ownerName) {
        dataMapper.setImageView3(ownerPhotoUrl, ownerPlaceHolderId, "", new CropCircleTransformation());
        if (TextUtility.isEmpty(ownerName.toString())) {
            // An empty name becomes the localized anonymous label, or the literal "Anonymous" when
            // there is no localer.
            ownerName = mLocaler != null ? mLocaler.getString(L.LABEL_ANONYMOUS) : "Anonymous";
        }
        dataMapper.setTextView5Data(ownerName);
    }

    /**
     * Same as the overload above, but the placeholder is a Drawable rather than a resource id.
     */
    protected void setOwner(QMPresentationWidgetDataMapper<String, String, String> dataMapper,
                            String ownerPhotoUrl,
                            Drawable ownerPlaceHolderDrawable,
                            CharSequence ownerName) {
        dataMapper.setImageView3(ownerPhotoUrl, ownerPlaceHolderDrawable, "", new CropCircleTransformation());
        if (TextUtility.isEmpty(ownerName.toString())) {
            ownerName = mLocaler != null ? mLocaler.getString(L.LABEL_ANONYMOUS) : "Anonymous";
        }
        dataMapper.setTextView5Data(ownerName);
    }

    public abstract int getLayout();

    public abstract void setDataBinding(ViewDataBinding binding);

    public ImageView getImageView1() {
        return imageView1;
    }

    public void setFeedWidgetData(final T feedItem, QMSocialComponent socialComponent, FeedWidgetAdapter.ActivityFeedViewHolder viewHolder) {
        this.feedItem = feedItem;
        mSocialComponent = socialComponent;
        mViewHolder = viewHolder;

        // The action captures the item passed here and, on click, delegates to the item's own
        // onItemClick with the widget context.
        QMWidgetAction<FeedItem> widgetAction = new QMWidgetAction<FeedItem>(mContext, feedItem) {
            @Override
            public void click(View view,FeedItem obj) throws Exception {
                obj.onItemClick(mContext);
            }
        };
        setItemClick(widgetAction);
    }

    public void setSocialComponent(QMSocialComponent socialComponent) {
        this.mSocialComponent = socialComponent;
    }

    public void onClickLikeButton(QMSocialStatusObject socialStatusObject) {
        // Nothing happens offline. Online, the call toggles: a liked resource sends UnLike,
        // otherwise Like.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            mSocialComponent.whatDoYouThinkOfThisResource(mComponentName, socialStatusObject.getObjectId(),
                                                          socialStatusObject.getLikeStatus() ? QMSocialNetworkHelper.SocialAction.UnLike : QMSocialNetworkHelper.SocialAction.Like, null);
        }
    }

    public void onClickLikeLabel(QMSocialStatusObject socialStatusObject) {
        // && binds before ||, so the list opens when the user has not liked, or has liked and the
        // count exceeds 1. For example, liked with 1 opens nothing, liked with 3 opens it, and not
        // liked with 0 opens it.
        if (socialStatusObject.getLikeStatus() && socialStatusObject.getLikeCount() > 1 || !socialStatusObject.getLikeStatus()) {
            Intent intent = mSocialComponent.getWhoLikesIntent(mContext, mComponentName, feedItem.getItem().getObjectId());
            if (intent != null) {
               mContext.startActivity(intent);
            }
        }
    }

    public void onClickCommentButton(QMSocialStatusObject socialStatusObject) {
        // The comment button and the comment label open the same comments list; a null intent is
        // ignored.
        Intent intent = mSocialComponent.getCommentsListViewIntent(mContext, mComponentName, feedItem.getItem().getObjectId());
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    public void onClickCommentLabel(QMSocialStatusObject socialStatusObject) {
        Intent intent = mSocialComponent.getCommentsListViewIntent(mContext, mComponentName, feedItem.getItem().getObjectId());
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    public void onClickFlagButton() {
        if (mSocialMenuHelper != null) {
            // The report dialog is keyed by the object id of the wrapped item.
            mSocialMenuHelper.showReportConfirmationDialog(mContext, feedItem.getItem().getObjectId());
        }
    }
}
