/*
 * Like and comment bar for a social item, whose status object is fetched once from the widget
 * interface at construction. createView inflates the binding and tags the root with a holder of
 * seven views. setupView takes the like and comment buttons from that holder so styleView can tint
 * them. bindView pushes colours, permission flags, the status and localized content descriptions
 * into the binding. The action methods toggle a like through the social component or open
 * who-likes and comments screens; a successful like or unlike asks the widget interface to
 * refresh. updateLikeText turns a remote like count into display text.
 */
package com.dralatix.qmactivity.detailwidget.widget.social;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.binding.QMGeneralSocialStatusBinding;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference.social.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.pattern.observer.QMObservableContainer;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.BindingViewHolder;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;

public class QMSocialWidget extends QMWidget implements QMObservableContainer {

    protected QMGeneralSocialStatusBinding qmSocialStatusBinding;

    private QMSocialComponent qmSocialComponent;
    private QMSocialWidgetInterface widgetInterface;
    private ImageView mLikeBtn;
    private ImageView mCommentBtn;
    /**
     * Boxed values: updateLikeText negates isAbleToSeeWhoLikes, so the constructor argument must
     * not be null or unboxing throws.
     */
    private Boolean isAbleToSeeWhoLikes = false;
    private Boolean isAbleToSeeComments = false;
    private int mTextColor;
    private int mIconColor;
    private int mBackgroundColor;
    private boolean mIsLikesEnabled;
    private boolean mIsCommentsEnabled;
    /**
     * Read once in the constructor; likes, comments and updateLikeText all use this same instance.
     */
    private QMSocialStatusObject mSocialStatusObject;

    public QMSocialWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet,  int textColor, int iconColor,
                          int backgroundColor, QMSocialComponent qmSocialComponent, QMSocialWidgetInterface qmSocialWidgetInterface,
                          Boolean isAbleToSeeWhoLikes, Boolean isAbleToSeeComments, boolean isLikesEnabled, boolean isCommentsEnabled) {
        super(context, qmContext, styleSheet);
        this.qmSocialComponent = qmSocialComponent;
        this.widgetInterface = qmSocialWidgetInterface;
        mTextColor = textColor;
        mIconColor = iconColor;
        mBackgroundColor = backgroundColor;
        this.isAbleToSeeWhoLikes = isAbleToSeeWhoLikes;
        this.isAbleToSeeComments = isAbleToSeeComments;
        mIsLikesEnabled = isLikesEnabled;
        mIsCommentsEnabled = isCommentsEnabled;
        mSocialStatusObject = qmSocialWidgetInterface.getSocialStatusObject();
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_social_widget;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        qmSocialStatusBinding = QMGeneralSocialStatusBinding.inflate(inflater, parent, false);
        updateView(qmSocialStatusBinding.getRoot());

        // Falls back to the inflated view's context, which the action methods need to start
        // activities.
        if (mContext == null) {
            mContext = mView.getContext();
        }
        // Creates a viewHolder.
        final ViewHolder widgetViewHolder = createWidgetViewHolder();
        widgetViewHolder.putParent(mView);
        if(widgetViewHolder != null) {
            mView.setTag(widgetViewHolder);
        }
        return qmSocialStatusBinding.getRoot();
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        // Creates a viewholder instance for the binding class
        final BindingViewHolder<QMGeneralSocialStatusBinding> viewHolder =
                new BindingViewHolder<>(qmSocialStatusBinding);
        viewHolder.putViewFromParent(getView(), R.id.likeButton);
        viewHolder.putViewFromParent(getView(), R.id.likeCountLabel);
        viewHolder.putViewFromParent(getView(), R.id.commentButton);
        viewHolder.putViewFromParent(getView(), R.id.commentCountLabel);
        // Seven views are registered, but setupView only reads the like and comment buttons back.
        viewHolder.putViewFromParent(getView(), R.id.photoSocialActions);
        viewHolder.putViewFromParent(getView(), R.id.likesLayout);
        viewHolder.putViewFromParent(getView(), R.id.commentsLayout);

        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);

        View thisView = getView();
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        if (viewHolder == null) {
            QL.with(qmContext, (QMWidget) this).e(
                    "ViewHolder should not be null at this point. Please verify createWidgetViewHolder()" +
                            " is implemented and correctly fills the viewHolder in this widget");
        } else {
            mLikeBtn = viewHolder.get(R.id.likeButton);
            mCommentBtn = viewHolder.get(R.id.commentButton);
        }
    }

    @Override
    public void styleView() {
        super.styleView();

        // Depends on setupView having filled mLikeBtn and mCommentBtn from the tag.
        BitmapDrawableUtility.styleImageView(mLikeBtn, mIconColor);
        BitmapDrawableUtility.styleImageView(mCommentBtn, mIconColor);
    }

    @Override
    public void bindView(View v) {
        qmSocialStatusBinding.setSocialWidget(this);
        qmSocialStatusBinding.setSocialStatus(mSocialStatusObject);
        qmSocialStatusBinding.setTextColor(mTextColor);
        qmSocialStatusBinding.setBackgroundColor(mBackgroundColor);
        qmSocialStatusBinding.setIsAbleToSeeWhoLikes(isAbleToSeeWhoLikes);
        qmSocialStatusBinding.setIsAbleToSeeComments(isAbleToSeeComments);
        qmSocialStatusBinding.setIsLikesEnabled(mIsLikesEnabled);
        // Comments are always disabled for exhibitors
        if(widgetInterface.getTargetComponentName().equals("Exhibitors")){
            mIsCommentsEnabled = false;
        }
        qmSocialStatusBinding.setIsCommentsEnabled(mIsCommentsEnabled);
        qmSocialStatusBinding.setLikeButtonContentDescription(qmSocialComponent.getQMQuickEvent().getLocaler().getString(L.BUTTON_LIKE));
        qmSocialStatusBinding.setCommentButtonContentDescription(qmSocialComponent.getQMQuickEvent().getLocaler().getString(L.LABEL_TITLE_COMMENT));
        // Makes the binding re-evaluate its expressions with all the values set above.
        qmSocialStatusBinding.notifyChange();
    }

    public void likeAction(View v) {
        if (ActivityUtility.isOnlineForAction(mContext)) {
            // The current like status picks the action, UnLike when already liked and Like
            // otherwise, and getQMCallback refreshes the widget on success.
            qmSocialComponent.whatDoYouThinkOfThisResource(widgetInterface.getTargetComponentName(), mSocialStatusObject.getObjectId(),
                    mSocialStatusObject.getLikeStatus() ? QMSocialNetworkHelper.SocialAction.UnLike : QMSocialNetworkHelper.SocialAction.Like, getQMCallback());
        }
    }

    public void whoLikesAction(View v) {

        // Opens the list unless the user liked and the count is at most 1. Liked with count 1,
        // meaning only the user, opens nothing; liked with 3, or not liked with any count
        // including 0, opens it.
        if ((mSocialStatusObject.getLikeStatus() && mSocialStatusObject.getLikeCount() > 1) || !mSocialStatusObject.getLikeStatus()) {
            Intent intent = qmSocialComponent.getWhoLikesIntent(mContext, widgetInterface.getTargetComponentName(), mSocialStatusObject.getObjectId());
            if (intent != null) {
                mContext.startActivity(intent);
            }
        }
    }

    public void commentAction(View v) {
        // commentAction and commentsListAction build the same comments-list intent; a null intent
        // starts nothing.
        Intent intent = qmSocialComponent.getCommentsListViewIntent(mContext, widgetInterface.getTargetComponentName(), mSocialStatusObject.getObjectId());
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    public void commentsListAction(View v) {
        Intent intent = qmSocialComponent.getCommentsListViewIntent(mContext, widgetInterface.getTargetComponentName(), mSocialStatusObject.getObjectId());
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    /**
     * Returns the callback for a like / unlike request; it refreshes the widget on success.
     **/
    private QMCallback<Boolean> getQMCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception networkException) {
                // A false result does nothing, and networkException is not examined.
                if (result) {
                    widgetInterface.updateView();
                }
            }
        };
    }

    @Override
    public boolean handleObserverMessage(int messageType, String objectId) {
        // Returns false for every message type and object id, so no observer message is handled
        // here.
        return false;
    }

    /**
     * When who-likes is hidden, the user's own like is counted in remoteLikeCount. Liked with 5
     * gives the localized "you" label plus " + " and the scaled 4; liked with 1 gives only the
     * label; not liked gives the scaled count. When who-likes is visible, it always returns the
     * scaled count.
     */
    public String updateLikeText(int remoteLikeCount) {
        String displayText = "";
        if(!isAbleToSeeWhoLikes) {
            boolean likeStatus = mSocialStatusObject.getLikeStatus();
            if (likeStatus && remoteLikeCount > 1) {
                // Subtracts the user's own like so it is not shown twice next to the "you" label.
                int remoteLike = remoteLikeCount - 1;
                displayText = L.getString(mContext, L.LABEL_GAME_YOU, mContext.getString(R.string.LABEL_GAME_YOU)) +
                        " + " + mSocialStatusObject.getScaledCountInString(remoteLike);
            } else if (likeStatus && remoteLikeCount == 1) {
                displayText = L.getString(mContext, L.LABEL_GAME_YOU, mContext.getString(R.string.LABEL_GAME_YOU));
            } else {
                displayText = mSocialStatusObject.getScaledCountInString(remoteLikeCount);
            }
        } else {
            displayText = mSocialStatusObject.getScaledCountInString(remoteLikeCount);
        }
        return displayText;
    }
}
