/*
 * Binds a row of social controls (like and comment buttons, their count labels, their two
 * containers and the outer bar) to values from a social status object, a social widget and several
 * plain settings. Each setter stores its value, sets one bit in a shared dirty mask and asks for a
 * rebind; changes inside the observed status object set bits through onFieldChange.
 * executeBindings later takes a snapshot of the mask, clears it, and pushes to the views only the
 * values whose bits are set. Clicks are routed through three reusable listener objects that
 * forward to the widget's like, who-likes and comments-list actions.
 */
package com.dralatix.conference.social.binding;

import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dralatix.conference13.R;

/**
 * Holds the seven views of the qm_social_widget layout as public fields, plus the bound variables
 * and the dirty mask that decides which views are refreshed on the next binding pass.
 */
public class QMGeneralSocialStatusBinding extends ViewDataBinding {

    /**
     * Both are null, so mapBindings finds the views only through their binding tags, with no
     * included layouts and no extra id lookups.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    public final android.widget.ImageView commentButton;
    public final android.widget.TextView commentCountLabel;
    public final android.widget.LinearLayout commentsLayout;
    public final android.widget.ImageView likeButton;
    public final android.widget.TextView likeCountLabel;
    public final android.widget.LinearLayout likesLayout;
    public final android.widget.LinearLayout photoSocialActions;
    // variables
    private com.dralatix.conference.social.model.QMSocialStatusObject mSocialStatus;
    /**
     * The three listener fields are created on first use in executeBindings and then reused, with
     * only the target widget swapped through setValue.
     */
    private com.dralatix.conference.social.binding.QMGeneralSocialStatusBinding.OnClickListenerImpl2 mLikeClickListener;
    private com.dralatix.conference.social.binding.QMGeneralSocialStatusBinding.OnClickListenerImpl1 mWhoLikesClickListener;
    private com.dralatix.conference.social.binding.QMGeneralSocialStatusBinding.OnClickListenerImpl mCommentsListClickListener;
    private java.lang.Integer mTextColor;
    private java.lang.String mLikeButtonContentDescription;
    private java.lang.String mCommentButtonContentDescription;
    private java.lang.Integer mBackgroundColor;
    private java.lang.Boolean mIsLikesEnabled;
    private java.lang.Boolean mIsCommentsEnabled;
    private java.lang.Boolean mIsAbleToSeeWhoLikes;
    private com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget mSocialWidget;
    private java.lang.Boolean mIsAbleToSeeComments;
    /**
     * One bit per input: 0x1 status object, 0x2 background color, 0x4 comments visibility-to-user
     * flag, 0x8 like description, 0x10 likes enabled, 0x20 comments enabled, 0x40 comment
     * description, 0x80 text color, 0x100 who-likes flag, 0x200 widget, 0x400/0x800/0x1000 status
     * property changes, 0x2000 full rebind. It starts with every bit set until the constructor's
     * invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;

    /**
     * Expects a root that carries this layout's binding tags; the 1 passed to super reserves the
     * single observable slot used for the status object.
     */
    public QMGeneralSocialStatusBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 1);
        // Finds the 7 tagged views; the array index fixes which view each field receives, from the
        // outer bar at 0 to the comment count at 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.commentButton = (android.widget.ImageView) bindings[5];
        // Tags are cleared after lookup so they no longer hold binding markers.
        this.commentButton.setTag(null);
        this.commentCountLabel = (android.widget.TextView) bindings[6];
        this.commentCountLabel.setTag(null);
        this.commentsLayout = (android.widget.LinearLayout) bindings[4];
        this.commentsLayout.setTag(null);
        this.likeButton = (android.widget.ImageView) bindings[2];
        this.likeButton.setTag(null);
        this.likeCountLabel = (android.widget.TextView) bindings[3];
        this.likeCountLabel.setTag(null);
        this.likesLayout = (android.widget.LinearLayout) bindings[1];
        this.likesLayout.setTag(null);
        this.photoSocialActions = (android.widget.LinearLayout) bindings[0];
        this.photoSocialActions.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so every view gets its initial value even before any
        // setter is called.
        invalidateAll();
    }

    /**
     * Sets only 0x2000, which every mask tested in executeBindings includes, so the next pass
     * rewrites every bound view.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is still set, meaning a pass has been requested but not yet
     * run.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches a generic variable id to its typed setter; the cast fails with a
     * ClassCastException if the value has the wrong type, and an unknown id returns false without
     * changing anything.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 35 :
                setSocialStatus((com.dralatix.conference.social.model.QMSocialStatusObject) variable);
                break;
            case 47 :
                setTextColor((java.lang.Integer) variable);
                break;
            case 1 :
                setBackgroundColor((java.lang.Integer) variable);
                break;
            case 25 :
                setIsLikesEnabled((java.lang.Boolean) variable);
                break;
            case 23 :
                setIsCommentsEnabled((java.lang.Boolean) variable);
                break;
            case 22 :
                setIsAbleToSeeWhoLikes((java.lang.Boolean) variable);
                break;
            case 26 :
                setLikeButtonContentDescription((java.lang.String) variable);
                break;
            case 2 :
                setCommentButtonContentDescription((java.lang.String) variable);
                break;
            case 21 :
                setIsAbleToSeeComments((java.lang.Boolean) variable);
                break;
            case 36 :
                setSocialWidget((com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Besides storing the object, updateRegistration moves the slot-0 observer to the new object,
     * so later property changes on it reach onFieldChange; bit 0x1 makes the next pass reread the
     * like count, like state and comment count.
     */
    public void setSocialStatus(com.dralatix.conference.social.model.QMSocialStatusObject SocialStatus) {
        updateRegistration(0, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners on this binding itself, separate from the dirty mask that drives the
        // views.
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    public com.dralatix.conference.social.model.QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }
    /**
     * Bit 0x80 is tested only where both count labels are recolored.
     */
    public void setTextColor(java.lang.Integer TextColor) {
        this.mTextColor = TextColor;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    public java.lang.Integer getTextColor() {
        return mTextColor;
    }
    /**
     * Bit 0x2 only repaints the outer bar's background.
     */
    public void setBackgroundColor(java.lang.Integer BackgroundColor) {
        this.mBackgroundColor = BackgroundColor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public java.lang.Integer getBackgroundColor() {
        return mBackgroundColor;
    }
    /**
     * Bit 0x10 drives only the likes container's visibility.
     */
    public void setIsLikesEnabled(java.lang.Boolean IsLikesEnabled) {
        this.mIsLikesEnabled = IsLikesEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    public java.lang.Boolean getIsLikesEnabled() {
        return mIsLikesEnabled;
    }
    /**
     * Bit 0x20 drives only the comments container's visibility.
     */
    public void setIsCommentsEnabled(java.lang.Boolean IsCommentsEnabled) {
        this.mIsCommentsEnabled = IsCommentsEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    public java.lang.Boolean getIsCommentsEnabled() {
        return mIsCommentsEnabled;
    }
    /**
     * Bit 0x100 affects the like-count label's click listener and clickability.
     */
    public void setIsAbleToSeeWhoLikes(java.lang.Boolean IsAbleToSeeWhoLikes) {
        this.mIsAbleToSeeWhoLikes = IsAbleToSeeWhoLikes;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    public java.lang.Boolean getIsAbleToSeeWhoLikes() {
        return mIsAbleToSeeWhoLikes;
    }
    public void setLikeButtonContentDescription(java.lang.String LikeButtonContentDescription) {
        this.mLikeButtonContentDescription = LikeButtonContentDescription;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    public java.lang.String getLikeButtonContentDescription() {
        return mLikeButtonContentDescription;
    }
    public void setCommentButtonContentDescription(java.lang.String CommentButtonContentDescription) {
        this.mCommentButtonContentDescription = CommentButtonContentDescription;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public java.lang.String getCommentButtonContentDescription() {
        return mCommentButtonContentDescription;
    }
    /**
     * Bit 0x200 makes the next pass rebuild all three click listeners and the like text, since
     * each is derived from the widget.
     */
    public void setSocialWidget(com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget SocialWidget) {
        this.mSocialWidget = SocialWidget;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    public com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget getSocialWidget() {
        return mSocialWidget;
    }
    public void setIsAbleToSeeComments(java.lang.Boolean IsAbleToSeeComments) {
        this.mIsAbleToSeeComments = IsAbleToSeeComments;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    public java.lang.Boolean getIsAbleToSeeComments() {
        return mIsAbleToSeeComments;
    }

    /**
     * Called when an observed object signals a change; slot 0 is the only registered slot, so any
     * other slot returns false and nothing is rebound.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSocialStatus((com.dralatix.conference.social.model.QMSocialStatusObject) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a property id from the status object into a dirty bit; returning true requests a
     * rebind, while an unknown id returns false and is ignored.
     */
    private boolean onChangeSocialStatus(com.dralatix.conference.social.model.QMSocialStatusObject SocialStatus, int fieldId) {
        switch (fieldId) {
            // Id 0 means the whole object changed, so it sets the same bit as calling
            // setSocialStatus.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // Bit 0x800 is the one the like-count text and visibility blocks test, so only those
            // are refreshed.
            case 27: {
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
            // Bit 0x400 is tested only by the like-icon block.
            case 28: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
            // Bit 0x1000 is tested only by the comment-count block.
            case 3: {
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Computes every derived value first and then writes to the views, each write guarded by the
     * mask of the inputs it depends on; the mask bits set locally along the way only record which
     * branch was taken.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen together under the lock, so a setter called during this pass
        // sets a fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int socialWidgetCommentsLayoutVISIBL = 0;
        View.OnClickListener socialWidgetGetCommentsListActionAndroidViewViewCom = null;
        java.lang.Integer backgroundColor = mBackgroundColor;
        java.lang.Boolean isAbleToSeeComments = mIsAbleToSeeComments;
        com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
        int commentCountViewVISIBLEViewGONE = 0;
        java.lang.String socialWidgetUpdateLikeTextSocialStatusLi = null;
        java.lang.String likeButtonContentDescription = mLikeButtonContentDescription;
        int socialStatusLikeCount = 0;
        View.OnClickListener socialWidgetGetWhoLikesActionAndroidViewViewWhoL = null;
        java.lang.Boolean isLikesEnabled = mIsLikesEnabled;
        int socialWidgetLikesLayoutVISIBLEVi = 0;
        View.OnClickListener socialWidgetGetLikeActionAndroidViewViewLike = null;
        java.lang.Boolean isCommentsEnabled = mIsCommentsEnabled;
        boolean socialStatusLikeStatus = false;
        int socialStatusCommentCountInt0 = 0;
        java.lang.String commentButtonContentDescription = mCommentButtonContentDescription;
        java.lang.Integer textColor = mTextColor;
        java.lang.String socialStatusGetScaledCountInStringCommentCount = null;
        java.lang.Boolean isAbleToSeeWhoLikes = mIsAbleToSeeWhoLikes;
        Drawable likeButtonViewLikeStatusGetDrawableFromResourceLb = null;
        com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget socialWidget = mSocialWidget;
        int likeCountViewVISIBLEViewGONE = 0;

        // 0x3e01 covers the status object, its three property bits, the widget and a full rebind;
        // with no status object all counts stay 0 and the like state stays false.
        if ((dirtyFlags & 0x3e01L) != 0) {
            if ((dirtyFlags & 0x2a01L) != 0) {
                if (socialStatus != null) {
                    // read socialStatus.likeCount
                    socialStatusLikeCount = socialStatus.getLikeCount();
                }
                // For example a like count of 0 gives GONE and a count of 5 gives VISIBLE for the
                // like-count label.
                if ((dirtyFlags & 0x2801L) != 0) {
                    // read socialStatus.likeCount > 0
                    boolean isSocialStatusLikeCount0 = socialStatusLikeCount > 0;
                    if ((dirtyFlags & 0x2801L) != 0) {
                        if (isSocialStatusLikeCount0) {
                            dirtyFlags |= 0x800000L;
                        }
                        else {
                            dirtyFlags |= 0x400000L;
                        }
                    }
                    // read (socialStatus.likeCount > 0) ? VISIBLE : GONE
                    likeCountViewVISIBLEViewGONE = isSocialStatusLikeCount0 ? View.VISIBLE : View.GONE;
                }
            }
            // The like icon is picked from two drawables by like state; a null status object falls
            // back to the unselected icon.
            if ((dirtyFlags & 0x2401L) != 0) {
                if (socialStatus != null) {
                    // read socialStatus.likeStatus
                    socialStatusLikeStatus = socialStatus.getLikeStatus();
                }
                if ((dirtyFlags & 0x2401L) != 0) {
                    if (socialStatusLikeStatus) {
                        dirtyFlags |= 0x200000L;
                    }
                    else {
                        dirtyFlags |= 0x100000L;
                    }
                }
                // read socialStatus.likeStatus ? @drawable/icon_like_selected : @drawable/icon_like
                if (socialStatusLikeStatus) {
                    likeButtonViewLikeStatusGetDrawableFromResourceLb = DynamicUtil.getDrawableFromResource(likeButton, R.drawable.icon_like_selected);
                }
                else {
                    likeButtonViewLikeStatusGetDrawableFromResourceLb = DynamicUtil.getDrawableFromResource(likeButton, R.drawable.icon_like);
                }
            }
            // A comment count of 0 hides the comment-count label, and its text still comes from
            // getScaledCountInString(0); with no status object the text stays null.
            if ((dirtyFlags & 0x3001L) != 0) {
                if (socialStatus != null) {
                    // read socialStatus.commentCount
                    socialStatusCommentCountInt0 = socialStatus.getCommentCount();
                }
                // read socialStatus.commentCount > 0
                boolean isSocialStatusCommentCount0 = socialStatusCommentCountInt0 > 0;
                if ((dirtyFlags & 0x3001L) != 0) {
                    if (isSocialStatusCommentCount0) {
                        dirtyFlags |= 0x20000L;
                    }
                    else {
                        dirtyFlags |= 0x10000L;
                    }
                }
                if (socialStatus != null) {
                    // read socialStatus.getScaledCountInString(socialStatus.commentCount)
                    socialStatusGetScaledCountInStringCommentCount = socialStatus.getScaledCountInString(socialStatusCommentCountInt0);
                }
                // read (socialStatus.commentCount > 0) ? VISIBLE : GONE
                commentCountViewVISIBLEViewGONE = isSocialStatusCommentCount0 ? View.VISIBLE : View.GONE;
            }
        }
        // Maps the likes-enabled flag to VISIBLE or GONE for the likes container.
        if ((dirtyFlags & 0x2010L) != 0) {
            if ((dirtyFlags & 0x2010L) != 0) {
                if (isLikesEnabled) {
                    dirtyFlags |= 0x80000L;
                }
                else {
                    dirtyFlags |= 0x40000L;
                }
            }
            if (isLikesEnabled != null) {
                // read isLikesEnabled ? VISIBLE : GONE
                socialWidgetLikesLayoutVISIBLEVi = isLikesEnabled ? View.VISIBLE : View.GONE;
            }
        }
        // Maps the comments-enabled flag to VISIBLE or GONE for the comments container.
        if ((dirtyFlags & 0x2020L) != 0) {
            if ((dirtyFlags & 0x2020L) != 0) {
                if (isCommentsEnabled) {
                    dirtyFlags |= 0x8000L;
                }
                else {
                    dirtyFlags |= 0x4000L;
                }
            }
            if (isCommentsEnabled != null) {
                // read isCommentsEnabled ? VISIBLE : GONE
                socialWidgetCommentsLayoutVISIBL = isCommentsEnabled ? View.VISIBLE : View.GONE;
            }
        }
        // 0x2b05 joins the masks of the three widget-based listeners and the like text, so this
        // block runs only if one of them needs recomputing.
        if ((dirtyFlags & 0x2b05L) != 0) {
            if ((dirtyFlags & 0x2204L) != 0) {
                if (socialWidget != null) {
                    // read socialWidget::commentsListAction
                    socialWidgetGetCommentsListActionAndroidViewViewCom = (((mCommentsListClickListener == null) ? (mCommentsListClickListener = new OnClickListenerImpl()) : mCommentsListClickListener).setValue(socialWidget));
                }
            }
            // The like text depends on both the widget and the like count; with no widget it stays
            // null and the label is cleared.
            if ((dirtyFlags & 0x2a01L) != 0) {
                if (socialWidget != null) {
                    // read socialWidget.updateLikeText(socialStatus.likeCount)
                    socialWidgetUpdateLikeTextSocialStatusLi = socialWidget.updateLikeText(socialStatusLikeCount);
                }
            }
            // With no widget the listener stays null, so the like-count label loses its click
            // handler.
            if ((dirtyFlags & 0x2300L) != 0) {
                if (socialWidget != null) {
                    // read socialWidget::whoLikesAction
                    socialWidgetGetWhoLikesActionAndroidViewViewWhoL = (((mWhoLikesClickListener == null) ? (mWhoLikesClickListener = new OnClickListenerImpl1()) : mWhoLikesClickListener).setValue(socialWidget));
                }
            }
            if ((dirtyFlags & 0x2200L) != 0) {
                if (socialWidget != null) {
                    // read socialWidget::likeAction
                    socialWidgetGetLikeActionAndroidViewViewLike = (((mLikeClickListener == null) ? (mLikeClickListener = new OnClickListenerImpl2()) : mLikeClickListener).setValue(socialWidget));
                }
            }
        }
        // setContentDescription is called only on SDK 4 or later, where that method exists.
        if ((dirtyFlags & 0x2040L) != 0) {
            if (getBuildSdkInt() >= 4) {
                this.commentButton.setContentDescription(commentButtonContentDescription);
            }
        }
        // Both buttons get their listeners on a widget change or full rebind; a null widget leaves
        // both with null listeners.
        if ((dirtyFlags & 0x2200L) != 0) {
            this.commentButton.setOnClickListener(socialWidgetGetCommentsListActionAndroidViewViewCom);
            this.likeButton.setOnClickListener(socialWidgetGetLikeActionAndroidViewViewLike);
        }
        // Text and visibility are written together because both come from the same comment count.
        if ((dirtyFlags & 0x3001L) != 0) {
            TextViewBindingAdapter.setText(this.commentCountLabel, socialStatusGetScaledCountInStringCommentCount);
            this.commentCountLabel.setVisibility(commentCountViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x2080L) != 0) {
            this.commentCountLabel.setTextColor(textColor.intValue());
            this.likeCountLabel.setTextColor(textColor.intValue());
        }
        // Sets the comments-list listener on the comment-count label and makes it clickable or not
        // from the comments flag.
        if ((dirtyFlags & 0x2204L) != 0) {
            ViewBindingAdapter.setOnClick(this.commentCountLabel, socialWidgetGetCommentsListActionAndroidViewViewCom, isAbleToSeeComments);
        }
        if ((dirtyFlags & 0x2020L) != 0) {
            this.commentsLayout.setVisibility(socialWidgetCommentsLayoutVISIBL);
        }
        if ((dirtyFlags & 0x2008L) != 0) {
            if (getBuildSdkInt() >= 4) {
                this.likeButton.setContentDescription(likeButtonContentDescription);
            }
        }
        // Runs on a like-state change, a new status object or a full rebind, so the icon follows
        // the current like state.
        if ((dirtyFlags & 0x2401L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.likeButton, likeButtonViewLikeStatusGetDrawableFromResourceLb);
        }
        if ((dirtyFlags & 0x2a01L) != 0) {
            TextViewBindingAdapter.setText(this.likeCountLabel, socialWidgetUpdateLikeTextSocialStatusLi);
        }
        if ((dirtyFlags & 0x2801L) != 0) {
            this.likeCountLabel.setVisibility(likeCountViewVISIBLEViewGONE);
        }
        // The like-count label opens the who-likes action, and its clickability follows the
        // who-likes flag.
        if ((dirtyFlags & 0x2300L) != 0) {
            ViewBindingAdapter.setOnClick(this.likeCountLabel, socialWidgetGetWhoLikesActionAndroidViewViewWhoL, isAbleToSeeWhoLikes);
        }
        if ((dirtyFlags & 0x2010L) != 0) {
            this.likesLayout.setVisibility(socialWidgetLikesLayoutVISIBLEVi);
        }
        // The background color is turned into a color drawable for the outer bar.
        if ((dirtyFlags & 0x2002L) != 0) {
            ViewBindingAdapter.setBackground(this.photoSocialActions, Converters.convertColorToDrawable(backgroundColor));
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener {
        /**
         * The widget this listener forwards to; replaced on every rebind that touches the widget.
         */
        private com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget value;
        /**
         * Returns null for a null widget so the view is given no listener at all, otherwise
         * returns this same reused instance.
         */
        public com.dralatix.conference.social.binding.QMGeneralSocialStatusBinding.OnClickListenerImpl2 setValue(com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Forwards the click and its view to the widget's like action.
         */
        @Override
        public void onClick(android.view.View view) {
            this.value.likeAction(view);
        }
    }
    /**
     * Same pattern as the like listener, but forwarding to the widget's who-likes action.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget value;
        public com.dralatix.conference.social.binding.QMGeneralSocialStatusBinding.OnClickListenerImpl1 setValue(com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.whoLikesAction(view);
        }
    }
    /**
     * Same pattern, forwarding to the widget's comments-list action; it serves both the comment
     * button and the comment-count label.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget value;
        public com.dralatix.conference.social.binding.QMGeneralSocialStatusBinding.OnClickListenerImpl setValue(com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.commentsListAction(view);
        }
    }
    /**
     * Inflates the qm_social_widget layout with the default binding component.
     */
    public static QMGeneralSocialStatusBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil inflates the layout and creates the binding for it.
     */
    public static QMGeneralSocialStatusBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<QMGeneralSocialStatusBinding>inflate(inflater, R.layout.qm_social_widget, root, attachToRoot, bindingComponent);
    }
    public static QMGeneralSocialStatusBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and then binds, so the root is not attached anywhere.
     */
    public static QMGeneralSocialStatusBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.qm_social_widget, null, false), bindingComponent);
    }
    /**
     * Binds an already inflated view using the default binding component.
     */
    public static QMGeneralSocialStatusBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static QMGeneralSocialStatusBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root tagged as this layout's root, failing fast with a RuntimeException
        // instead of mapping the wrong views.
        if (!"layout/qm_social_widget_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QMGeneralSocialStatusBinding(bindingComponent, view);
    }
}
