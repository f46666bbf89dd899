/*
 * Binds one speak-out row layout to a social status object, a speak-out component, a
 * click-handling widget and two raw visibility values. Each setter, and each property change
 * reported by the observed status object, ORs a bit into mDirtyFlags and asks for a rebind.
 * executeBindings then takes and clears those bits and touches only the views whose masks overlap
 * them. Like and comment buttons show and become clickable from the component's two enable
 * switches, and their count labels also need a count above zero. Six click listeners all route
 * through _internalCallbackOnClick, which hands each tap to whatever widget is set when the tap
 * happens.
 */
package com.dralatix.conference.social.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutWidget;

/**
 * Implements the callback Listener so each OnClickListener built with a source id calls back into
 * _internalCallbackOnClick with that id.
 */
public class QMSpeakOutSocialStatusBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * The row has no included layouts, so mapBindings gets null for the include table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 8 through 19 of the bindings array. Slots 0 through 7 hold the root
     * and the views whose tags the constructor clears after mapBindings has located them.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.multiTextLayout, 8);
        sViewsWithIds.put(R.id.textViewsLayout, 9);
        sViewsWithIds.put(R.id.multiTextRow1, 10);
        sViewsWithIds.put(R.id.leftImage, 11);
        sViewsWithIds.put(R.id.multiTextRow2, 12);
        sViewsWithIds.put(R.id.multiTextRow3, 13);
        sViewsWithIds.put(R.id.multiTextRow4, 14);
        sViewsWithIds.put(R.id.rowRightAction, 15);
        sViewsWithIds.put(R.id.rightBadge, 16);
        sViewsWithIds.put(R.id.topRightImage, 17);
        sViewsWithIds.put(R.id.multiTextRow5, 18);
        sViewsWithIds.put(R.id.socialActions, 19);
    }
    // views
    public final android.widget.ImageView commentButton;
    public final android.widget.TextView commentLabel;
    public final android.widget.ImageView flagButton;
    public final android.widget.ImageView leftImage;
    public final android.widget.ImageView likeButton;
    public final android.widget.TextView likeLabel;
    /**
     * Has no id and is reached only through slot 1; its visibility follows speakerVisibility.
     */
    private final android.widget.LinearLayout mboundView1;
    public final android.widget.RelativeLayout multiTextLayout;
    public final android.widget.TextView multiTextRow1;
    public final android.widget.TextView multiTextRow2;
    public final android.widget.TextView multiTextRow3;
    public final android.widget.TextView multiTextRow4;
    public final android.widget.TextView multiTextRow5;
    public final android.widget.TextView rightBadge;
    public final android.widget.ImageView rightOverflowMenu;
    public final android.widget.RelativeLayout rowRightAction;
    public final android.widget.RelativeLayout socialActions;
    public final android.widget.LinearLayout textViewsLayout;
    public final android.widget.ImageView topRightImage;
    public final android.widget.LinearLayout widgetBackground;
    // variables
    private int mFlagVisibility;
    private QMSpeakoutsComponent mSpeakOutComponent;
    private QMSpeakOutWidget mSpeakOutWidget;
    private QMSocialStatusObject mSocialStatus;
    /**
     * Passed straight to mboundView1.setVisibility; like mFlagVisibility, it defaults to 0, which
     * is View.VISIBLE.
     */
    private int mSpeakerVisibility;
    // listeners
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback13;
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback15;
    private final android.view.View.OnClickListener mCallback14;
    private final android.view.View.OnClickListener mCallback16;
    // dirty flags
    private long mDirtyFlags = -1L;

    public QMSpeakOutSocialStatusBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 tells the base class there is one observable local field: socialStatus, registered
        // under local id 0.
        super(bindingComponent, root, 1);
        // Fills 20 slots: tagged views by their tag index, and id-only views through
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.commentButton = (android.widget.ImageView) bindings[5];
        // Clears the tag that mapBindings used to find this view, so the tag no longer carries
        // binding data.
        this.commentButton.setTag(null);
        this.commentLabel = (android.widget.TextView) bindings[6];
        this.commentLabel.setTag(null);
        this.flagButton = (android.widget.ImageView) bindings[7];
        this.flagButton.setTag(null);
        this.leftImage = (android.widget.ImageView) bindings[11];
        this.likeButton = (android.widget.ImageView) bindings[3];
        this.likeButton.setTag(null);
        this.likeLabel = (android.widget.TextView) bindings[4];
        this.likeLabel.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.multiTextLayout = (android.widget.RelativeLayout) bindings[8];
        this.multiTextRow1 = (android.widget.TextView) bindings[10];
        this.multiTextRow2 = (android.widget.TextView) bindings[12];
        this.multiTextRow3 = (android.widget.TextView) bindings[13];
        this.multiTextRow4 = (android.widget.TextView) bindings[14];
        this.multiTextRow5 = (android.widget.TextView) bindings[18];
        this.rightBadge = (android.widget.TextView) bindings[16];
        this.rightOverflowMenu = (android.widget.ImageView) bindings[2];
        this.rightOverflowMenu.setTag(null);
        this.rowRightAction = (android.widget.RelativeLayout) bindings[15];
        this.socialActions = (android.widget.RelativeLayout) bindings[19];
        this.textViewsLayout = (android.widget.LinearLayout) bindings[9];
        this.topRightImage = (android.widget.ImageView) bindings[17];
        this.widgetBackground = (android.widget.LinearLayout) bindings[0];
        this.widgetBackground.setTag(null);
        // Links the root view back to this binding so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallback11 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback13 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback12 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback15 = new android.databinding.generated.callback.OnClickListener(this, 5);
        mCallback14 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback16 = new android.databinding.generated.callback.OnClickListener(this, 6);
        // Runs last, after every view field and listener is assigned, so the first pass can bind
        // all views and attach the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x100 is part of every mask tested in
                // executeBindings. It therefore forces every block to run, and any bits that were
                // pending add nothing.
                mDirtyFlags = 0x100L;
        }
        // Schedules a binding pass rather than running executeBindings inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including bits from setter calls or property changes made
            // since the last pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable id to its typed setter; the ids match the ones each setter passes to
     * notifyPropertyChanged. An unknown id changes nothing and returns false. For the two int
     * variables, a null value throws NullPointerException on unboxing, and a value of another type
     * throws ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setFlagVisibility((int) variable);
        }
        else if (37 == variableId) {
            setSpeakOutComponent((QMSpeakoutsComponent) variable);
        }
        else if (41 == variableId) {
            setSpeakOutWidget((QMSpeakOutWidget) variable);
        }
        else if (35 == variableId) {
            setSocialStatus((QMSocialStatusObject) variable);
        }
        else if (42 == variableId) {
            setSpeakerVisibility((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSocialStatus(QMSocialStatusObject SocialStatus) {
        // Moves the property-change listener under local id 0 from the previous status object to
        // this one before storing it, so later changes inside the object reach onFieldChange.
        // Passing null just removes the listener.
        updateRegistration(0, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized(this) {
            // 0x1 is in every status-dependent mask, so a new object re-reads counts, like state
            // and labels together.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    public QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }
    public void setFlagVisibility(int FlagVisibility) {
        this.mFlagVisibility = FlagVisibility;
        synchronized(this) {
            // 0x2 is only in the 0x102 mask, so this updates nothing but flagButton's visibility.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public int getFlagVisibility() {
        return mFlagVisibility;
    }
    public void setSpeakerVisibility(int SpeakerVisibility) {
        this.mSpeakerVisibility = SpeakerVisibility;
        synchronized(this) {
            // 0x4 is only in the 0x104 mask, so this updates nothing but mboundView1's visibility.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }
    public int getSpeakerVisibility() {
        return mSpeakerVisibility;
    }
    public void setSpeakOutWidget(QMSpeakOutWidget SpeakOutWidget) {
        this.mSpeakOutWidget = SpeakOutWidget;
        synchronized(this) {
            // No mask in executeBindings includes 0x8; the widget is read only when a click
            // arrives, so this rebind changes no view.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }
    public QMSpeakOutWidget getSpeakOutWidget() {
        return mSpeakOutWidget;
    }
    public void setSpeakOutComponent(QMSpeakoutsComponent SpeakOutComponent) {
        this.mSpeakOutComponent = SpeakOutComponent;
        synchronized(this) {
            // 0x10 reaches the blocks that read the enable switches, including the button block
            // gated by 0x110. A status change alone never reaches that block.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    public QMSpeakoutsComponent getSpeakOutComponent() {
        return mSpeakOutComponent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeSocialStatus((QMSocialStatusObject) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a status property id into the narrowest dirty bit. Returning true makes the base class
     * request a rebind, and returning false ignores the change.
     */
    private boolean onChangeSocialStatus(QMSocialStatusObject SocialStatus, int fieldId) {
        switch (fieldId) {
            // Id 0 reports the whole object as changed, so it sets the same bit as
            // setSocialStatus.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // 0x40 is in the masks for the like count text and for the like label's visibility and
            // clickability.
            case 27: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            // 0x20 appears only in the 0x121 mask, so this property switches just the like icon.
            case 28: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            // 0x80 is in the masks for the comment count text and for the comment label.
            case 3: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the bits under the lock, so a setter called during this pass sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String socialStatusLikeCountInString = null;
        boolean speakOutComponentSpeakOutLikesEnabled = false;
        int socialStatusLikeCount = 0;
        boolean socialLikeStatus = false;
        com.dralatix.conference.social.QMSocialComponent speakOutComponentSocialComponent = null;
        boolean socialStatusCommentCountMoreThanZero = false;
        boolean socialStatusLikeCountMoreThanZero = false;
        android.graphics.drawable.Drawable javaLangObjectLikeStatus = null;
        int socialStatusCommentCount = 0;
        java.lang.String socialStatusCommentCountInString = null;
        boolean speakOutComponentSpeakOutCommentsEnabled = false;
        boolean likeLabelEnabled = false;
        boolean commentLabelEnabled = false;
        int staticSocialLikeButtonInteger = 0;
        int socialLikeCommentButtonInteger = 0;
        int socialLikeLabelInteger = 0;
        int socialCommentLabelInteger = 0;
        // Copies the fields into locals so the whole pass works from one set of values even if a
        // setter runs meanwhile.
        com.dralatix.conference.social.model.QMSocialStatusObject SocialStatus = mSocialStatus;
        int flagVisibility = mFlagVisibility;
        int speakerVisibility = mSpeakerVisibility;
        com.dralatix.conference.speakouts.QMSpeakoutsComponent SpeakOutComponent = mSpeakOutComponent;

        // 0x1e1 covers any status bit plus full invalidation. With a null status, the counts stay
        // 0, the texts stay null and the like state stays false.
        if ((dirtyFlags & 0x1e1L) != 0) {
            if ((dirtyFlags & 0x141L) != 0) {
                    if (SocialStatus != null) {
                        // read socialStatus.likeCount
                        socialStatusLikeCount = SocialStatus.getLikeCount();
                    }
                    if (SocialStatus != null) {
                        // read socialStatus.getScaledCountInString(socialStatus.likeCount)
                        socialStatusLikeCountInString = SocialStatus.getScaledCountInString(socialStatusLikeCount);
                    }
            }
            if ((dirtyFlags & 0x121L) != 0) {
                    if (SocialStatus != null) {
                        // read socialStatus.likeStatus
                        socialLikeStatus = SocialStatus.getLikeStatus();
                    }
                if((dirtyFlags & 0x121L) != 0) {
                        if(socialLikeStatus) {
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x200000L;
                        }
                    }
                    // read socialStatus.likeStatus ? @drawable/icon_like_selected : @drawable/icon_like
                    if (socialLikeStatus) {
                        javaLangObjectLikeStatus = DynamicUtil.getDrawableFromResource(likeButton, R.drawable.icon_like_selected);
                    }
                    else {
                        javaLangObjectLikeStatus = DynamicUtil.getDrawableFromResource(likeButton, R.drawable.icon_like);
                    }
            }
            if ((dirtyFlags & 0x181L) != 0) {
                    if (SocialStatus != null) {
                        // read socialStatus.commentCount
                        socialStatusCommentCount = SocialStatus.getCommentCount();
                    }
                    if (SocialStatus != null) {
                        // read socialStatus.getScaledCountInString(socialStatus.commentCount)
                        socialStatusCommentCountInString = SocialStatus.getScaledCountInString(socialStatusCommentCount);
                    }
            }
        }
        // 0x1d1 reaches here on component changes and on count changes, because label visibility
        // combines an enable switch with a count. A null component, or a null social component,
        // leaves both switches false.
        if ((dirtyFlags & 0x1d1L) != 0) {
                if (SpeakOutComponent != null) {
                    // read speakOutComponent.socialComponent
                    speakOutComponentSocialComponent = SpeakOutComponent.getSocialComponent();
                }
                if ((dirtyFlags & 0x151L) != 0) {
                        if (speakOutComponentSocialComponent != null) {
                            // read speakOutComponent.socialComponent.speakOutLikesEnabled
                            speakOutComponentSpeakOutLikesEnabled = speakOutComponentSocialComponent.isSpeakOutLikesEnabled();
                    }
                    if ((dirtyFlags & 0x151L) != 0) {
                            // 0x1000 marks likes as enabled on the local copy; the block below
                            // tests it to decide whether the like count still needs comparing with
                            // zero.
                            if(speakOutComponentSpeakOutLikesEnabled) {
                                    dirtyFlags |= 0x1000L;
                            }
                            else {
                                    dirtyFlags |= 0x800L;
                            }
                    }
                    if ((dirtyFlags & 0x110L) != 0) {
                            if(speakOutComponentSpeakOutLikesEnabled) {
                                    dirtyFlags |= 0x40000L;
                            }
                            else {
                                    dirtyFlags |= 0x20000L;
                            }
                    }
                    // Only component changes or full invalidation (0x110) reach this. INVISIBLE
                    // keeps the button's layout space, so disabling likes leaves a gap instead of
                    // shifting the row.
                    if ((dirtyFlags & 0x110L) != 0) {
                            if (speakOutComponentSpeakOutLikesEnabled) {
                                    staticSocialLikeButtonInteger = android.view.View.VISIBLE;
                                }
                            else {
                                    staticSocialLikeButtonInteger = android.view.View.INVISIBLE;
                                }
                    }
                }
                if ((dirtyFlags & 0x191L) != 0) {
                        if (speakOutComponentSocialComponent != null) {
                            // read speakOutComponent.socialComponent.speakOutCommentsEnabled
                            speakOutComponentSpeakOutCommentsEnabled = speakOutComponentSocialComponent.isSpeakOutCommentsEnabled();
                    }
                    if ((dirtyFlags & 0x191L) != 0) {
                            // 0x400 marks comments as enabled; the block below tests it before
                            // comparing the comment count with zero.
                            if(speakOutComponentSpeakOutCommentsEnabled) {
                                    dirtyFlags |= 0x400L;
                            }
                            else {
                                    dirtyFlags |= 0x200L;
                            }
                    }
                    if ((dirtyFlags & 0x110L) != 0) {
                            if(speakOutComponentSpeakOutCommentsEnabled) {
                                    dirtyFlags |= 0x4000L;
                            }
                            else {
                                    dirtyFlags |= 0x2000L;
                            }
                    }
                    if ((dirtyFlags & 0x110L) != 0) {
                            // Same rule as the like button, for example comments disabled gives
                            // INVISIBLE.
                            if (speakOutComponentSpeakOutCommentsEnabled) {
                                    socialLikeCommentButtonInteger = android.view.View.VISIBLE;
                                }
                            else {
                                    socialLikeCommentButtonInteger = android.view.View.INVISIBLE;
                                }
                    }
                }
        }
        // Runs only if at least one switch is on. The counts are read again here because, when
        // only the component changed, the count blocks above were skipped and the locals still
        // hold 0. For example, if the component is set with likes on and the status holds 5 likes,
        // this read gives 5 and the label shows.
        if ((dirtyFlags & 0x1400L) != 0) {
                if ((dirtyFlags & 0x1000L) != 0) {
                    if (SocialStatus != null) {
                        // read socialStatus.likeCount
                        socialStatusLikeCount = SocialStatus.getLikeCount();
                    }
                    // read socialStatus.likeCount > 0
                    socialStatusLikeCountMoreThanZero = socialStatusLikeCount > 0;
                }
            if ((dirtyFlags & 0x400L) != 0) {
                    if (SocialStatus != null) {
                        // read socialStatus.commentCount
                        socialStatusCommentCount = SocialStatus.getCommentCount();
                    }
                    // read socialStatus.commentCount > 0
                    socialStatusCommentCountMoreThanZero = socialStatusCommentCount > 0;
            }
        }
        // For example, comments enabled with 2 comments gives VISIBLE and clickable, and enabled
        // with 0 comments gives INVISIBLE. With comments disabled, the label stays INVISIBLE
        // whatever the count.
        if ((dirtyFlags & 0x191L) != 0) {
                // read speakOutCommentsEnabled ? socialStatus.commentCount > 0 : false
                commentLabelEnabled = speakOutComponentSpeakOutCommentsEnabled ? socialStatusCommentCountMoreThanZero : false;
                if ((dirtyFlags & 0x191L) != 0) {
                        if(commentLabelEnabled) {
                                dirtyFlags |= 0x100000L;
                        }
                        else {
                                dirtyFlags |= 0x80000L;
                        }
                }
                // read commentLabelEnabled ? VISIBLE : INVISIBLE
                socialCommentLabelInteger = commentLabelEnabled ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }
        if ((dirtyFlags & 0x151L) != 0) {
                // read speakOutLikesEnabled ? socialStatus.likeCount > 0 : false
                likeLabelEnabled = speakOutComponentSpeakOutLikesEnabled ? socialStatusLikeCountMoreThanZero : false;
                if ((dirtyFlags & 0x151L) != 0) {
                        if(likeLabelEnabled) {
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                }
                // read likeLabelEnabled ? VISIBLE : INVISIBLE
                socialLikeLabelInteger = likeLabelEnabled ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }

        // setOnClick attaches the listener and sets the view's clickable state to the switch. A
        // disabled button is therefore both invisible and not clickable.
        if ((dirtyFlags & 0x110L) != 0) {
            this.commentButton.setVisibility(socialLikeCommentButtonInteger);
            ViewBindingAdapter.setOnClick(this.commentButton, mCallback14, speakOutComponentSpeakOutCommentsEnabled);
            this.likeButton.setVisibility(staticSocialLikeButtonInteger);
            ViewBindingAdapter.setOnClick(this.likeButton, mCallback12, speakOutComponentSpeakOutLikesEnabled);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // Sets the scaled comment count; a null string when the status is null clears the
            // text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.commentLabel, socialStatusCommentCountInString);
        }
        if ((dirtyFlags & 0x191L) != 0) {
            // The label may be invisible and unclickable while its button is visible, for example
            // when comments are enabled but none exist yet.
            this.commentLabel.setVisibility(socialCommentLabelInteger);
            ViewBindingAdapter.setOnClick(this.commentLabel, mCallback15, commentLabelEnabled);
        }
        // These two listeners depend on no variable, so they are attached only on full
        // invalidation, which the constructor triggers.
        if ((dirtyFlags & 0x100L) != 0) {
            this.flagButton.setOnClickListener(mCallback16);
            this.rightOverflowMenu.setOnClickListener(mCallback11);
        }
        if ((dirtyFlags & 0x102L) != 0) {
            // Applies whatever int was set. Values other than VISIBLE, INVISIBLE or GONE are not
            // filtered out here.
            this.flagButton.setVisibility(flagVisibility);
        }
        if ((dirtyFlags & 0x121L) != 0) {
            // Shows the drawable chosen from likeStatus above.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.likeButton, javaLangObjectLikeStatus);
        }
        if ((dirtyFlags & 0x141L) != 0) {
            // Shows the scaled like count, or clears the text when it is null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.likeLabel, socialStatusLikeCountInString);
        }
        if ((dirtyFlags & 0x151L) != 0) {
            // The like label shows and becomes clickable only when likes are enabled and the count
            // is above zero.
            this.likeLabel.setVisibility(socialLikeLabelInteger);
            ViewBindingAdapter.setOnClick(this.likeLabel, mCallback13, likeLabelEnabled);
        }
        if ((dirtyFlags & 0x104L) != 0) {
            // Shows or hides the whole speaker section held in slot 1.
            this.mboundView1.setVisibility(speakerVisibility);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // Source 1 is the overflow menu: the widget receives itself and the tapped view.
            case 1: {
                // SpeakOutWidget != null
                boolean speakOutWidgetObject = false;
                QMSpeakOutWidget speakOutWidgetObjectSpeakOutWidget = null;
                // SpeakOutWidget
                speakOutWidgetObjectSpeakOutWidget = mSpeakOutWidget;
                speakOutWidgetObject = speakOutWidgetObjectSpeakOutWidget != null;
                if((speakOutWidgetObject)) {
                    // SpeakOutWidget.onClickRightOverflowMenu(SpeakOutWidget, view)
                    speakOutWidgetObjectSpeakOutWidget.onClickRightOverflowMenu(speakOutWidgetObjectSpeakOutWidget, callbackArg_0);
                }
                break;
            }
            // Source 2 is the like button, which is clickable only while likes are enabled.
            case 2: {
                // SpeakOutWidget != null
                boolean speakOutWidgetObject = false;
                QMSpeakOutWidget speakOutWidgetObjectSpeakOutWidget = null;
                // SpeakOutWidget
                speakOutWidgetObjectSpeakOutWidget = mSpeakOutWidget;
                speakOutWidgetObject = speakOutWidgetObjectSpeakOutWidget != null;
                if((speakOutWidgetObject)) {
                    // SpeakOutWidget.onClickLikeButton(socialStatus)
                    speakOutWidgetObjectSpeakOutWidget.onClickLikeButton(mSocialStatus);
                }
                break;
            }
            // Source 3 is the like label, which is clickable only while likes are enabled and the
            // like count is above zero.
            case 3: {
                // SpeakOutWidget != null
                boolean speakOutWidgetObject = false;
                QMSpeakOutWidget speakOutWidgetObjectSpeakOutWidget = null;
                // SpeakOutWidget
                speakOutWidgetObjectSpeakOutWidget = mSpeakOutWidget;
                speakOutWidgetObject = speakOutWidgetObjectSpeakOutWidget != null;
                if((speakOutWidgetObject)) {
                    // SpeakOutWidget.onClickLikeLabel(socialStatus)
                    speakOutWidgetObjectSpeakOutWidget.onClickLikeLabel(mSocialStatus);
                }
                break;
            }
            // Source 4 is the comment button, which is clickable only while comments are enabled.
            case 4: {
                // SpeakOutWidget != null
                boolean speakOutWidgetObject = false;
                QMSpeakOutWidget speakOutWidgetObjectSpeakOutWidget1 = null;
                // SpeakOutWidget
                speakOutWidgetObjectSpeakOutWidget1 = mSpeakOutWidget;
                speakOutWidgetObject = speakOutWidgetObjectSpeakOutWidget1 != null;
                if((speakOutWidgetObject)) {
                    // SpeakOutWidget.onClickCommentButton(socialStatus)
                    speakOutWidgetObjectSpeakOutWidget1.onClickCommentButton(mSocialStatus);
                }
                break;
            }
            // Source 5 is the comment label, which is clickable only while comments are enabled
            // and the comment count is above zero.
            case 5: {
                // SpeakOutWidget != null
                boolean speakOutWidgetObject = false;
                QMSpeakOutWidget speakOutWidgetObjectSpeakOutWidget2 = null;
                // SpeakOutWidget
                speakOutWidgetObjectSpeakOutWidget2 = mSpeakOutWidget;
                speakOutWidgetObject = speakOutWidgetObjectSpeakOutWidget2 != null;
                if((speakOutWidgetObject)) {
                    // SpeakOutWidget.onClickCommentLabel(socialStatus)
                    speakOutWidgetObjectSpeakOutWidget2.onClickCommentLabel(mSocialStatus);
                }
                break;
            }
            // Source 6 is the flag button; its listener is attached on full invalidation, whatever
            // flagVisibility is.
            case 6: {
                // SpeakOutWidget != null
                boolean speakOutWidgetObject = false;
                QMSpeakOutWidget speakOutWidgetObjectSpeakOutWidget3 = null;
                // SpeakOutWidget
                speakOutWidgetObjectSpeakOutWidget3 = mSpeakOutWidget;
                speakOutWidgetObject = speakOutWidgetObjectSpeakOutWidget3 != null;
                if((speakOutWidgetObject)) {
                    // SpeakOutWidget.onClickFlagButton()
                    speakOutWidgetObjectSpeakOutWidget3.onClickFlagButton();
                }
                break;
            }
        }
    }
    public static QMSpeakOutSocialStatusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static QMSpeakOutSocialStatusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates qm_speakout_row_widget under root and attaches it only if attachToRoot is true.
        return DataBindingUtil.<QMSpeakOutSocialStatusBinding>inflate(inflater, R.layout.qm_speakout_row_widget, root, attachToRoot, bindingComponent);
    }
    public static QMSpeakOutSocialStatusBinding inflate(LayoutInflater inflater) {
        // Uses the default binding component and no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static QMSpeakOutSocialStatusBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then binds the result.
        return bind(inflater.inflate(R.layout.qm_speakout_row_widget, null, false), bindingComponent);
    }
    public static QMSpeakOutSocialStatusBinding bind(android.view.View view) {
        // Uses the default binding component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static QMSpeakOutSocialStatusBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag does not mark it as this layout's root. A view with no tag
        // also fails, and the message then shows null.
        if (!"layout/qm_speakout_row_widget_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QMSpeakOutSocialStatusBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): socialStatus
        flag 1 (0x2L): flagVisibility
        flag 2 (0x4L): speakerVisibility
        flag 3 (0x8L): speakOutWidget
        flag 4 (0x10L): speakOutComponent
        flag 5 (0x20L): socialStatus field 28 (like icon)
        flag 6 (0x40L): socialStatus field 27 (like count)
        flag 7 (0x80L): socialStatus field 3 (comment count)
        flag 8 (0x100L): null
        flag 9 (0x200L): speakOutCommentsEnabled false
        flag 10 (0x400L): speakOutCommentsEnabled true
        flag 11 (0x800L): speakOutLikesEnabled false
        flag 12 (0x1000L): speakOutLikesEnabled true
        flag 13 (0x2000L): speakOutCommentsEnabled ? VISIBLE : INVISIBLE (false)
        flag 14 (0x4000L): speakOutCommentsEnabled ? VISIBLE : INVISIBLE (true)
        flag 15 (0x8000L): likeLabelEnabled ? VISIBLE : INVISIBLE (false)
        flag 16 (0x10000L): likeLabelEnabled ? VISIBLE : INVISIBLE (true)
        flag 17 (0x20000L): speakOutLikesEnabled ? VISIBLE : INVISIBLE (false)
        flag 18 (0x40000L): speakOutLikesEnabled ? VISIBLE : INVISIBLE (true)
        flag 19 (0x80000L): commentLabelEnabled ? VISIBLE : INVISIBLE (false)
        flag 20 (0x100000L): commentLabelEnabled ? VISIBLE : INVISIBLE (true)
        flag 21 (0x200000L): socialStatus.likeStatus false
        flag 22 (0x400000L): socialStatus.likeStatus true
    flag mapping end*/
}
