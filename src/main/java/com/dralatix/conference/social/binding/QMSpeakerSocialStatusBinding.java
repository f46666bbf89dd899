/*
 * Binds a speaker widget row to a QMSocialStatusObject and keeps the like text, the comment text
 * and the separator between them in step with the object's counts. The setter stores the object,
 * registers it for change callbacks and marks it dirty. Property-change callbacks arrive through
 * onFieldChange and set narrower dirty bits. executeBindings later snapshots those bits, reads the
 * like and comment counts, picks singular or plural localized labels and applies text and
 * visibility to the three bound text views. Static inflate and bind factories create the binding
 * from the qm_speaker_widget layout.
 */
package com.dralatix.conference.social.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.localization.L;

/**
 * Dirty bits in mDirtyFlags select which views are refreshed. 0x1 means a new or wholly changed
 * status object, 0x4 means property 27 changed, 0x8 means property 3 changed, and 0x10 means
 * everything.
 */
public class QMSpeakerSocialStatusBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to their slot in the array that mapBindings fills, so views without
     * binding expressions can be exposed as fields. Slots 0 to 3 are left for the tagged views
     * that take bound values.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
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
    // views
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
    /**
     * Shows the localized comment count; it is hidden when the count is not positive.
     */
    public final android.widget.TextView socialStatusCommentView;
    /**
     * Separator that is visible only when both the like view and the comment view are visible.
     */
    public final android.widget.TextView socialStatusHyphenText;
    public final android.widget.LinearLayout socialStatusLayout;
    /**
     * Shows the localized like count; it is hidden when the count is not positive.
     */
    public final android.widget.TextView socialStatusLikeView;
    public final android.widget.LinearLayout textViewsLayout;
    public final android.widget.ImageView topRightImage;
    public final android.widget.RelativeLayout widgetBackground;
    public final android.view.View widgetSectionLayout;
    // variables
    private QMSocialStatusObject mSocialStatus;
    /**
     * Starts at all bits set so that hasPendingBindings reports work before the first bind. The
     * constructor then narrows it to 0x10 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    /**
     * The 1 passed to super reserves one observable slot, which setSocialStatus fills with
     * updateRegistration(0, ...).
     */
    public QMSpeakerSocialStatusBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // mapBindings walks the view tree and places 17 views into slots, either by their binding
        // tags or by the id table above. The casts below rely on that slot order.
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
        this.socialStatusCommentView.setTag(null);
        this.socialStatusHyphenText = (android.widget.TextView) bindings[2];
        this.socialStatusHyphenText.setTag(null);
        this.socialStatusLayout = (android.widget.LinearLayout) bindings[12];
        this.socialStatusLikeView = (android.widget.TextView) bindings[1];
        this.socialStatusLikeView.setTag(null);
        this.textViewsLayout = (android.widget.LinearLayout) bindings[6];
        this.topRightImage = (android.widget.ImageView) bindings[15];
        this.widgetBackground = (android.widget.RelativeLayout) bindings[0];
        this.widgetBackground.setTag(null);
        this.widgetSectionLayout = (android.view.View) bindings[0];
        this.widgetSectionLayout.setTag(null);
        setRootTag(root);
        // Forces a full first bind so that the views never show layout defaults for the counts.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x10 falls inside every mask that executeBindings tests (0x15, 0x19, 0x1d), so
                // the next pass recomputes all three views.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether the id names a variable of this layout. Id 35 stores the status object; id
     * 34 is accepted but stores nothing.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            switch (variableId) {
        case 34 :
                variableSet = true;
            break;
        case 35 :
            setSocialStatus((QMSocialStatusObject) variable);
                variableSet = true;
            break;
        default:
            variableSet = false;
            break;
    }
        return variableSet;
    }

    public void setSocialComponent(QMSocialComponent SocialComponent) {
    }
    public QMSocialComponent getSocialComponent() {
        return null;
    }
    /**
     * Replacing the object sets bit 0x1, which is part of both the like mask and the comment mask,
     * so both counts are read again on the next pass.
     */
    public void setSocialStatus(QMSocialStatusObject SocialStatus) {
        // Moves the change listener from the old object to the new one in slot 0, so that later
        // property changes reach onFieldChange with localFieldId 0.
        updateRegistration(0, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding itself that variable 35 changed, then schedules
        // executeBindings rather than binding at once.
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    public QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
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
     * Turns a property id of the status object into a dirty bit. Id 27 sets 0x4, which only the
     * like mask covers, and id 3 sets 0x8, which only the comment mask covers. Returning true
     * tells the base class that a rebind is needed.
     */
    private boolean onChangeSocialStatus(QMSocialStatusObject SocialStatus, int fieldId) {
        switch (fieldId) {
            case 27 :
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            case 3 :
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            // Field id 0 signals that every property may have changed, so it reuses 0x1 and
            // refreshes both views.
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }


    /**
     * Worked example with likeCount 1, commentCount 3 and bits 0x10. The pass adds 0x100 because
     * likes equal 1 and adds 0x4000 and 0x40 because both counts are positive. It adds 0x800
     * because comments are not 1. It then builds LABEL_LIKE with "1" and LABEL_COUNT_COMMENTS with
     * "3" and shows the like view, the hyphen and the comment view.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the pending bits and clears them under the lock. Changes that arrive while binding
        // set fresh bits in mDirtyFlags and cause another pass, and are not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        QMSocialStatusObject socialStatus = mSocialStatus;
        int socialStatusLikeCountInt1 = 0;
        boolean socialStatusLikeCount1Int31Int = false;
        boolean socialStatusLikeCountInt2Int = false;
        int socialStatusLikeViewVisibleGoneMSocialStatusLikeCountIntViewGONEInt = 0;
        int socialStatusCommentCountInt2 = 0;
        boolean socialStatusCommentCountInt2Int = false;
        boolean socialStatusCommentCountInt1 = false;
        java.lang.String socialStatusLikeCountLikeLikeInt = null;
        java.lang.String socialStatusLikeCountLikeLikesLikeCountInt = null;
        java.lang.String commentLikeCommentCountStringCommentCountInt = null;
        java.lang.String socialStatusCommentCountLikeCommentCountInt = null;
        java.lang.String socialStatusLikeCountLikeLikeLikeCommentLikeCommentCountStringCommentCountInt = null;
        java.lang.String socialStatusCommentCountLikeCommentLikeCommentCountStringCommentCountInt = null;

        // 0x1d covers the object, property 27, property 3 and full invalidation. The bits that
        // follow (0x80, 0x100, 0x2000 and the others) are set only on the local copy to record
        // which derived value branch applies in this pass.
        if ((dirtyFlags & 0x1dL) != 0) {
            // With a null status object both counts stay 0, so the like view, the comment view and
            // the hyphen all end up GONE.
            if (socialStatus != null) {
                // read socialStatus.likeCount
                socialStatusLikeCountInt1 = socialStatus.getLikeCount();
            }
            // 0x15 is the like mask: a new object, property 27 or full invalidation. Bit 0x100
            // later selects LABEL_LIKE and bit 0x80 selects LABEL_LIKES.
            if ((dirtyFlags & 0x15L) != 0) {
                // read socialStatus.likeCount == 1
                socialStatusLikeCount1Int31Int = (socialStatusLikeCountInt1) == (1);
                if ((dirtyFlags & 0x15L) != 0) {
                    if (socialStatusLikeCount1Int31Int) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }
            // read socialStatus.likeCount > 0
            socialStatusLikeCountInt2Int = (socialStatusLikeCountInt1) > (0);
            // Records the sign of the like count: 0x4000 when positive, which later triggers a
            // second read of the comment count, and 0x2000 otherwise.
            if ((dirtyFlags & 0x1dL) != 0) {
                if (socialStatusLikeCountInt2Int) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x15L) != 0) {
                if (socialStatusLikeCountInt2Int) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            if ((dirtyFlags & 0x15L) != 0) {
                // The like view is collapsed for a count of 0 or below, not merely hidden, so it
                // takes no space in the row.
                socialStatusLikeViewVisibleGoneMSocialStatusLikeCountIntViewGONEInt = (socialStatusLikeCountInt2Int) ? View.VISIBLE : View.GONE;
            }
            // 0x19 is the comment mask: a new object, property 3 or full invalidation. A count of
            // exactly 1 sets 0x1000 for the singular label, any other count sets 0x800 for the
            // plural, and a positive count sets 0x40.
            if ((dirtyFlags & 0x19L) != 0) {
                if (socialStatus != null) {
                    // read socialStatus.commentCount
                    socialStatusCommentCountInt2 = socialStatus.getCommentCount();
                }
                // read socialStatus.commentCount == 1
                socialStatusCommentCountInt2Int = (socialStatusCommentCountInt2) == (1);
                // read socialStatus.commentCount > 0
                socialStatusCommentCountInt1 = (socialStatusCommentCountInt2) > (0);
                if ((dirtyFlags & 0x19L) != 0) {
                    if (socialStatusCommentCountInt2Int) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if ((dirtyFlags & 0x19L) != 0) {
                    if (socialStatusCommentCountInt1) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
            }
        }
        // 0x5800 holds either label bit or a positive like count. The comment count is read again
        // here because when only property 27 changed the earlier block skipped it, and the hyphen
        // still needs the current comment count.
        if ((dirtyFlags & 0x5800L) != 0) {
            if (socialStatus != null) {
                // read socialStatus.commentCount
                socialStatusCommentCountInt2 = socialStatus.getCommentCount();
            }
            // Only one of the two comment label bits is set in a pass, so only the label that will
            // be shown is built. The count is passed as its decimal string, for example "3".
            if ((dirtyFlags & 0x1800L) != 0) {
                java.lang.String commentCountString = String.valueOf(socialStatusCommentCountInt2);
                if ((dirtyFlags & 0x1000L) != 0) {
                    commentLikeCommentCountStringCommentCountInt = L.getString(getRoot().getContext(), L.LABEL_COUNT_COMMENT, commentCountString);
                }
                if ((dirtyFlags & 0x800L) != 0) {
                    socialStatusCommentCountLikeCommentCountInt = L.getString(getRoot().getContext(), L.LABEL_COUNT_COMMENTS, commentCountString);
                }
            }
            if ((dirtyFlags & 0x4000L) != 0) {
                // read socialStatus.commentCount > 0
                socialStatusCommentCountInt1 = (socialStatusCommentCountInt2) > (0);
                if ((dirtyFlags & 0x19L) != 0) {
                    if (socialStatusCommentCountInt1) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
            }
        }
        // Builds the like label the same way: 0x100 for a count of exactly 1 and 0x80 for any
        // other count, including 0 and negative values.
        if ((dirtyFlags & 0x180L) != 0) {
            java.lang.String likeCountString = String.valueOf(socialStatusLikeCountInt1);
            if ((dirtyFlags & 0x80L) != 0) {
                socialStatusLikeCountLikeLikesLikeCountInt = L.getString(getRoot().getContext(), L.LABEL_LIKES, likeCountString);
            }
            if ((dirtyFlags & 0x100L) != 0) {
                socialStatusLikeCountLikeLikeInt = L.getString(getRoot().getContext(), L.LABEL_LIKE, likeCountString);
            }
        }
        // Picks the like label that the branch above built; the other one stays null and is never
        // used.
        if ((dirtyFlags & 0x15L) != 0) {
            // read socialStatus.likeCount == 1 ? LABEL_LIKE : LABEL_LIKES
            socialStatusLikeCountLikeLikeLikeCommentLikeCommentCountStringCommentCountInt = (socialStatusLikeCount1Int31Int) ? socialStatusLikeCountLikeLikeInt : socialStatusLikeCountLikeLikesLikeCountInt;
        }
        // Picks the comment label in the same way, keyed on commentCount == 1.
        if ((dirtyFlags & 0x19L) != 0) {
            // read socialStatus.commentCount == 1 ? LABEL_COUNT_COMMENT : LABEL_COUNT_COMMENTS
            socialStatusCommentCountLikeCommentLikeCommentCountStringCommentCountInt = (socialStatusCommentCountInt2Int) ? commentLikeCommentCountStringCommentCountInt : socialStatusCommentCountLikeCommentCountInt;
        }
        if ((dirtyFlags & 0x1dL) != 0) {
            if ((dirtyFlags & 0x1dL) != 0) {
                if ((socialStatusLikeCountInt2Int) && (socialStatusCommentCountInt1)) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
        }
        // Updates the comment view only when the comment mask is dirty, so a change to property 27
        // alone leaves its text untouched.
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.socialStatusCommentView, socialStatusCommentCountLikeCommentLikeCommentCountStringCommentCountInt);
            this.socialStatusCommentView.setVisibility((socialStatusCommentCountInt1) ? (View.VISIBLE) : (View.GONE));
        }
        // Uses the wider mask 0x1d because the hyphen depends on both counts.
        if ((dirtyFlags & 0x1dL) != 0) {
            // the hyphen is only shown when both likes and comments are shown
            this.socialStatusHyphenText.setVisibility(((socialStatusLikeCountInt2Int) && ((socialStatusCommentCountInt1))) ? (View.VISIBLE) : (View.GONE));
        }
        // Applies the like label and the visibility that was computed under the same 0x15 mask, so
        // the two always come from the same read of the count.
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.socialStatusLikeView, socialStatusLikeCountLikeLikeLikeCommentLikeCommentCountStringCommentCountInt);
            this.socialStatusLikeView.setVisibility(socialStatusLikeViewVisibleGoneMSocialStatusLikeCountIntViewGONEInt);
        }
    }
	/**
	 * Inflates qm_speaker_widget through DataBindingUtil using the default binding component and
	 * the given parent and attach flag.
	 */
	public static QMSpeakerSocialStatusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
    public static QMSpeakerSocialStatusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (QMSpeakerSocialStatusBinding)DataBindingUtil.inflate(inflater, R.layout.qm_speaker_widget, root, attachToRoot, bindingComponent);
    }
	public static QMSpeakerSocialStatusBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}
    public static QMSpeakerSocialStatusBinding inflate(LayoutInflater inflater, DataBindingComponent  bindingComponent) {
        // Inflates with no parent and then binds the resulting root, so no parent layout params
        // are applied.
        return bind(inflater.inflate(R.layout.qm_speaker_widget, null, false), bindingComponent);
    }
	public static QMSpeakerSocialStatusBinding bind(View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}
	public static QMSpeakerSocialStatusBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any root that does not carry the layout tag of qm_speaker_widget, which stops a
        // binding from being built on an unrelated view hierarchy and cast to the wrong slots.
        if (!"layout/qm_speaker_widget_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QMSpeakerSocialStatusBinding(bindingComponent, view);
    }
}
