/*
 * Binds a photo detail view, inflated from the gallery_photo layout, to a social status, a content
 * flag, a gallery component and a details fragment. Each setter stores its variable, sets a bit in
 * mDirtyFlags and requests a rebind. The social status and content flag are also observed, so
 * their property changes set narrower bits through onFieldChange. executeBindings then takes and
 * clears those bits, recomputes only the values whose masks overlap them, and pushes like and
 * comment counts, like and flag icons, visibilities and click handlers onto the views. Clicks are
 * forwarded to the fragment through five small reusable listener classes, while switches from the
 * gallery component's social component decide which buttons and labels show and respond.
 */
package com.dralatix.conference.social.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragment;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.model.QMContentFlagObject;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

import uk.co.senab.photoview.PhotoView;

/**
 * Holds twelve views found in the layout and four bound variables; the setters never touch views,
 * and all view updates happen in executeBindings.
 */
public class QMGalleryDetailsSocialStatusBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps layout view ids to slots 6 to 11 of the array mapBindings returns; slots 0 to 5 are the
     * views whose tags the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.card_owner, 6);
        sViewsWithIds.put(R.id.attendee_photo, 7);
        sViewsWithIds.put(R.id.attendee_name, 8);
        sViewsWithIds.put(R.id.picture, 9);
        sViewsWithIds.put(R.id.photoCaptionTextView, 10);
        sViewsWithIds.put(R.id.socialActions, 11);
    }

    public final TextView attendeeName;

    public final ImageView attendeePhoto;

    public final LinearLayout cardOwner;

    public final ImageView commentButton;

    public final TextView commentLabel;

    public final ImageView flagButton;

    public final ImageView likeButton;

    public final TextView likeLabel;

    public final TextView photoCaptionTextView;

    public final RelativeLayout photoLayout;

    public final PhotoView picture;

    public final RelativeLayout socialActions;

    /**
     * Variables last given to the setters; executeBindings copies them into locals once per pass
     * and reads only those copies.
     */
    private QMSocialStatusObject mSocialStatus;

    private GalleryDetailsFragment mGalleryDetailsFragment;

    private QMContentFlagObject mContentFlag;

    /**
     * Listener objects are created on the first pass that needs them and reused on later passes,
     * with only their fragment swapped.
     */
    private OnClickListenerImpl mLikeLabelListener;

    private OnClickListenerImpl1 mCommentButtonListener;

    private OnClickListenerImpl2 mFlagButtonListener;

    private OnClickListenerImpl3 mLikeButtonListener;

    private OnClickListenerImpl4 mCommentLabelListener;

    private QMGalleryComponent mGalleryComponent;

    /**
     * Bits of pending change: 0x1 social status, 0x2 content flag, 0x4 fragment, 0x10 gallery
     * component, 0x20, 0x40 and 0x80 for social status fields 28, 27 and 3, 0x100 for content flag
     * field 10, and 0x200 for everything. It starts at -1, but the constructor's invalidateAll
     * replaces that with 0x200 before any pass runs.
     */
    private long mDirtyFlags = -1;

    public QMGalleryDetailsSocialStatusBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 reserves two observable slots, matching the local field ids 0 and 1 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 2);
        // Finds 12 views under root; the indexes read below must agree with sViewsWithIds and with
        // the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.attendeeName = (TextView) bindings[8];
        this.attendeePhoto = (ImageView) bindings[7];
        this.cardOwner = (LinearLayout) bindings[6];
        this.commentButton = (ImageView) bindings[3];
        this.commentButton.setTag(null);
        this.commentLabel = (TextView) bindings[4];
        this.commentLabel.setTag(null);
        this.flagButton = (ImageView) bindings[5];
        this.flagButton.setTag(null);
        this.likeButton = (ImageView) bindings[1];
        this.likeButton.setTag(null);
        this.likeLabel = (TextView) bindings[2];
        this.likeLabel.setTag(null);
        this.photoCaptionTextView = (TextView) bindings[10];
        this.photoLayout = (RelativeLayout) bindings[0];
        this.photoLayout.setTag(null);
        this.picture = (PhotoView) bindings[9];
        this.socialActions = (RelativeLayout) bindings[11];
        setRootTag(root);
        // Forces a first full pass: 0x200 is part of every mask that guards a view update, so each
        // view receives its initial value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x200 alone already selects every view update.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including 0x200 from invalidateAll, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Unknown ids return false, so the caller can tell the variable does not belong to this
        // layout; passing an object of the wrong type for a known id throws ClassCastException
        // from the cast.
        switch (variableId) {
            case 35 :
                setSocialStatus((QMSocialStatusObject) variable);
                return true;
            case 14 :
                setGalleryDetailsFragment((GalleryDetailsFragment) variable);
                return true;
            case 13 :
                setGalleryComponent((QMGalleryComponent) variable);
                return true;
            case 5 :
                setContentFlag((QMContentFlagObject) variable);
                return true;
            case 44 :
                // styleSheet is accepted but not bound
                return true;
        }
        return false;
    }

    public void setStyleSheet(QMStyleSheet styleSheet) {

    }

    /**
     * Always returns null, because no style sheet is stored.
     */
    public QMStyleSheet getStyleSheet() {
        return null;
    }

    public void setSocialStatus(QMSocialStatusObject socialStatus) {
        // Moves the observer from the previous social status to this one under local field id 0,
        // so later property changes arrive in onFieldChange; with null, only the old registration
        // is removed.
        updateRegistration(0, socialStatus);
        this.mSocialStatus = socialStatus;
        synchronized(this) {
            // Bit 0x1 is part of every mask built on the social status, so a new object recomputes
            // every value derived from it.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of this binding, then schedules executeBindings instead of updating
        // views at once, so several setters called in a row lead to one pass.
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    public QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }

    public void setGalleryDetailsFragment(GalleryDetailsFragment galleryDetailsFragment) {
        // The fragment is not observed, so only this setter or invalidateAll rebuilds the click
        // listeners; bit 0x4 is in every listener mask.
        this.mGalleryDetailsFragment = galleryDetailsFragment;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    public GalleryDetailsFragment getGalleryDetailsFragment() {
        return mGalleryDetailsFragment;
    }

    public void setContentFlag(QMContentFlagObject contentFlag) {
        // Registered under local field id 1, so its property changes arrive in
        // onChangeContentFlag.
        updateRegistration(1, contentFlag);
        this.mContentFlag = contentFlag;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public QMContentFlagObject getContentFlag() {
        return mContentFlag;
    }

    public void setGalleryComponent(QMGalleryComponent galleryComponent) {
        // Also not observed: the like and comment switches read from its social component are
        // refreshed only when a bit in the 0x2d5 mask is set, such as this one, a fragment change
        // or a social status change.
        this.mGalleryComponent = galleryComponent;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    public QMGalleryComponent getGalleryComponent() {
        return mGalleryComponent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true tells the base class that the change is relevant, so it schedules a
        // rebind; false ignores it.
        switch (localFieldId) {
            case 0 :
                return onChangeSocialStatus((QMSocialStatusObject) object, fieldId);
            case 1 :
                return onChangeContentFlag((QMContentFlagObject) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSocialStatus(QMSocialStatusObject socialStatus, int fieldId) {
        // Field id 0 means the whole object changed, so it marks 0x1 just like a new object. Ids
        // 3, 27 and 28 mark narrower bits that reach only the comment bindings, the like count
        // bindings and the like icon.
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            case 3 :
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            case 27 :
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            case 28 :
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeContentFlag(QMContentFlagObject contentFlag, int fieldId) {
        // Field id 10 marks 0x100, which appears only in the flag icon mask 0x302.
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            case 10 :
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a change that arrives while views are being
        // updated sets fresh bits and causes another pass, so it is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean photoLikesEnabled = false;
        QMSocialStatusObject socialStatus = mSocialStatus;
        boolean photoCommentsEnabled = false;
        int likeCount = 0;
        boolean showCommentLabel = false;
        int commentButtonVisibility = 0;
        int likeLabelVisibility = 0;
        View.OnClickListener likeLabelClick = null;
        boolean hasLikes = false;
        boolean likeStatus = false;
        QMSocialComponent socialComponent = null;
        int commentCount = 0;
        View.OnClickListener commentButtonClick = null;
        String likeCountText = null;
        GalleryDetailsFragment galleryDetailsFragment = mGalleryDetailsFragment;
        Drawable flagDrawable = null;
        QMContentFlagObject contentFlag = mContentFlag;
        boolean flagStatus = false;
        boolean hasComments = false;
        int commentLabelVisibility = 0;
        int likeButtonVisibility = 0;
        String commentCountText = null;
        View.OnClickListener flagButtonClick = null;
        boolean showLikeLabel = false;
        QMGalleryComponent galleryComponent = mGalleryComponent;
        Drawable likeDrawable = null;
        View.OnClickListener likeButtonClick = null;
        View.OnClickListener commentLabelClick = null;
        // 0x2e1 covers every bit that affects values read straight from socialStatus: 0x1, 0x20,
        // 0x40, 0x80 and 0x200.
        if ((dirtyFlags & 0x2e1L) != 0) {
                if ((dirtyFlags & 0x241L) != 0) {
                        // With a null social status, the count stays 0 and the text stays null
                        // when it is given to the like label.
                        if (socialStatus != null) {
                            likeCount = socialStatus.getLikeCount();
                        }
                        if (socialStatus != null) {
                            // Example: a change to field 27 sets only 0x40, so this text is
                            // recomputed but the like icon branch under 0x221 is skipped.
                            likeCountText = socialStatus.getScaledCountInString(likeCount);
                        }
                }
                if ((dirtyFlags & 0x221L) != 0) {
                        if (socialStatus != null) {
                            likeStatus = socialStatus.getLikeStatus();
                        }
                        if ((dirtyFlags & 0x221L) != 0) {
                            if (likeStatus) {
                                    // Branch bits like this one are set only on the local copy and
                                    // never reach mDirtyFlags.
                                    dirtyFlags |= 0x2000000L;
                            }
                            else {
                                    dirtyFlags |= 0x1000000L;
                            }
                        }

                        // read socialStatus.likeStatus ? icon_like_selected : icon_like
                        if (likeStatus) {
                            // The icon is resolved from the like button's resources; with no
                            // social status, likeStatus stays false and the plain icon is used.
                            likeDrawable = DynamicUtil.getDrawableFromResource(likeButton, R.drawable.icon_like_selected);
                        }
                        else {
                            likeDrawable = DynamicUtil.getDrawableFromResource(likeButton, R.drawable.icon_like);
                        }
                }
                if ((dirtyFlags & 0x281L) != 0) {
                        if (socialStatus != null) {
                            // Same null rule as the like count: a missing status gives 0 and a
                            // null text.
                            commentCount = socialStatus.getCommentCount();
                        }
                        if (socialStatus != null) {
                            commentCountText = socialStatus.getScaledCountInString(commentCount);
                        }
                }
        }
        // 0x2d5 covers bits that touch listeners or feature switches: fragment, gallery component,
        // social status, its comment and like count fields, and 0x200.
        if ((dirtyFlags & 0x2d5L) != 0) {
                if ((dirtyFlags & 0x255L) != 0) {
                    // A null fragment leaves the listener null. Since setValue is reached only
                    // with a non-null fragment, an attached listener always holds one.
                    if (galleryDetailsFragment != null) {
                            // read galleryDetailsFragment::onClickLikeLabel
                            likeLabelClick = (((mLikeLabelListener == null) ? (mLikeLabelListener = new OnClickListenerImpl()) : mLikeLabelListener).setValue(galleryDetailsFragment));
                    }
                }
                // The comment and like button listeners are rebuilt only by fragment, component or
                // full changes, never by social status changes.
                if ((dirtyFlags & 0x214L) != 0) {
                    if (galleryDetailsFragment != null) {
                            // read galleryDetailsFragment::onClickCommentButton
                            commentButtonClick = (((mCommentButtonListener == null) ? (mCommentButtonListener = new OnClickListenerImpl1()) : mCommentButtonListener).setValue(galleryDetailsFragment));
                            // read galleryDetailsFragment::onClickLikeButton
                            likeButtonClick = (((mLikeButtonListener == null) ? (mLikeButtonListener = new OnClickListenerImpl3()) : mLikeButtonListener).setValue(galleryDetailsFragment));
                    }
                }
                if ((dirtyFlags & 0x204L) != 0) {
                    if (galleryDetailsFragment != null) {
                            // read galleryDetailsFragment::onClickFlagButton
                            flagButtonClick = (((mFlagButtonListener == null) ? (mFlagButtonListener = new OnClickListenerImpl2()) : mFlagButtonListener).setValue(galleryDetailsFragment));
                    }
                }
                if ((dirtyFlags & 0x295L) != 0) {
                    if (galleryDetailsFragment != null) {
                            // read galleryDetailsFragment::onClickCommentLabel
                            commentLabelClick = (((mCommentLabelListener == null) ? (mCommentLabelListener = new OnClickListenerImpl4()) : mCommentLabelListener).setValue(galleryDetailsFragment));
                    }
                }
                // Read whenever this block runs. With no gallery component, or no social
                // component, both switches stay false, which hides the buttons and labels.
                if (galleryComponent != null) {
                    socialComponent = galleryComponent.getSocialComponent();
                }
                if ((dirtyFlags & 0x255L) != 0) {
                        if (socialComponent != null) {
                            photoLikesEnabled = socialComponent.isPhotoLikesEnabled();
                        }
                        if ((dirtyFlags & 0x210L) != 0) {
                            if (photoLikesEnabled) {
                                    dirtyFlags |= 0x200000L;
                            }
                            else {
                                    dirtyFlags |= 0x100000L;
                            }
                        }
                        if ((dirtyFlags & 0x255L) != 0) {
                            // 0x800000 records that likes are enabled; the block that computes
                            // hasLikes tests it to decide whether the like count must be read.
                            if (photoLikesEnabled) {
                                    dirtyFlags |= 0x800000L;
                            }
                            else {
                                    dirtyFlags |= 0x400000L;
                            }
                        }
                        if ((dirtyFlags & 0x210L) != 0) {
                            // INVISIBLE, not GONE, so the button keeps its space in the layout.
                            likeButtonVisibility = photoLikesEnabled ? View.VISIBLE : View.INVISIBLE;
                        }
                }
                if ((dirtyFlags & 0x295L) != 0) {
                        if (socialComponent != null) {
                            photoCommentsEnabled = socialComponent.isPhotoCommentsEnabled();
                        }
                        if ((dirtyFlags & 0x295L) != 0) {
                            // 0x800 plays the same part for comments: it is set only when comments
                            // are enabled, so the comment count is read further down only then.
                            if (photoCommentsEnabled) {
                                    dirtyFlags |= 0x800L;
                            }
                            else {
                                    dirtyFlags |= 0x400L;
                            }
                        }
                        if ((dirtyFlags & 0x210L) != 0) {
                            if (photoCommentsEnabled) {
                                    dirtyFlags |= 0x2000L;
                            }
                            else {
                                    dirtyFlags |= 0x1000L;
                            }
                        }
                        if ((dirtyFlags & 0x210L) != 0) {
                            commentButtonVisibility = photoCommentsEnabled ? View.VISIBLE : View.INVISIBLE;
                        }
                }
        }
        // 0x302 covers the content flag object, its field 10 and 0x200; fragment or social status
        // changes never refresh the flag icon.
        if ((dirtyFlags & 0x302L) != 0) {
                if (contentFlag != null) {
                    // A null content flag counts as not flagged, so the plain flag icon is shown.
                    flagStatus = contentFlag.getFlagStatus();
                }
                if ((dirtyFlags & 0x302L) != 0) {
                    if (flagStatus) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }

                // read contentFlag.flagStatus ? icon_flag_selected : icon_flag
                if (flagStatus) {
                    flagDrawable = DynamicUtil.getDrawableFromResource(flagButton, R.drawable.icon_flag_selected);
                }
                else {
                    flagDrawable = DynamicUtil.getDrawableFromResource(flagButton, R.drawable.icon_flag);
                }
        }
        // counts are only read when the matching feature is enabled
        if ((dirtyFlags & 0x800800L) != 0) {
                // Worked case: likes enabled with three likes gives hasLikes true; likes disabled
                // leaves 0x800000 unset, so hasLikes stays false whatever the count.
                if ((dirtyFlags & 0x800000L) != 0) {
                        if (socialStatus != null) {
                            likeCount = socialStatus.getLikeCount();
                        }
                        hasLikes = likeCount > 0;
                }
                if ((dirtyFlags & 0x800L) != 0) {
                        if (socialStatus != null) {
                            commentCount = socialStatus.getCommentCount();
                        }
                        hasComments = commentCount > 0;
                }
        }
        if ((dirtyFlags & 0x295L) != 0) {
                // Example: comments enabled with 0 comments gives false, so the label becomes
                // INVISIBLE; with 2 comments it becomes VISIBLE.
                showCommentLabel = photoCommentsEnabled ? hasComments : false;
                if ((dirtyFlags & 0x291L) != 0) {
                    if (showCommentLabel) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                if ((dirtyFlags & 0x291L) != 0) {
                    commentLabelVisibility = showCommentLabel ? View.VISIBLE : View.INVISIBLE;
                }
        }
        if ((dirtyFlags & 0x255L) != 0) {
                // Same rule for likes: the label shows only when likes are enabled and there is at
                // least one like.
                showLikeLabel = photoLikesEnabled ? hasLikes : false;
                if ((dirtyFlags & 0x251L) != 0) {
                    if (showLikeLabel) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if ((dirtyFlags & 0x251L) != 0) {
                    likeLabelVisibility = showLikeLabel ? View.VISIBLE : View.INVISIBLE;
                }
        }
        // batch finished

        if ((dirtyFlags & 0x210L) != 0) {
                // Button visibility changes only with the gallery component or a full rebind,
                // since 0x210 holds just those bits.
                this.commentButton.setVisibility(commentButtonVisibility);
                this.likeButton.setVisibility(likeButtonVisibility);
        }
        if ((dirtyFlags & 0x214L) != 0) {
                // setOnClick also sets clickable from its third argument, so a disabled feature
                // leaves the button unclickable even when a listener is attached.
                ViewBindingAdapter.setOnClick(this.commentButton, commentButtonClick, photoCommentsEnabled);
                ViewBindingAdapter.setOnClick(this.likeButton, likeButtonClick, photoLikesEnabled);
        }
        if ((dirtyFlags & 0x281L) != 0) {
                // Shows the string getScaledCountInString returned for the comment count read in
                // the first block.
                TextViewBindingAdapter.setText(this.commentLabel, commentCountText);
        }
        if ((dirtyFlags & 0x291L) != 0) {
                this.commentLabel.setVisibility(commentLabelVisibility);
        }
        if ((dirtyFlags & 0x295L) != 0) {
                // Clickable follows showCommentLabel, the same value that sets its visibility, so
                // the comment label responds only while it is visible.
                ViewBindingAdapter.setOnClick(this.commentLabel, commentLabelClick, showCommentLabel);
        }
        if ((dirtyFlags & 0x204L) != 0) {
                // Unlike the other views, the flag button gets a plain listener with no clickable
                // argument; a null fragment clears it.
                this.flagButton.setOnClickListener(flagButtonClick);
        }
        if ((dirtyFlags & 0x302L) != 0) {
                // The icon follows the content flag state computed above, plain when no flag
                // object is set.
                ImageViewBindingAdapter.setImageDrawable(this.flagButton, flagDrawable);
        }
        if ((dirtyFlags & 0x221L) != 0) {
                ImageViewBindingAdapter.setImageDrawable(this.likeButton, likeDrawable);
        }
        if ((dirtyFlags & 0x241L) != 0) {
                TextViewBindingAdapter.setText(this.likeLabel, likeCountText);
        }
        if ((dirtyFlags & 0x251L) != 0) {
                this.likeLabel.setVisibility(likeLabelVisibility);
        }
        if ((dirtyFlags & 0x255L) != 0) {
                // As with the comment label, the like label responds to clicks only while it is
                // shown.
                ViewBindingAdapter.setOnClick(this.likeLabel, likeLabelClick, showLikeLabel);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The fragment a click goes to; replaced by setValue on each pass that rebuilds this
         * listener.
         */
        private GalleryDetailsFragment value;
        public OnClickListenerImpl setValue(GalleryDetailsFragment value) {
            this.value = value;
            // Returning null for a null fragment lets the caller use the result directly as the
            // view's listener, which clears it.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to the fragment's like label handler; value is set before the instance is
            // attached, because executeBindings calls setValue only with a non-null fragment.
            this.value.onClickLikeLabel(arg0);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding to the fragment's comment button handler.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private GalleryDetailsFragment value;
        public OnClickListenerImpl1 setValue(GalleryDetailsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickCommentButton(arg0);
        }
    }
    /**
     * Same pattern, forwarding to the fragment's flag button handler.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private GalleryDetailsFragment value;
        public OnClickListenerImpl2 setValue(GalleryDetailsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickFlagButton(arg0);
        }
    }
    /**
     * Same pattern, forwarding to the fragment's like button handler.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private GalleryDetailsFragment value;
        public OnClickListenerImpl3 setValue(GalleryDetailsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickLikeButton(arg0);
        }
    }
    /**
     * Same pattern, forwarding to the fragment's comment label handler.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private GalleryDetailsFragment value;
        public OnClickListenerImpl4 setValue(GalleryDetailsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickCommentLabel(arg0);
        }
    }
    /**
     * Uses the default binding component, then inflates gallery_photo into root through
     * DataBindingUtil.
     */
    public static QMGalleryDetailsSocialStatusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static QMGalleryDetailsSocialStatusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (QMGalleryDetailsSocialStatusBinding)DataBindingUtil.inflate(inflater, R.layout.gallery_photo, root, attachToRoot, bindingComponent);
    }
    public static QMGalleryDetailsSocialStatusBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static QMGalleryDetailsSocialStatusBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no layout params from a container are applied, then checks
        // and binds the new root.
        return bind(inflater.inflate(R.layout.gallery_photo, null, false), bindingComponent);
    }
    public static QMGalleryDetailsSocialStatusBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static QMGalleryDetailsSocialStatusBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The root tag must be layout/gallery_photo_0; a view from any other layout fails here
        // with a RuntimeException that names the tag it had.
        if (!"layout/gallery_photo_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QMGalleryDetailsSocialStatusBinding(bindingComponent, view);
    }
}
