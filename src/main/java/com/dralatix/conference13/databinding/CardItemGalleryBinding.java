/*
 * Binds a gallery card's like, comment and flag controls to three variables: a social status
 * object, a social component holding feature switches, and a feed widget that receives clicks.
 * Setters store a variable, set its bit in mDirtyFlags and request a rebind, while property
 * changes observed on the status object arrive through onFieldChange and set finer bits.
 * executeBindings later takes and clears those bits under the lock, recomputes only values whose
 * masks intersect them, and writes to the views. The five click listeners created in the
 * constructor all route through _internalCallbackOnClick, which reads the feed widget and status
 * at click time.
 */
package com.dralatix.conference13.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.view.View;

import com.dralatix.conference13.BR;
import com.dralatix.conference13.R;

public class CardItemGalleryBinding extends android.databinding.ViewDataBinding implements OnClickListener.Listener {

    /**
     * No other binding layouts are included, so mapBindings receives null for included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have ids but no binding expressions; each value is the view's slot in the
     * bindings array, 7 to 9, after the seven tagged views in slots 0 to 6.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.leftImage, 7);
        sViewsWithIds.put(R.id.multiTextRow1, 8);
        sViewsWithIds.put(R.id.socialActions, 9);
    }
    // views
    public final android.widget.ImageView commentButton;
    public final android.widget.TextView commentLabel;
    public final android.widget.ImageView flagButton;
    public final android.widget.ImageView leftImage;
    public final android.widget.ImageView likeButton;
    public final android.widget.TextView likeLabel;
    /**
     * The inner LinearLayout has no id, so it is reachable only through this private field under
     * its binding index.
     */
    private final android.widget.LinearLayout mboundView1;
    public final android.widget.LinearLayout multiTextLayout;
    public final android.widget.TextView multiTextRow1;
    public final android.widget.RelativeLayout socialActions;
    // variables
    private com.dralatix.conference.social.model.QMSocialStatusObject mSocialStatus;
    /**
     * feedWidget is read only in the click handler, so changing it never updates any view;
     * socialStatus and socialComponent drive all visible state.
     */
    private com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget mFeedWidget;
    private com.dralatix.conference.social.QMSocialComponent mSocialComponent;
    // listeners
    private final android.view.View.OnClickListener mCallback10;
    /**
     * Each listener carries a source id from 1 to 5 that _internalCallbackOnClick switches on: 1
     * like button, 2 like label, 3 comment button, 4 comment label, 5 flag button.
     */
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback6;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The 1 passed to super reserves one observable slot, slot 0, which setSocialStatus uses.
     * mapBindings fills ten entries: tagged views 0 to 6 have their binding tags cleared after
     * lookup, while views 7 to 9 are found through sViewsWithIds.
     */
    public CardItemGalleryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.commentButton = (android.widget.ImageView) bindings[4];
        this.commentButton.setTag(null);
        this.commentLabel = (android.widget.TextView) bindings[5];
        this.commentLabel.setTag(null);
        this.flagButton = (android.widget.ImageView) bindings[6];
        this.flagButton.setTag(null);
        this.leftImage = (android.widget.ImageView) bindings[7];
        this.likeButton = (android.widget.ImageView) bindings[2];
        this.likeButton.setTag(null);
        this.likeLabel = (android.widget.TextView) bindings[3];
        this.likeLabel.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.multiTextLayout = (android.widget.LinearLayout) bindings[0];
        this.multiTextLayout.setTag(null);
        this.multiTextRow1 = (android.widget.TextView) bindings[8];
        this.socialActions = (android.widget.RelativeLayout) bindings[9];
        setRootTag(root);
        // listeners
        mCallback10 = new android.databinding.generated.callback.OnClickListener(this, 5);
        mCallback9 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback8 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback7 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback6 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets the full-refresh bit so the first executeBindings pass writes every view and
        // attaches all listeners.
        invalidateAll();
    }

    /**
     * Dirty bits: 0x1 means socialStatus was replaced or all its properties changed, 0x2
     * feedWidget, 0x8 socialComponent, 0x10 likeStatus, 0x20 likeCount, 0x40 commentCount, and
     * 0x80 a full refresh. Assigning 0x80 instead of OR-ing it is enough, because every mask that
     * guards a view write in executeBindings includes 0x80.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit remains; this layout has no child bindings to query.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for the three bound variables and for ownerVisibility, which is accepted
        // and dropped so callers can set it without failure; any other id returns false.
        boolean variableSet = true;
            if (BR.socialStatus == variableId) {
                setSocialStatus((com.dralatix.conference.social.model.QMSocialStatusObject) variable);
            }
            else if (BR.feedWidget == variableId) {
                setFeedWidget((com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget) variable);
            }
            else if (BR.socialComponent == variableId) {
                setSocialComponent((com.dralatix.conference.social.QMSocialComponent) variable);
            }
            else if (BR.ownerVisibility == variableId) {
                // accepted but not bound in this layout
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    /**
     * Kept for the ownerVisibility variable; it stores nothing, and the getter returns 0
     * regardless of what was passed.
     */
    public void setOwnerVisibility(int ownerVisibility) {
    }
    public int getOwnerVisibility() {
        return 0;
    }

    /**
     * Marks only bit 0x2, which no view mask includes, so the rebind it requests writes nothing;
     * the new widget takes effect at the next click.
     */
    public void setFeedWidget(com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget) {
        this.mFeedWidget = feedWidget;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.feedWidget);
        super.requestRebind();
    }
    public com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget getFeedWidget() {
        return mFeedWidget;
    }
    public void setSocialStatus(com.dralatix.conference.social.model.QMSocialStatusObject socialStatus) {
        // Moves the slot-0 observer to the new object before storing it, so property changes from
        // the previous status stop reaching onFieldChange and those from the new one start.
        updateRegistration(0, socialStatus);
        this.mSocialStatus = socialStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.socialStatus);
        super.requestRebind();
    }
    public com.dralatix.conference.social.model.QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }
    /**
     * Marks 0x8, which feeds the button visibility and clickability mask 0x88 as well as the label
     * masks 0xc9 and 0xa9.
     */
    public void setSocialComponent(com.dralatix.conference.social.QMSocialComponent socialComponent) {
        this.mSocialComponent = socialComponent;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.socialComponent);
        super.requestRebind();
    }
    public com.dralatix.conference.social.QMSocialComponent getSocialComponent() {
        return mSocialComponent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field, so any other slot returns false and requests no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeSocialStatus((com.dralatix.conference.social.model.QMSocialStatusObject) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a property id from the status object to its dirty bit, and returning true tells the
     * base class to schedule a rebind. For example, a likeCount change sets 0x20, which later hits
     * masks 0xa1 and 0xa9 to refresh the like text and the label's visibility. Unlisted property
     * ids return false and are ignored.
     */
    private boolean onChangeSocialStatus(com.dralatix.conference.social.model.QMSocialStatusObject socialStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == BR.likeStatus) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        if (fieldId == BR.likeCount) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        if (fieldId == BR.commentCount) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock, so a setter that runs during this pass sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults stand when a source is null: counts 0, flags false and strings null, so a null
        // socialStatus gives null label text and the unliked icon.
        int commentLabelVisibility = 0;
        com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget = mFeedWidget;
        int likeButtonVisibility = 0;
        com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
        int socialStatusLikeCount = 0;
        int likeLabelVisibility = 0;
        boolean socialStatusHasLikes = false;
        boolean isPhotoCommentsEnabledTrue = false;
        com.dralatix.conference.social.QMSocialComponent socialComponent = mSocialComponent;
        boolean socialStatusLikeStatus = false;
        int socialStatusCommentCount = 0;
        boolean isPhotoLikesEnabledTrue = false;
        java.lang.String socialStatusScaledCountInStringLikeCount = null;
        int commentButtonVisibility = 0;
        boolean socialStatusHasComments = false;
        java.lang.String socialStatusScaledCountInStringCommentCount = null;
        android.graphics.drawable.Drawable likeButtonAndroidDrawableIconLikeLikeButtonAndroidDrawableIconLikeSelected = null;
        boolean isPhotoLikesEnabledTrueSocialStatusHasLikes = false;

        // 0xf1 is every bit that can change a value read from socialStatus; the inner masks narrow
        // it down for each view.
        if ((dirtyFlags & 0xf1L) != 0) {

                // Like text is recomputed when socialStatus is replaced (0x1), likeCount changes
                // (0x20) or a full refresh runs (0x80).
                if (((dirtyFlags & 0xa1L) != 0)) {
                        if (socialStatus != null) {
                            // read socialStatus.getLikeCount()
                            socialStatusLikeCount = socialStatus.getLikeCount();
                        }
                        if (socialStatus != null) {
                            // read socialStatus.getScaledCountInString(socialStatus.getLikeCount())
                            socialStatusScaledCountInStringLikeCount = socialStatus.getScaledCountInString(socialStatusLikeCount);
                        }
                }

                // Like icon is recomputed when the status is replaced, likeStatus changes or a
                // full refresh runs.
                if ((dirtyFlags & 0x91L) != 0) {
                        if (socialStatus != null) {
                            // read socialStatus.getLikeStatus()
                            socialStatusLikeStatus = socialStatus.getLikeStatus();
                        }
                    // Bits from 0x100 upward only record which branch was taken, in this local
                    // copy; of these, only 0x8000 and 0x200000 are tested further down.
                    if((dirtyFlags & 0x91L) != 0) {
                        if(socialStatusLikeStatus) {
                                dirtyFlags |= 0x80000L;
                        } else {
                                dirtyFlags |= 0x40000L;
                        }
                    }
                        // A liked status shows icon_like_selected and any other shows icon_like,
                        // both resolved against likeButton's context.
                        if (socialStatusLikeStatus) {
                                likeButtonAndroidDrawableIconLikeLikeButtonAndroidDrawableIconLikeSelected = android.databinding.DynamicUtil.getDrawableFromResource(likeButton, R.drawable.icon_like_selected);
                        } else {
                                likeButtonAndroidDrawableIconLikeLikeButtonAndroidDrawableIconLikeSelected = android.databinding.DynamicUtil.getDrawableFromResource(likeButton, R.drawable.icon_like);
                        }
                }

                // Comment text is recomputed when the status is replaced, commentCount changes or
                // a full refresh runs.
                if (((dirtyFlags & 0xc1L) != 0)) {
                        if (socialStatus != null) {
                            // read socialStatus.getCommentCount()
                            socialStatusCommentCount = socialStatus.getCommentCount();
                        }
                        if (socialStatus != null) {
                            // read socialStatus.getScaledCountInString(socialStatus.getCommentCount())
                            socialStatusScaledCountInStringCommentCount = socialStatus.getScaledCountInString(socialStatusCommentCount);
                        }
                }
        }
        // 0xe9 gathers the bits that affect the socialComponent switches or the labels that depend
        // on them.
        if ((dirtyFlags & 0xe9L) != 0) {

                // isPhotoCommentsEnabled is reread when the component, the status or the comment
                // count changes, because the comment label's visibility combines it with the
                // count.
                if ((dirtyFlags & 0xc9L) != 0) {
                        if (socialComponent != null) {
                            // read socialComponent.isPhotoCommentsEnabled()
                            isPhotoCommentsEnabledTrue = socialComponent.isPhotoCommentsEnabled();
                        }
                    if((dirtyFlags & 0xc9L) != 0) {
                        if(isPhotoCommentsEnabledTrue) {
                                dirtyFlags |= 0x8000L;
                        } else {
                                dirtyFlags |= 0x4000L;
                        }
                    }
                    if((dirtyFlags & 0x88L) != 0) {
                        if(isPhotoCommentsEnabledTrue) {
                                dirtyFlags |= 0x20000L;
                        } else {
                                dirtyFlags |= 0x10000L;
                        }
                    }
                    // Button visibility depends only on the component (0x88), so it is set even
                    // when socialStatus is null. A disabled button becomes INVISIBLE and keeps its
                    // layout space.
                    if((dirtyFlags & 0x88L) != 0) {
                        // read isPhotoCommentsEnabledTrue ? View.VISIBLE : View.INVISIBLE
                        commentButtonVisibility = ((isPhotoCommentsEnabledTrue) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                    }
                }
                // Same pattern for likes: mask 0xa9 covers the component, the status and
                // likeCount.
                if ((dirtyFlags & 0xa9L) != 0) {
                        if (socialComponent != null) {
                            // read socialComponent.isPhotoLikesEnabled()
                            isPhotoLikesEnabledTrue = socialComponent.isPhotoLikesEnabled();
                        }
                    if((dirtyFlags & 0x88L) != 0) {
                        if(isPhotoLikesEnabledTrue) {
                                dirtyFlags |= 0x800L;
                        } else {
                                dirtyFlags |= 0x400L;
                        }
                    }
                    if((dirtyFlags & 0xa9L) != 0) {
                        if(isPhotoLikesEnabledTrue) {
                                dirtyFlags |= 0x200000L;
                        } else {
                                dirtyFlags |= 0x100000L;
                        }
                    }
                    if((dirtyFlags & 0x88L) != 0) {
                        // read isPhotoLikesEnabledTrue ? View.VISIBLE : View.INVISIBLE
                        likeButtonVisibility = ((isPhotoLikesEnabledTrue) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                    }
                }
        }
        // 0x200000 and 0x8000 are set above only when likes or comments are enabled, so the count
        // tests run only then; otherwise hasLikes and hasComments stay false.
        if ((dirtyFlags & 0x208000L) != 0) {

                // The count is read again because this path can run without the 0xa1 block. If
                // only socialComponent changed, flags 0x8 hit 0xa9 but not 0xa1, and
                // socialStatusLikeCount would still be 0 here.
                if (((dirtyFlags & 0x200000L) != 0)) {
                        if (socialStatus != null) {
                            // read socialStatus.getLikeCount()
                            socialStatusLikeCount = socialStatus.getLikeCount();
                        }
                        // read (socialStatus.getLikeCount()) > (0)
                        socialStatusHasLikes = (socialStatusLikeCount) > (0);
                }
                if (((dirtyFlags & 0x8000L) != 0)) {
                        if (socialStatus != null) {
                            // read socialStatus.getCommentCount()
                            socialStatusCommentCount = socialStatus.getCommentCount();
                        }
                        // read (socialStatus.getCommentCount()) > (0)
                        socialStatusHasComments = (socialStatusCommentCount) > (0);
                }
        }

        // The comment label shows only when comments are enabled and the count is above zero. For
        // example, comments enabled with 3 comments gives VISIBLE, while enabled with 0 comments,
        // or comments disabled, gives INVISIBLE.
        if (((dirtyFlags & 0xc9L) != 0)) {
                boolean isPhotoCommentsEnabledTrueSocialStatusHasComments;
                // read isPhotoCommentsEnabledTrue ? socialStatusHasComments : false
                isPhotoCommentsEnabledTrueSocialStatusHasComments = ((isPhotoCommentsEnabledTrue) ? (socialStatusHasComments) : (false));
                if((dirtyFlags & 0xc9L) != 0) {
                    if(isPhotoCommentsEnabledTrueSocialStatusHasComments) {
                            dirtyFlags |= 0x200L;
                    } else {
                            dirtyFlags |= 0x100L;
                    }
                }
                // read isPhotoCommentsEnabledTrueSocialStatusHasComments ? View.VISIBLE : View.INVISIBLE
                commentLabelVisibility = ((isPhotoCommentsEnabledTrueSocialStatusHasComments) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // Likewise for the like label; the combined flag also decides below whether the label is
        // clickable.
        if (((dirtyFlags & 0xa9L) != 0)) {
                // read isPhotoLikesEnabledTrue ? socialStatusHasLikes : false
                isPhotoLikesEnabledTrueSocialStatusHasLikes = ((isPhotoLikesEnabledTrue) ? (socialStatusHasLikes) : (false));
                if((dirtyFlags & 0xa9L) != 0) {
                    if(isPhotoLikesEnabledTrueSocialStatusHasLikes) {
                            dirtyFlags |= 0x2000L;
                    } else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                // read isPhotoLikesEnabledTrueSocialStatusHasLikes ? View.VISIBLE : View.INVISIBLE
                likeLabelVisibility = ((isPhotoLikesEnabledTrueSocialStatusHasLikes) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // setOnClick attaches each listener and makes its button clickable only when the matching
        // feature is enabled, so a hidden button also ignores taps.
        if ((dirtyFlags & 0x88L) != 0) {

            this.commentButton.setVisibility(commentButtonVisibility);
            android.databinding.adapters.ViewBindingAdapter.setOnClick(this.commentButton, mCallback8, isPhotoCommentsEnabledTrue);
            this.likeButton.setVisibility(likeButtonVisibility);
            android.databinding.adapters.ViewBindingAdapter.setOnClick(this.likeButton, mCallback6, isPhotoLikesEnabledTrue);
        }
        // These two listeners do not depend on any variable, so they are attached only on a full
        // refresh.
        if ((dirtyFlags & 0x80L) != 0) {

            this.commentLabel.setOnClickListener(mCallback9);
            this.flagButton.setOnClickListener(mCallback10);
        }
        // The text is written even when socialStatus is null, in which case null is passed as the
        // label text.
        if ((dirtyFlags & 0xc1L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.commentLabel, socialStatusScaledCountInStringCommentCount);
        }
        if ((dirtyFlags & 0xc9L) != 0) {

            this.commentLabel.setVisibility(commentLabelVisibility);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.likeButton, likeButtonAndroidDrawableIconLikeLikeButtonAndroidDrawableIconLikeSelected);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.likeLabel, socialStatusScaledCountInStringLikeCount);
        }
        // The like label is tappable only while it is visible, meaning likes are enabled and the
        // count is above zero.
        if ((dirtyFlags & 0xa9L) != 0) {

            this.likeLabel.setVisibility(likeLabelVisibility);
            android.databinding.adapters.ViewBindingAdapter.setOnClick(this.likeLabel, mCallback7, isPhotoLikesEnabledTrueSocialStatusHasLikes);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each generated listener calls this with the id it was built with. The variables are read
        // at click time, so a click uses the values set most recently, not those of the last
        // binding pass.
        switch(sourceId) {
            // Like button: taps are dropped while feedWidget is null, and socialStatus is passed
            // on even if it is null.
            case 1: {
                // feedWidget
                com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget = mFeedWidget;
                // socialStatus
                com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
                // feedWidget != null
                boolean feedWidgetJavaLangObjectNull = false;


                feedWidgetJavaLangObjectNull = (feedWidget) != (null);
                if (feedWidgetJavaLangObjectNull) {



                    feedWidget.onClickLikeButton(socialStatus);
                }
                break;
            }
            // Like label: it is clickable only when likes are enabled and the like count is
            // positive.
            case 2: {
                // feedWidget
                com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget = mFeedWidget;
                // socialStatus
                com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
                // feedWidget != null
                boolean feedWidgetJavaLangObjectNull = false;


                feedWidgetJavaLangObjectNull = (feedWidget) != (null);
                if (feedWidgetJavaLangObjectNull) {



                    feedWidget.onClickLikeLabel(socialStatus);
                }
                break;
            }
            // Comment button: it is clickable only when comments are enabled.
            case 3: {
                // feedWidget
                com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget = mFeedWidget;
                // socialStatus
                com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
                // feedWidget != null
                boolean feedWidgetJavaLangObjectNull = false;


                feedWidgetJavaLangObjectNull = (feedWidget) != (null);
                if (feedWidgetJavaLangObjectNull) {



                    feedWidget.onClickCommentButton(socialStatus);
                }
                break;
            }
            // Comment label: its listener is attached on full refresh with no clickable flag, so
            // it responds whenever the label is visible.
            case 4: {
                // feedWidget
                com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget = mFeedWidget;
                // socialStatus
                com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
                // feedWidget != null
                boolean feedWidgetJavaLangObjectNull = false;


                feedWidgetJavaLangObjectNull = (feedWidget) != (null);
                if (feedWidgetJavaLangObjectNull) {



                    feedWidget.onClickCommentLabel(socialStatus);
                }
                break;
            }
            // Flag button: the handler receives no status object.
            case 5: {
                // feedWidget
                com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget = mFeedWidget;
                // feedWidget != null
                boolean feedWidgetJavaLangObjectNull = false;


                feedWidgetJavaLangObjectNull = (feedWidget) != (null);
                if (feedWidgetJavaLangObjectNull) {


                    feedWidget.onClickFlagButton();
                }
                break;
            }
        }
    }

    /**
     * Inflates through DataBindingUtil with the default binding component, attaching to root when
     * requested.
     */
    public static CardItemGalleryBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static CardItemGalleryBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (CardItemGalleryBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.card_item_gallery, root, attachToRoot, bindingComponent);
    }
    public static CardItemGalleryBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static CardItemGalleryBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so no parent layout params are applied, then binds the
        // result.
        return bind(inflater.inflate(R.layout.card_item_gallery, null, false), bindingComponent);
    }
    public static CardItemGalleryBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static CardItemGalleryBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag does not match the root tag of card_item_gallery, before
        // constructing the binding.
        if (!"layout/card_item_gallery_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CardItemGalleryBinding(bindingComponent, view);
    }
}
