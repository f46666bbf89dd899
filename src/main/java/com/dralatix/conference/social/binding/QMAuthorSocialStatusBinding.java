/*
 * Binds one social status object to the author widget layout, showing a like-count text, a
 * comment-count text and a hyphen between them. setSocialStatus and observed property changes only
 * set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits,
 * reads the counts, picks singular or plural localized labels, and sets text and visibility on the
 * three status views. A view is hidden when its count is zero, and the hyphen shows only when both
 * counts are above zero. The static inflate and bind methods all end in the constructor, which
 * requests a full first bind.
 */
package com.dralatix.conference.social.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.view.View;

import com.dralatix.conference13.R;
import com.dralatix.quickstart.localization.L;

public class QMAuthorSocialStatusBinding extends ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * Maps each untagged view id to its slot in the bindings array; slots 0 to 3 are the tagged
     * views, which are found by their layout tags instead.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.multiTextLayout, 4);
        sViewsWithIds.put(R.id.leftImage, 5);
        sViewsWithIds.put(R.id.textViewsLayout, 6);
        sViewsWithIds.put(R.id.multiTextRow1, 7);
        sViewsWithIds.put(R.id.multiTextRow2, 8);
        sViewsWithIds.put(R.id.multiTextRow3, 9);
        sViewsWithIds.put(R.id.multiTextRow4, 10);
        sViewsWithIds.put(R.id.multiTextRow5, 11);
        sViewsWithIds.put(R.id.socialStatusLayout, 12);
        sViewsWithIds.put(R.id.rowRightAction, 13);
        sViewsWithIds.put(R.id.rightBadge, 14);
        sViewsWithIds.put(R.id.topRightImage, 15);
        sViewsWithIds.put(R.id.rightOverflowMenu, 16);
    }

    public final android.widget.ImageView leftImage;
    public final android.widget.RelativeLayout multiTextLayout;
    public final android.widget.TextView multiTextRow1;
    public final android.widget.TextView multiTextRow2;
    public final android.widget.TextView multiTextRow3;
    public final android.widget.TextView multiTextRow4;
    public final android.widget.TextView multiTextRow5;
    public final android.widget.TextView rightBadge;
    public final android.widget.ImageView rightOverflowMenu;
    public final android.widget.FrameLayout rowRightAction;
    public final android.widget.TextView socialStatusCommentView;
    public final android.widget.TextView socialStatusHyphenText;
    public final android.widget.LinearLayout socialStatusLayout;
    public final android.widget.TextView socialStatusLikeView;
    public final android.widget.LinearLayout textViewsLayout;
    public final android.widget.ImageView topRightImage;
    public final android.widget.RelativeLayout widgetBackground;
    public final android.view.View widgetSectionLayout;
    // variables
    private com.dralatix.conference.social.model.QMSocialStatusObject mSocialStatus;
    /**
     * Bit 0x1 means the status object or all of its properties changed, 0x4 and 0x8 each mean one
     * observed property changed, and 0x10 means a full rebind; the initial -1 keeps the flags
     * non-zero even before the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public QMAuthorSocialStatusBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed objects; setSocialStatus registers the status object in
        // slot 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.leftImage = (android.widget.ImageView) bindings[5];
        this.multiTextLayout = (android.widget.RelativeLayout) bindings[4];
        this.multiTextRow1 = (android.widget.TextView) bindings[7];
        this.multiTextRow2 = (android.widget.TextView) bindings[8];
        this.multiTextRow3 = (android.widget.TextView) bindings[9];
        this.multiTextRow4 = (android.widget.TextView) bindings[10];
        this.multiTextRow5 = (android.widget.TextView) bindings[11];
        this.rightBadge = (android.widget.TextView) bindings[14];
        this.rightOverflowMenu = (android.widget.ImageView) bindings[16];
        this.rowRightAction = (android.widget.FrameLayout) bindings[13];
        this.socialStatusCommentView = (android.widget.TextView) bindings[3];
        // The tags used to locate these views are cleared once the views are found.
        this.socialStatusCommentView.setTag(null);
        this.socialStatusHyphenText = (android.widget.TextView) bindings[2];
        this.socialStatusHyphenText.setTag(null);
        this.socialStatusLayout = (android.widget.LinearLayout) bindings[12];
        this.socialStatusLikeView = (android.widget.TextView) bindings[1];
        this.socialStatusLikeView.setTag(null);
        this.textViewsLayout = (android.widget.LinearLayout) bindings[6];
        this.topRightImage = (android.widget.ImageView) bindings[15];
        // Slot 0 is the root view, so widgetBackground and widgetSectionLayout are the same view
        // held under two types.
        this.widgetBackground = (android.widget.RelativeLayout) bindings[0];
        this.widgetBackground.setTag(null);
        this.widgetSectionLayout = (android.view.View) bindings[0];
        this.widgetSectionLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x10 rather than OR-ing it in is enough, because every mask tested in
            // executeBindings includes 0x10, so all three views are rebound.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Id 34 is accepted and reported as handled but has no effect; any id other than 34
            // and 35 returns false.
            case 34:
                // socialComponent is not used by this layout
                break;
            case 35:
                setSocialStatus((com.dralatix.conference.social.model.QMSocialStatusObject) variable);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * No-op pair matching variable 34: the setter stores nothing and the getter always returns
     * null.
     */
    public void setSocialComponent(com.dralatix.conference.social.QMSocialComponent SocialComponent) {
    }
    public com.dralatix.conference.social.QMSocialComponent getSocialComponent() {
        return null;
    }

    public void setSocialStatus(com.dralatix.conference.social.model.QMSocialStatusObject SocialStatus) {
        // Registering first routes later property changes on this object to onFieldChange under
        // local id 0; bit 0x1 then makes the next bind recompute all three views.
        updateRegistration(0, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property 35 is announced so observers of this binding see the new status, and the rebind
        // is only scheduled rather than run here.
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    public com.dralatix.conference.social.model.QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSocialStatus((com.dralatix.conference.social.model.QMSocialStatusObject) object, fieldId);
        }
        return false;
    }
    /**
     * Property 0 marks the whole object dirty (0x1). Property 27 sets 0x4, which falls only in the
     * like mask 0x15 and the hyphen mask 0x1d. Property 3 sets 0x8, which falls only in the
     * comment mask 0x19 and the hyphen mask. Any other property returns false and causes no
     * rebind.
     */
    private boolean onChangeSocialStatus(com.dralatix.conference.social.model.QMSocialStatusObject SocialStatus, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 27: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 3: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change that arrives while the views
        // are being set adds fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
        // These defaults stand for a null status: both counts stay 0 and both labels stay null, so
        // the later checks compute visibility 8 and hide all three views.
        int viewCommentVISIBLEViewGONE = 0;
        boolean socialStatusLikeCountIsOne = false;
        int socialStatusLikeCount = 0;
        java.lang.String socialStatusLabelLikes = null;
        boolean socialStatusCommentCountIsOne = false;
        boolean socialStatusShowLikes = false;
        java.lang.String socialStatusLabelComment = null;
        int socialStatusCommentCount = 0;
        java.lang.String socialStatusLikeText = null;
        int viewHyphenVISIBLEViewGONE = 0;
        java.lang.String socialStatusCommentText = null;
        java.lang.String socialStatusLabelLike = null;
        boolean socialStatusShowComments = false;
        java.lang.String socialStatusLabelComments = null;
        int viewLikeVISIBLEViewGONE = 0;

        // Bits above 0x10 are set only on this local copy, to record which branch each condition
        // took, so later blocks build just the label that is shown. For example, likeCount 1 sets
        // 0x100 and only the singular like label is built.
        if ((dirtyFlags & 0x1dL) != 0) {
            if (socialStatus != null) {
                // read socialStatus.likeCount
                socialStatusLikeCount = socialStatus.getLikeCount();
            }
            if ((dirtyFlags & 0x15L) != 0) {
                // read socialStatus.likeCount == 1
                socialStatusLikeCountIsOne = (socialStatusLikeCount) == (1);
                if((dirtyFlags & 0x15L) != 0) {
                    if(socialStatusLikeCountIsOne) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }
            // read (socialStatus.likeCount) > (0)
            socialStatusShowLikes = (socialStatusLikeCount) > (0);
            // 0x4000 records that likes are shown; the 0x5800 block uses it to read the comment
            // count for the hyphen even when only the like property changed.
            if((dirtyFlags & 0x1dL) != 0) {
                if(socialStatusShowLikes) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x15L) != 0) {
                if(socialStatusShowLikes) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            if((dirtyFlags & 0x15L) != 0) {
                // read (socialStatus.likeCount) > (0) ? View.VISIBLE : View.GONE
                viewLikeVISIBLEViewGONE = ((socialStatusShowLikes) ?(0):(8));
            }
            // The comment count is read only when the object, the comment property or everything
            // is dirty; a commentCount of 3 sets 0x800 (plural) and 0x40 (shown) and gives
            // visibility 0.
            if ((dirtyFlags & 0x19L) != 0) {
                if (socialStatus != null) {
                    // read socialStatus.commentCount
                    socialStatusCommentCount = socialStatus.getCommentCount();
                }
                // read socialStatus.commentCount == 1
                socialStatusCommentCountIsOne = (socialStatusCommentCount) == (1);
                // read (socialStatus.commentCount) > (0)
                socialStatusShowComments = (socialStatusCommentCount) > (0);
                if((dirtyFlags & 0x19L) != 0) {
                    if(socialStatusCommentCountIsOne) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if((dirtyFlags & 0x19L) != 0) {
                    if(socialStatusShowComments) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // read (socialStatus.commentCount) > (0) ? View.VISIBLE : View.GONE
                viewCommentVISIBLEViewGONE = ((socialStatusShowComments) ?(0):(8));
            }
        }
        // When only property 27 changed (bit 0x4), the block above skipped the comment count; if
        // likes are shown (0x4000), the count is read here so the hyphen can still be decided.
        // Bits 0x800 and 0x1000 are set only where the comment count was read above, so the
        // comment labels are built only then.
        if ((dirtyFlags & 0x5800L) != 0) {
            if (socialStatus != null) {
                // read socialStatus.commentCount
                socialStatusCommentCount = socialStatus.getCommentCount();
            }
            if ((dirtyFlags & 0x1800L) != 0) {
                // The count is passed as a string argument to the localized label lookup.
                java.lang.String socialStatusCommentCountString = java.lang.String.valueOf(socialStatusCommentCount);
                if ((dirtyFlags & 0x1000L) != 0) {
                    // read L.LABEL_COUNT_COMMENT with socialStatus.commentCount
                    socialStatusLabelComment = L.getString(getRoot().getContext(), L.LABEL_COUNT_COMMENT, socialStatusCommentCountString);
                }
                if ((dirtyFlags & 0x800L) != 0) {
                    // read L.LABEL_COUNT_COMMENTS with socialStatus.commentCount
                    socialStatusLabelComments = L.getString(getRoot().getContext(), L.LABEL_COUNT_COMMENTS, socialStatusCommentCountString);
                }
            }
            if ((dirtyFlags & 0x4000L) != 0) {
                // read (socialStatus.commentCount) > (0)
                socialStatusShowComments = (socialStatusCommentCount) > (0);
                if((dirtyFlags & 0x19L) != 0) {
                    if(socialStatusShowComments) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
            }
        }
        // Only the chosen like label is built: 0x100 for a count of exactly 1, and 0x80 for any
        // other count, including 0.
        if ((dirtyFlags & 0x180L) != 0) {
            java.lang.String socialStatusLikeCountString = java.lang.String.valueOf(socialStatusLikeCount);
            if ((dirtyFlags & 0x80L) != 0) {
                // read L.LABEL_LIKES with socialStatus.likeCount
                socialStatusLabelLikes = L.getString(getRoot().getContext(), L.LABEL_LIKES, socialStatusLikeCountString);
            }
            if ((dirtyFlags & 0x100L) != 0) {
                // read L.LABEL_LIKE with socialStatus.likeCount
                socialStatusLabelLike = L.getString(getRoot().getContext(), L.LABEL_LIKE, socialStatusLikeCountString);
            }
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // read (socialStatus.likeCount == 1) ? L.LABEL_LIKE : L.LABEL_LIKES
            socialStatusLikeText = ((socialStatusLikeCountIsOne) ?(socialStatusLabelLike):(socialStatusLabelLikes));
        }
        // With likeCount 1 and commentCount 3, the views get the singular like label built with
        // "1" and the plural comment label built with "3".
        if ((dirtyFlags & 0x19L) != 0) {
            // read (socialStatus.commentCount == 1) ? L.LABEL_COUNT_COMMENT : L.LABEL_COUNT_COMMENTS
            socialStatusCommentText = ((socialStatusCommentCountIsOne) ?(socialStatusLabelComment):(socialStatusLabelComments));
        }
        // The hyphen needs both counts above zero: 2 likes and 0 comments give false and
        // visibility 8, so only the like text shows.
        if ((dirtyFlags & 0x1dL) != 0) {
            // read (socialStatus.likeCount) > (0) ? (socialStatus.commentCount) > (0) : false
            boolean socialStatusCommentsShowHyphen = socialStatusShowLikes ? socialStatusShowComments : false;
            if((dirtyFlags & 0x1dL) != 0) {
                if(socialStatusCommentsShowHyphen) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            viewHyphenVISIBLEViewGONE = ((socialStatusCommentsShowHyphen) ?(0):(8));
        }
        // Each view is written only when its mask matched, so a like-only change leaves the
        // comment text and its visibility untouched.
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.socialStatusCommentView, socialStatusCommentText);
            this.socialStatusCommentView.setVisibility(viewCommentVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1dL) != 0) {
            this.socialStatusHyphenText.setVisibility(viewHyphenVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.socialStatusLikeView, socialStatusLikeText);
            this.socialStatusLikeView.setVisibility(viewLikeVISIBLEViewGONE);
        }
    }
    public static QMAuthorSocialStatusBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Overloads without a binding component fall back to the default one; those taking a
        // parent delegate to DataBindingUtil, while the others inflate a detached view and go
        // through bind.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static QMAuthorSocialStatusBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return DataBindingUtil.<QMAuthorSocialStatusBinding>inflate(inflater, com.dralatix.conference13.R.layout.qm_author_widget, root, attachToRoot, bindingComponent);
    }
    public static QMAuthorSocialStatusBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static QMAuthorSocialStatusBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dralatix.conference13.R.layout.qm_author_widget, null, false), bindingComponent);
    }
    public static QMAuthorSocialStatusBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static QMAuthorSocialStatusBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout tag; a view from any other layout makes bind throw
        // before any view is mapped.
        if (!"layout/qm_author_widget_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QMAuthorSocialStatusBinding(bindingComponent, view);
    }
}
