/*
 * Binds one card's like and comment controls to a social status object and a social component, and
 * sends their clicks to a feed widget. Setters and observed field changes OR bits into mDirtyFlags
 * and request a rebind. executeBindings then takes and clears those bits under the lock and
 * recomputes only the view values whose masks the bits hit. The component decides whether the like
 * and comment buttons and labels show, and the status object supplies the counts, the count text
 * and the like icon state. Each click listener reports a source id, so _internalCallbackOnClick
 * can pass the current status to the widget.
 */
package com.dralatix.conference13.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget;

public class CardItemPopularEventsBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * There are no included layouts, so mapBindings is given null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-only views with no expressions fill slots 5 to 11 of the bindings array; the constructor
     * takes slots 0 to 4 from views found by their tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cardItemPopEvents, 5);
        sViewsWithIds.put(R.id.eventinfo, 6);
        sViewsWithIds.put(R.id.multiTextRow1, 7);
        sViewsWithIds.put(R.id.multiTextRow2, 8);
        sViewsWithIds.put(R.id.multiTextRow3, 9);
        sViewsWithIds.put(R.id.speakers, 10);
        sViewsWithIds.put(R.id.socialActions, 11);
    }
    // views
    public final android.widget.LinearLayout cardItemPopEvents;
    /**
     * Only the like and comment buttons and labels, plus the root's tag, are written after
     * construction; every other view field is just exposed.
     */
    public final android.widget.ImageView commentButton;
    public final android.widget.TextView commentLabel;
    public final android.widget.LinearLayout eventinfo;
    public final android.widget.ImageView likeButton;
    public final android.widget.TextView likeLabel;
    public final android.widget.LinearLayout multiTextLayout;
    public final android.widget.TextView multiTextRow1;
    public final android.widget.TextView multiTextRow2;
    public final android.widget.TextView multiTextRow3;
    public final android.widget.RelativeLayout socialActions;
    public final android.widget.LinearLayout speakers;
    // variables
    private QMFeedWidget mFeedWidget;
    /**
     * Observed through local slot 0, so its property changes arrive in onFieldChange, while
     * mFeedWidget and mSocialComponent are plain fields.
     */
    private QMSocialStatusObject mSocialStatus;
    private QMSocialComponent mSocialComponent;
    // listeners
    private final View.OnClickListener mCallback4;
    /**
     * Source ids: mCallback2 passes 1 (like button), mCallback3 passes 2 (like label), mCallback4
     * passes 3 (comment button) and mCallback5 passes 4 (comment label), each offset by one from
     * its field name.
     */
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback5;

    public CardItemPopularEventsBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observable slot, which setSocialStatus fills at index 0.
        super(bindingComponent, root, 1);
        // 12 slots in all: the root and four tagged social views at 0 to 4, plus the seven id-only
        // views at 5 to 11.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.cardItemPopEvents = (android.widget.LinearLayout) bindings[5];
        this.commentButton = (android.widget.ImageView) bindings[3];
        // Clearing the tag removes the marker used to locate this view; the same is done for each
        // of the five tagged views.
        this.commentButton.setTag(null);
        this.commentLabel = (android.widget.TextView) bindings[4];
        this.commentLabel.setTag(null);
        this.eventinfo = (android.widget.LinearLayout) bindings[6];
        this.likeButton = (android.widget.ImageView) bindings[1];
        this.likeButton.setTag(null);
        this.likeLabel = (android.widget.TextView) bindings[2];
        this.likeLabel.setTag(null);
        this.multiTextLayout = (android.widget.LinearLayout) bindings[0];
        this.multiTextLayout.setTag(null);
        this.multiTextRow1 = (android.widget.TextView) bindings[7];
        this.multiTextRow2 = (android.widget.TextView) bindings[8];
        this.multiTextRow3 = (android.widget.TextView) bindings[9];
        this.socialActions = (android.widget.RelativeLayout) bindings[11];
        this.speakers = (android.widget.LinearLayout) bindings[10];
        // Stores this binding on the root so it can later be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 3);
        // The listeners must exist before invalidateAll, because the first binding pass attaches
        // them to the views.
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback5 = new android.databinding.generated.callback.OnClickListener(this, 4);
        // Runs last, so the first executeBindings sees bit 0x40 and sets every bound view.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is set only here and is in every mask executeBindings tests except
                // 0x110000, so the next pass recomputes all values. Assigning it also replaces the
                // all-ones start value.
                mDirtyFlags = 0x40L;
        }
        // Schedules executeBindings instead of running it at once.
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts, including 0x2 from setFeedWidget, which no view depends on.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Maps the binding's numeric variable ids to setters. An unknown id returns false, and a
        // wrong type throws ClassCastException from the cast.
        if (9 == variableId) {
            setFeedWidget((QMFeedWidget) variable);
        }
        else if (35 == variableId) {
            setSocialStatus((QMSocialStatusObject) variable);
        }
        else if (34 == variableId) {
            setSocialComponent((QMSocialComponent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFeedWidget(QMFeedWidget FeedWidget) {
        // No mask in executeBindings contains 0x2, so a new widget changes no view; the widget is
        // read only when a click fires.
        this.mFeedWidget = FeedWidget;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    public QMFeedWidget getFeedWidget() {
        return mFeedWidget;
    }
    public void setSocialStatus(QMSocialStatusObject SocialStatus) {
        // Moves the slot 0 listener from the old status object to the new one, so later changes to
        // the new object trigger onFieldChange.
        updateRegistration(0, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized(this) {
            // 0x1 is in every mask but 0x44, so a new status refreshes the counts, texts, icon and
            // label visibility, but not button visibility.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    public QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }
    public void setSocialComponent(QMSocialComponent SocialComponent) {
        this.mSocialComponent = SocialComponent;
        synchronized(this) {
            // 0x4 is in 0x75, 0x55, 0x65 and 0x44, so a new component refreshes the visibility and
            // clickability of all four views but no text or icon.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    public QMSocialComponent getSocialComponent() {
        return mSocialComponent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so any other slot returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeSocialStatus((QMSocialStatusObject) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSocialStatus(QMSocialStatusObject SocialStatus, int fieldId) {
        // Field id 0 is treated like a fresh set and marks the whole status dirty with the
        // setter's bit 0x1.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // A true result above makes the base class schedule a rebind; any other field id is
        // ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and zeroed under the lock, so a setter that runs during this pass
        // sets new bits and gets another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String socialStatusLikeCountGetScaledCountInStringSocialStatusLikeCount = null;
        boolean socialComponentIsSessionCommentsEnabled = false;
        // Snapshots of the fields. With a null status the counts stay 0, the texts stay null and
        // the like status stays false.
        QMSocialStatusObject socialStatus = mSocialStatus;
        boolean socialComponentIsSessionLikesEnabled = false;
        boolean socialStatusLikeStatus = false;
        java.lang.String socialStatusCommentCountGetScaledCountInStringSocialStatusCommentCount = null;
        android.graphics.drawable.Drawable socialStatusLikeStatusLikeButtonAndroidDrawableIconLikeSelectedLikeButtonAndroidDrawableIconLike = null;
        int socialComponentIsSessionCommentsEnabledCommentButtonAndroidVisibilityVISIBLECommentButtonAndroidVisibilityINVISIBLE = 0;
        int socialComponentIsSessionCommentsEnabledCommentLabelAndroidVisibilityVISIBLECommentLabelAndroidVisibilityINVISIBLE = 0;
        int socialComponentIsSessionLikesEnabledLikeButtonAndroidVisibilityVISIBLELikeButtonAndroidVisibilityINVISIBLE = 0;
        boolean socialComponentIsSessionCommentsEnabledAndSocialStatusCommentCountGreaterThanInt0 = false;
        boolean socialStatusCommentCountGreaterThanInt0 = false;
        int socialComponentIsSessionLikesEnabledLikesLabelAndroidVisibilityVISIBLELikesLabelAndroidVisibilityINVISIBLE = 0;
        int socialStatusCommentCount2 = 0;
        int socialStatusLikeCount2 = 0;
        boolean socialStatusLikeCountGreaterThanInt02 = false;
        QMSocialComponent socialComponent = mSocialComponent;
        boolean socialComponentIsSessionLikesEnabledAndSocialStatusLikeCountGreaterThanInt0 = false;

        // 0x79 is the union of 0x51, 0x49 and 0x61, the values that depend only on the status
        // object.
        if ((dirtyFlags & 0x79L) != 0) {
            // Like count text: bit 0x1, 0x10 or 0x40. Example: only 0x10 set gives 0x10 & 0x51 =
            // 0x10, so the text is rebuilt.
            if ((dirtyFlags & 0x51L) != 0) {
                    if (socialStatus != null) {
                        // read socialStatus.likeCount
                        socialStatusLikeCount2 = socialStatus.getLikeCount();
                    }
                if (socialStatus != null) {
                    // read socialStatus.getScaledCountInString(socialStatus.likeCount)
                    socialStatusLikeCountGetScaledCountInStringSocialStatusLikeCount = socialStatus.getScaledCountInString(socialStatusLikeCount2);
                }
            }
            // Like icon: the selected drawable when getLikeStatus is true, else the plain one.
            // Both are loaded through likeButton, and a null status shows the plain icon.
            if ((dirtyFlags & 0x49L) != 0) {
                    if (socialStatus != null) {
                        // read socialStatus.likeStatus
                        socialStatusLikeStatus = socialStatus.getLikeStatus();
                    }
                if((dirtyFlags & 0x49L) != 0) {
                    if(socialStatusLikeStatus) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                    // read socialStatus.likeStatus ? @drawable/icon_like_selected : @drawable/icon_like
                    socialStatusLikeStatusLikeButtonAndroidDrawableIconLikeSelectedLikeButtonAndroidDrawableIconLike = ((socialStatusLikeStatus) ? (DynamicUtil.getDrawableFromResource(likeButton, R.drawable.icon_like_selected)) : (DynamicUtil.getDrawableFromResource(likeButton, R.drawable.icon_like)));
            }
            // Comment count text, rebuilt on bit 0x1, 0x20 or 0x40; it stays null when the status
            // is null.
            if ((dirtyFlags & 0x61L) != 0) {
                    if (socialStatus != null) {
                        // read socialStatus.commentCount
                        socialStatusCommentCount2 = socialStatus.getCommentCount();
                    }
                    if (socialStatus != null) {
                        // read socialStatus.getScaledCountInString(socialStatus.commentCount)
                        socialStatusCommentCountGetScaledCountInStringSocialStatusCommentCount = socialStatus.getScaledCountInString(socialStatusCommentCount2);
                    }
            }
        }
        // 0x75 is the union of 0x55 and 0x65, every value that reads the component.
        if ((dirtyFlags & 0x75L) != 0) {
            // The likes flag stays false when the component is null, which hides the like button
            // and label.
            if ((dirtyFlags & 0x55L) != 0) {
                    if (socialComponent != null) {
                        // read socialComponent.sessionLikesEnabled
                        socialComponentIsSessionLikesEnabled = socialComponent.isSessionLikesEnabled();
                    }
                // 0x44 means only a component change or a full rebind, the only cases where button
                // visibility and clickability are recomputed.
                if((dirtyFlags & 0x44L) != 0) {
                    if(socialComponentIsSessionLikesEnabled) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // 0x100000 is set only when likes are enabled, and it gates the like-count
                // comparison below, so the count test runs only where the && needs it.
                if((dirtyFlags & 0x55L) != 0) {
                    if(socialComponentIsSessionLikesEnabled) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                // Example: likes enabled gives View.VISIBLE, and disabled gives View.INVISIBLE,
                // which keeps the button's layout space.
                if((dirtyFlags & 0x44L) != 0) {
                    // read socialComponent.sessionLikesEnabled ? android.view.View.VISIBLE : android.view.View.INVISIBLE
                    socialComponentIsSessionLikesEnabledLikeButtonAndroidVisibilityVISIBLELikeButtonAndroidVisibilityINVISIBLE = ((socialComponentIsSessionLikesEnabled) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                }
            }
            // Same flow for comments: the flag is read on bit 0x1, 0x4, 0x20 or 0x40.
            if ((dirtyFlags & 0x65L) != 0) {
                    if (socialComponent != null) {
                        // read socialComponent.sessionCommentsEnabled
                        socialComponentIsSessionCommentsEnabled = socialComponent.isSessionCommentsEnabled();
                    }
                if((dirtyFlags & 0x44L) != 0) {
                    if(socialComponentIsSessionCommentsEnabled) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                // 0x10000 is set only when comments are enabled, so the comment count is compared
                // only then.
                if((dirtyFlags & 0x65L) != 0) {
                    if(socialComponentIsSessionCommentsEnabled) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                if((dirtyFlags & 0x44L) != 0) {
                    // read socialComponent.sessionCommentsEnabled ? android.view.View.VISIBLE : android.view.View.INVISIBLE
                    socialComponentIsSessionCommentsEnabledCommentButtonAndroidVisibilityVISIBLECommentButtonAndroidVisibilityINVISIBLE = ((socialComponentIsSessionCommentsEnabled) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                }
            }
        }
        // The counts are read again here because a component-only change (bit 0x4) skips the reads
        // at 224 and 250, where the masks lack 0x4.
        if ((dirtyFlags & 0x110000L) != 0) {
            // Example: likes enabled and likeCount 3 gives true; likeCount 0 or a null status
            // gives false.
            if ((dirtyFlags & 0x100000L) != 0) {
                    if (socialStatus != null) {
                        // read socialStatus.likeCount
                        socialStatusLikeCount2 = socialStatus.getLikeCount();
                    }
                    // read socialStatus.likeCount > 0
                    socialStatusLikeCountGreaterThanInt02 = (socialStatusLikeCount2) > (0);
            }
            if ((dirtyFlags & 0x10000L) != 0) {
                    if (socialStatus != null) {
                        // read socialStatus.commentCount
                        socialStatusCommentCount2 = socialStatus.getCommentCount();
                    }
                    // read socialStatus.commentCount > 0
                    socialStatusCommentCountGreaterThanInt0 = (socialStatusCommentCount2) > (0);
            }
        }
        // The comment label shows only when comments are enabled and commentCount is above 0.
        // Example: enabled with 2 comments gives VISIBLE; enabled with 0, or disabled, gives
        // INVISIBLE.
        if ((dirtyFlags & 0x65L) != 0) {
                // read socialComponent.sessionCommentsEnabled && socialStatus.commentCount > 0
                socialComponentIsSessionCommentsEnabledAndSocialStatusCommentCountGreaterThanInt0 = ((socialComponentIsSessionCommentsEnabled) ? (socialStatusCommentCountGreaterThanInt0) : (false));
            // The bits set below are only local copies and are never written back to mDirtyFlags.
            if((dirtyFlags & 0x65L) != 0) {
                if(socialComponentIsSessionCommentsEnabledAndSocialStatusCommentCountGreaterThanInt0) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
                // read (socialComponent.sessionCommentsEnabled && socialStatus.commentCount > 0) ? android.view.View.VISIBLE : android.view.View.INVISIBLE
                socialComponentIsSessionCommentsEnabledCommentLabelAndroidVisibilityVISIBLECommentLabelAndroidVisibilityINVISIBLE = ((socialComponentIsSessionCommentsEnabledAndSocialStatusCommentCountGreaterThanInt0) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // The like label follows the same rule: it is VISIBLE only when likes are enabled and
        // likeCount is above 0.
        if ((dirtyFlags & 0x55L) != 0) {
                // read socialComponent.sessionLikesEnabled && socialStatus.likeCount > 0
                socialComponentIsSessionLikesEnabledAndSocialStatusLikeCountGreaterThanInt0 = ((socialComponentIsSessionLikesEnabled) ? (socialStatusLikeCountGreaterThanInt02) : (false));
            if((dirtyFlags & 0x55L) != 0) {
                if(socialComponentIsSessionLikesEnabledAndSocialStatusLikeCountGreaterThanInt0) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                // read (socialComponent.sessionLikesEnabled && socialStatus.likeCount > 0) ? android.view.View.VISIBLE : android.view.View.INVISIBLE
                socialComponentIsSessionLikesEnabledLikesLabelAndroidVisibilityVISIBLELikesLabelAndroidVisibilityINVISIBLE = ((socialComponentIsSessionLikesEnabledAndSocialStatusLikeCountGreaterThanInt0) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }

        // The buttons follow only the component flags, never the counts; the flag also decides
        // whether each button is clickable.
        if ((dirtyFlags & 0x44L) != 0) {
            this.commentButton.setVisibility(socialComponentIsSessionCommentsEnabledCommentButtonAndroidVisibilityVISIBLECommentButtonAndroidVisibilityINVISIBLE);
            // The adapter sets the listener and also sets clickable to the third argument, so a
            // disabled button is both hidden and unclickable.
            ViewBindingAdapter.setOnClick(this.commentButton, mCallback4, socialComponentIsSessionCommentsEnabled);
            this.likeButton.setVisibility(socialComponentIsSessionLikesEnabledLikeButtonAndroidVisibilityVISIBLELikeButtonAndroidVisibilityINVISIBLE);
            ViewBindingAdapter.setOnClick(this.likeButton, mCallback2, socialComponentIsSessionLikesEnabled);
        }
        // A null text, from a null status, is passed on as is.
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.commentLabel, socialStatusCommentCountGetScaledCountInStringSocialStatusCommentCount);
        }
        if ((dirtyFlags & 0x65L) != 0) {
            this.commentLabel.setVisibility(socialComponentIsSessionCommentsEnabledCommentLabelAndroidVisibilityVISIBLECommentLabelAndroidVisibilityINVISIBLE);
            // The comment label takes taps only when it is visible, that is, when comments are
            // enabled and the count is above 0.
            ViewBindingAdapter.setOnClick(this.commentLabel, mCallback5, socialComponentIsSessionCommentsEnabledAndSocialStatusCommentCountGreaterThanInt0);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            // Applies the drawable chosen above, on bit 0x1, 0x8 or 0x40.
            ImageViewBindingAdapter.setImageDrawable(this.likeButton, socialStatusLikeStatusLikeButtonAndroidDrawableIconLikeSelectedLikeButtonAndroidDrawableIconLike);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            // The like count text updates on bit 0x1, 0x10 or 0x40.
            TextViewBindingAdapter.setText(this.likeLabel, socialStatusLikeCountGetScaledCountInStringSocialStatusLikeCount);
        }
        if ((dirtyFlags & 0x55L) != 0) {
            this.likeLabel.setVisibility(socialComponentIsSessionLikesEnabledLikesLabelAndroidVisibilityVISIBLELikesLabelAndroidVisibilityINVISIBLE);
            // The like label's click is enabled by the same condition that makes it visible.
            ViewBindingAdapter.setOnClick(this.likeLabel, mCallback3, socialComponentIsSessionLikesEnabledAndSocialStatusLikeCountGreaterThanInt0);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
            // The fields are read at click time, so the callback gets the latest widget and status
            // even when no rebind has run since they were set.
            switch(sourceId) {
                case 1: {
                    // FeedWidget
                    QMFeedWidget FeedWidget = mFeedWidget;
                    // socialStatus
                    QMSocialStatusObject FeedWidgetItemFeedViewModelSocialStatus = mSocialStatus;
                    // FeedWidget != null
                    boolean FeedWidgetJavaLangObjectNull = false;

                    // With no widget set, the like button tap does nothing. The status is passed
                    // as is and may be null.
                    FeedWidgetJavaLangObjectNull = (FeedWidget) != (null);
                    if (FeedWidgetJavaLangObjectNull) {
                        // FeedWidget.onClickLikeButton()
                        FeedWidget.onClickLikeButton(FeedWidgetItemFeedViewModelSocialStatus);
                    }
                    break;
                }
                case 2: {
                    // FeedWidget
                    QMFeedWidget FeedWidget = mFeedWidget;
                    // socialStatus
                    QMSocialStatusObject FeedWidgetItemFeedViewModelSocialStatus = mSocialStatus;
                    // FeedWidget != null
                    boolean FeedWidgetJavaLangObjectNull = false;

                    // A like label tap is ignored when the widget is null.
                    FeedWidgetJavaLangObjectNull = (FeedWidget) != (null);
                    if (FeedWidgetJavaLangObjectNull) {
                        // FeedWidget.onClickLikeLabel()
                        FeedWidget.onClickLikeLabel(FeedWidgetItemFeedViewModelSocialStatus);
                    }
                    break;
                }
                case 3: {
                    // FeedWidget
                    QMFeedWidget FeedWidget = mFeedWidget;
                    // socialStatus
                    QMSocialStatusObject FeedWidgetItemFeedViewModelSocialStatus = mSocialStatus;
                    // FeedWidget != null
                    boolean FeedWidgetJavaLangObjectNull = false;

                    // A comment button tap is ignored when the widget is null.
                    FeedWidgetJavaLangObjectNull = (FeedWidget) != (null);
                    if (FeedWidgetJavaLangObjectNull) {
                        // FeedWidget.onClickCommentButton()
                        FeedWidget.onClickCommentButton(FeedWidgetItemFeedViewModelSocialStatus);
                    }
                    break;
                }
                case 4: {
                    // FeedWidget
                    QMFeedWidget FeedWidget = mFeedWidget;
                    // socialStatus
                    QMSocialStatusObject FeedWidgetItemFeedViewModelSocialStatus = mSocialStatus;
                    // FeedWidget != null
                    boolean FeedWidgetJavaLangObjectNull = false;

                    // A comment label tap is ignored when the widget is null.
                    FeedWidgetJavaLangObjectNull = (FeedWidget) != (null);
                    if (FeedWidgetJavaLangObjectNull) {
                        // FeedWidget.onClickCommentLabel()
                        FeedWidget.onClickCommentLabel(FeedWidgetItemFeedViewModelSocialStatus);
                    }
                    break;
                }
        }
    }

    public static CardItemPopularEventsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CardItemPopularEventsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The parent supplies layout params, and attachToRoot decides whether the inflated root is
        // added to it.
        return DataBindingUtil.<CardItemPopularEventsBinding>inflate(inflater, R.layout.card_item_popular_events, root, attachToRoot, bindingComponent);
    }

    public static CardItemPopularEventsBinding inflate(LayoutInflater inflater) {
        // Uses the default component, with no parent view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static CardItemPopularEventsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with a null parent and no attach, then binds the new root through the tag check
        // in bind.
        return bind(inflater.inflate(R.layout.card_item_popular_events, null, false), bindingComponent);
    }

    public static CardItemPopularEventsBinding bind(View view) {
        // Uses the default binding component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CardItemPopularEventsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted; any other view, including an
        // untagged one, throws a RuntimeException that shows the tag it found.
        if (!"layout/card_item_popular_events_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // The constructor maps the child views and schedules the first full binding.
        return new CardItemPopularEventsBinding(bindingComponent, view);
    }

    /**
     * Starts with all bits set; the constructor's invalidateAll then replaces this with 0x40.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
