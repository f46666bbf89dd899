/*
 * Binds a speak-out card's social row (like button and count, comment button and count, flag
 * button) to a social status object, a social component and a feed widget. Each setter stores its
 * value, sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes and clears
 * those bits and refreshes only the views whose inputs changed. Property changes on the status
 * object arrive through onFieldChange and set finer bits for like status, like count and comment
 * count. Clicks on the five clickable views come back through _internalCallbackOnClick, which
 * forwards them to the feed widget read at click time.
 */
package com.dralatix.conference13.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.dralatix.conference13.R;

/**
 * The class is its own click target: each OnClickListener built in the constructor carries an id
 * and calls back into _internalCallbackOnClick.
 */
public class CardItemSpeakoutsBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives the views that carry no binding expression fixed slots 7 and 8 in the array returned
     * by mapBindings, after slots 0 to 6 used by bound views.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.multiTextRow2, 7);
        sViewsWithIds.put(R.id.socialActions, 8);
    }
    // views
    public final android.widget.ImageView commentButton;
    public final android.widget.TextView commentLabel;
    public final android.widget.ImageView flagButton;
    public final android.widget.ImageView likeButton;
    public final android.widget.TextView likeLabel;
    private final android.widget.LinearLayout mboundView1;
    public final android.widget.LinearLayout multiTextLayout;
    public final android.widget.TextView multiTextRow2;
    public final android.widget.RelativeLayout socialActions;
    // variables
    private com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget mFeedWidget;
    private com.dralatix.conference.social.model.QMSocialStatusObject mSocialStatus;
    private int mFlagVisibility;
    private com.dralatix.conference.social.QMSocialComponent mSocialComponent;
    /**
     * Bit set of pending work: 0x1 status object, 0x2 feed widget, 0x4 flag visibility, 0x8 social
     * component, 0x20 like status, 0x40 like count, 0x80 comment count and 0x100 full refresh;
     * higher bits are set only inside executeBindings to record branches. Starting at -1 sets
     * every bit until the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback5;

    public CardItemSpeakoutsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one slot for observed objects; slot 0 is the one setSocialStatus
        // registers through updateRegistration.
        super(bindingComponent, root, 1);
        // Nine views are collected: the bound ones are found by their layout tags, the two in
        // sViewsWithIds by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.commentButton = (android.widget.ImageView) bindings[4];
        this.commentButton.setTag(null);
        this.commentLabel = (android.widget.TextView) bindings[5];
        this.commentLabel.setTag(null);
        this.flagButton = (android.widget.ImageView) bindings[6];
        this.flagButton.setTag(null);
        this.likeButton = (android.widget.ImageView) bindings[2];
        this.likeButton.setTag(null);
        this.likeLabel = (android.widget.TextView) bindings[3];
        this.likeLabel.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.multiTextLayout = (android.widget.LinearLayout) bindings[0];
        this.multiTextLayout.setTag(null);
        // Unlike the views above, the two views found by id have no tag cleared.
        this.multiTextRow2 = (android.widget.TextView) bindings[7];
        this.socialActions = (android.widget.RelativeLayout) bindings[8];
        setRootTag(root);
        // listeners
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback5 = new android.databinding.generated.callback.OnClickListener(this, 5);
        // Schedules the first full bind; the views show no bound values until executeBindings
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is part of every mask that guards a view update, so the next pass
                // refreshes all views, including the flag button listener, which is set on this
                // bit alone.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including bits set by onFieldChange.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Dispatches by variable id; each id matches the one its setter passes to
        // notifyPropertyChanged. Unknown ids return false so the caller can tell the variable was
        // not applied, while id 42 returns true and changes nothing.
        boolean variableSet = true;
            if (9 == variableId) {
                setFeedWidget((com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget) variable);
            }
            else if (35 == variableId) {
                setSocialStatus((com.dralatix.conference.social.model.QMSocialStatusObject) variable);
            }
            else if (42 == variableId) {
                // speakerVisibility is accepted but not bound in this layout
            }
            else if (11 == variableId) {
                // The Integer is unboxed, so passing null for this id throws NullPointerException.
                setFlagVisibility((Integer) variable);
            }
            else if (34 == variableId) {
                setSocialComponent((com.dralatix.conference.social.QMSocialComponent) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setSpeakerVisibility(int speakerVisibility) {
    }
    public int getSpeakerVisibility() {
        return 0;
    }
    /**
     * Bit 0x2 is tested by no view update in executeBindings; the click handlers read mFeedWidget
     * directly, so a new widget takes effect on the next click.
     */
    public void setFeedWidget(com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget FeedWidget) {
        this.mFeedWidget = FeedWidget;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    public com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget getFeedWidget() {
        return mFeedWidget;
    }
    public void setSocialStatus(com.dralatix.conference.social.model.QMSocialStatusObject SocialStatus) {
        // Registers the new status object in observation slot 0, replacing the previous one, so
        // its property changes reach onFieldChange; bit 0x1 then refreshes every status-derived
        // view.
        updateRegistration(0, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    public com.dralatix.conference.social.model.QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }
    /**
     * Bit 0x4 only drives flagButton.setVisibility, so the value is used as a View visibility
     * constant.
     */
    public void setFlagVisibility(int FlagVisibility) {
        this.mFlagVisibility = FlagVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public int getFlagVisibility() {
        return mFlagVisibility;
    }
    /**
     * Bit 0x8 drives the likes-enabled and comments-enabled checks, which decide button
     * visibility, label visibility and clickability.
     */
    public void setSocialComponent(com.dralatix.conference.social.QMSocialComponent SocialComponent) {
        this.mSocialComponent = SocialComponent;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    public com.dralatix.conference.social.QMSocialComponent getSocialComponent() {
        return mSocialComponent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered slot, so any other slot id returns false and causes no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeSocialStatus((com.dralatix.conference.social.model.QMSocialStatusObject) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSocialStatus(com.dralatix.conference.social.model.QMSocialStatusObject SocialStatus, int fieldId) {
        // Field id 0 signals that the whole object changed, so it marks the same bit as replacing
        // the object.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // comment count
        if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // like count
        if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // like status
        if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // Other property ids on the status object are ignored and trigger no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a setter running during this pass sets
        // fresh bits and schedules another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget = mFeedWidget;
        com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
        boolean socialComponentIsSpeakOutCommentsEnabled = false;
        int likeCount = 0;
        int commentButtonVisibility = 0;
        int flagVisibility = mFlagVisibility;
        boolean likeCountGreaterThan0 = false;
        boolean likeLabelEnabled = false;
        com.dralatix.conference.social.QMSocialComponent socialComponent = mSocialComponent;
        boolean likeStatus = false;
        int commentCount = 0;
        int commentLabelVisibility = 0;
        int likeButtonVisibility = 0;
        java.lang.String likeCountScaled = null;
        boolean socialComponentIsSpeakOutLikesEnabled = false;
        boolean commentCountGreaterThan0 = false;
        int likeLabelVisibility = 0;
        java.lang.String commentCountScaled = null;
        android.graphics.drawable.Drawable likeButtonDrawable = null;
        boolean commentLabelEnabled = false;

        // 0x1e1 covers full refresh, the status object and its three watched properties. Example:
        // a like-count change alone sets 0x40, which passes 0x141 and 0x149 but not 0x121, 0x181
        // or 0x108, so only the like label's text, visibility and clickability are refreshed.
        if ((dirtyFlags & 0x1e1L) != 0) {
            if ((dirtyFlags & 0x141L) != 0) {
                // A null status leaves the count at 0 and the scaled text null, and the label text
                // is then set to null.
                if (socialStatus != null) {
                    likeCount = socialStatus.getLikeCount();
                }
                if (socialStatus != null) {
                    likeCountScaled = socialStatus.getScaledCountInString(likeCount);
                }
            }
            if ((dirtyFlags & 0x121L) != 0) {
                if (socialStatus != null) {
                    likeStatus = socialStatus.getLikeStatus();
                }
                if ((dirtyFlags & 0x121L) != 0) {
                    if (likeStatus) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }
                // Picks the selected or plain like icon from the current like status; a null
                // status counts as not liked.
                if (likeStatus) {
                    likeButtonDrawable = android.databinding.DynamicUtil.getDrawableFromResource(likeButton, R.drawable.icon_like_selected);
                } else {
                    likeButtonDrawable = android.databinding.DynamicUtil.getDrawableFromResource(likeButton, R.drawable.icon_like);
                }
            }
            if ((dirtyFlags & 0x181L) != 0) {
                if (socialStatus != null) {
                    commentCount = socialStatus.getCommentCount();
                }
                if (socialStatus != null) {
                    commentCountScaled = socialStatus.getScaledCountInString(commentCount);
                }
            }
        }
        // 0x1c9 adds the social component bit 0x8 to the status bits, since label visibility
        // depends on both the enabled flags and the counts.
        if ((dirtyFlags & 0x1c9L) != 0) {
            if ((dirtyFlags & 0x189L) != 0) {
                if (socialComponent != null) {
                    socialComponentIsSpeakOutCommentsEnabled = socialComponent.isSpeakOutCommentsEnabled();
                }
                if ((dirtyFlags & 0x108L) != 0) {
                    if (socialComponentIsSpeakOutCommentsEnabled) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
                // Bit 0x400000 is set only when comments are enabled; it is tested below to decide
                // whether the comment count must be read for the greater-than-zero check.
                if ((dirtyFlags & 0x189L) != 0) {
                    if (socialComponentIsSpeakOutCommentsEnabled) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
                if ((dirtyFlags & 0x108L) != 0) {
                    // Disabled comments use INVISIBLE rather than GONE, so the button keeps its
                    // space in the layout.
                    commentButtonVisibility = (socialComponentIsSpeakOutCommentsEnabled) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE);
                }
            }
            if ((dirtyFlags & 0x149L) != 0) {
                if (socialComponent != null) {
                    socialComponentIsSpeakOutLikesEnabled = socialComponent.isSpeakOutLikesEnabled();
                }
                if ((dirtyFlags & 0x149L) != 0) {
                    // Bit 0x1000 is set only when likes are enabled and gates the like-count read
                    // below.
                    if (socialComponentIsSpeakOutLikesEnabled) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                if ((dirtyFlags & 0x108L) != 0) {
                    if (socialComponentIsSpeakOutLikesEnabled) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
                if ((dirtyFlags & 0x108L) != 0) {
                    // Button visibility is only recomputed on 0x108, so a status change alone
                    // never touches it.
                    likeButtonVisibility = (socialComponentIsSpeakOutLikesEnabled) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE);
                }
            }
        }
        // Tests bits set earlier in this same pass, not by setters: a count is compared with zero
        // only when its feature is enabled. A null status leaves the count at 0, so the label
        // counts as having none.
        if ((dirtyFlags & 0x401000L) != 0) {
            if ((dirtyFlags & 0x1000L) != 0) {
                if (socialStatus != null) {
                    likeCount = socialStatus.getLikeCount();
                }
                likeCountGreaterThan0 = (likeCount) > (0);
            }
            if ((dirtyFlags & 0x400000L) != 0) {
                if (socialStatus != null) {
                    commentCount = socialStatus.getCommentCount();
                }
                commentCountGreaterThan0 = (commentCount) > (0);
            }
        }
        // Example: likes enabled with 3 likes gives a visible, clickable like label; likes enabled
        // with 0 likes, or likes disabled with any count, leaves it INVISIBLE and not clickable.
        if ((dirtyFlags & 0x149L) != 0) {
                // likes enabled and at least one like
                likeLabelEnabled = (socialComponentIsSpeakOutLikesEnabled) ? (likeCountGreaterThan0) : (false);
            if ((dirtyFlags & 0x149L) != 0) {
                if (likeLabelEnabled) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
                likeLabelVisibility = (likeLabelEnabled) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE);
        }
        // The comment label follows the same rule: with comments enabled and 2 comments it is
        // shown and clickable, otherwise INVISIBLE and not clickable.
        if ((dirtyFlags & 0x189L) != 0) {
                // comments enabled and at least one comment
                commentLabelEnabled = (socialComponentIsSpeakOutCommentsEnabled) ? (commentCountGreaterThan0) : (false);
            if ((dirtyFlags & 0x189L) != 0) {
                if (commentLabelEnabled) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
                commentLabelVisibility = (commentLabelEnabled) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE);
        }
        if ((dirtyFlags & 0x108L) != 0) {
            this.commentButton.setVisibility(commentButtonVisibility);
            // setOnClick attaches the listener and sets the view's clickable state from the
            // enabled flag, so a disabled button is both hidden and not clickable.
            android.databinding.adapters.ViewBindingAdapter.setOnClick(this.commentButton, mCallback3, socialComponentIsSpeakOutCommentsEnabled);
            this.likeButton.setVisibility(likeButtonVisibility);
            android.databinding.adapters.ViewBindingAdapter.setOnClick(this.likeButton, mCallback1, socialComponentIsSpeakOutLikesEnabled);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // The comment label text refreshes on status or comment-count changes, while its
            // visibility also depends on the component, so the two are applied under different
            // masks.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.commentLabel, commentCountScaled);
        }
        if ((dirtyFlags & 0x189L) != 0) {
            this.commentLabel.setVisibility(commentLabelVisibility);
            android.databinding.adapters.ViewBindingAdapter.setOnClick(this.commentLabel, mCallback4, commentLabelEnabled);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // The flag listener is attached only on a full refresh; being the same instance each
            // time, it needs no re-attaching on later passes.
            this.flagButton.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x104L) != 0) {
            // The stored visibility is applied as given, with no check of its value.
            this.flagButton.setVisibility(flagVisibility);
        }
        if ((dirtyFlags & 0x121L) != 0) {
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.likeButton, likeButtonDrawable);
        }
        if ((dirtyFlags & 0x141L) != 0) {
            // The text is the status object's scaled string for the like count, or null when no
            // status is set.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.likeLabel, likeCountScaled);
        }
        if ((dirtyFlags & 0x149L) != 0) {
            this.likeLabel.setVisibility(likeLabelVisibility);
            android.databinding.adapters.ViewBindingAdapter.setOnClick(this.likeLabel, mCallback2, likeLabelEnabled);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // Each case re-reads mFeedWidget and mSocialStatus at click time, so the handler sees the
        // latest values even if no rebind has run yet. A null feed widget makes the click do
        // nothing; a null status is passed on as is.
        switch(sourceId) {
            case 1: {
                // feedWidget != null
                boolean feedWidgetJavaLangObjectNull1 = false;
                // feedWidget
                com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget = mFeedWidget;
                // socialStatus
                com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;



                feedWidgetJavaLangObjectNull1 = (feedWidget) != (null);
                if (feedWidgetJavaLangObjectNull1) {
                    feedWidget.onClickLikeButton(socialStatus);
                }
                break;
            }
            case 2: {
                // feedWidget != null
                boolean feedWidgetJavaLangObjectNull2 = false;
                // feedWidget
                com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget = mFeedWidget;
                // socialStatus
                com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;



                feedWidgetJavaLangObjectNull2 = (feedWidget) != (null);
                if (feedWidgetJavaLangObjectNull2) {
                    feedWidget.onClickLikeLabel(socialStatus);
                }
                break;
            }
            case 3: {
                // feedWidget != null
                boolean feedWidgetJavaLangObjectNull3 = false;
                // feedWidget
                com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget = mFeedWidget;
                // socialStatus
                com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;



                feedWidgetJavaLangObjectNull3 = (feedWidget) != (null);
                if (feedWidgetJavaLangObjectNull3) {
                    feedWidget.onClickCommentButton(socialStatus);
                }
                break;
            }
            case 4: {
                // feedWidget != null
                boolean feedWidgetJavaLangObjectNull4 = false;
                // feedWidget
                com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget = mFeedWidget;
                // socialStatus
                com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;



                feedWidgetJavaLangObjectNull4 = (feedWidget) != (null);
                if (feedWidgetJavaLangObjectNull4) {
                    feedWidget.onClickCommentLabel(socialStatus);
                }
                break;
            }
            case 5: {
                // feedWidget != null
                boolean feedWidgetJavaLangObjectNull5 = false;
                // feedWidget
                com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget = mFeedWidget;


                feedWidgetJavaLangObjectNull5 = (feedWidget) != (null);
                if (feedWidgetJavaLangObjectNull5) {
                    // The flag handler takes no status argument, unlike the other four.
                    feedWidget.onClickFlagButton();
                }
                break;
            }
        }
    }

    /**
     * Uses the default binding component; the parent supplies layout parameters and the view is
     * attached to it only when attachToRoot is true.
     */
    public static CardItemSpeakoutsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static CardItemSpeakoutsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<CardItemSpeakoutsBinding>inflate(inflater, com.dralatix.conference13.R.layout.card_item_speakouts, root, attachToRoot, bindingComponent);
    }
    public static CardItemSpeakoutsBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static CardItemSpeakoutsBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then binds the resulting view directly.
        return bind(inflater.inflate(com.dralatix.conference13.R.layout.card_item_speakouts, null, false), bindingComponent);
    }
    public static CardItemSpeakoutsBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static CardItemSpeakoutsBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // presume binding to layout/card_item_speakouts_0
        if ("layout/card_item_speakouts_0".equals(view.getTag())) {
            return new CardItemSpeakoutsBinding(bindingComponent, view);
        }
        // A wrong or missing tag is reported with the actual tag value in the message.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
