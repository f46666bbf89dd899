/*
 * Fills a list row's social-status line and its top-right image from four bound values. The line
 * shows a like count and a comment count as localized labels, joined by a hyphen. The row's text
 * colour comes from a stylesheet, and its start margin from a boolean. Every setter and every
 * observed-property callback ORs a bit into mDirtyFlags and requests a rebind. executeBindings
 * later takes those bits, computes only the outputs whose masks they hit, and writes the results
 * to the views. The static inflate and bind methods build an instance over the qm_event_widget
 * layout, and the constructor always starts by invalidating everything.
 */
package com.dralatix.conference.social.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.quickstart.localization.L;

public class QMEventSocialStatusBinding extends ViewDataBinding {

    /**
     * Null because the layout maps no included sub-layouts; it is passed straight to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry no binding expression but are exposed as fields, keyed by resource id to
     * their slot (6 to 20) in the array that mapBindings returns.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.multiTextLayout, 6);
        sViewsWithIds.put(R.id.timeIndicatorsLayout, 7);
        sViewsWithIds.put(R.id.multiTextRow1, 8);
        sViewsWithIds.put(R.id.upperRightIndicators, 9);
        sViewsWithIds.put(R.id.rightBadge, 10);
        sViewsWithIds.put(R.id.rowRightAction, 11);
        sViewsWithIds.put(R.id.rightOverflowMenu, 12);
        sViewsWithIds.put(R.id.leftRowContent, 13);
        sViewsWithIds.put(R.id.leftImage, 14);
        sViewsWithIds.put(R.id.textViewsLayout, 15);
        sViewsWithIds.put(R.id.multiTextRow2, 16);
        sViewsWithIds.put(R.id.multiTextRow3, 17);
        sViewsWithIds.put(R.id.multiTextRow4, 18);
        sViewsWithIds.put(R.id.multiTextRow5, 19);
        sViewsWithIds.put(R.id.socialStatusLayout, 20);
    }
    public final android.widget.ImageView leftImage;
    public final android.widget.LinearLayout leftRowContent;
    public final android.widget.RelativeLayout multiTextLayout;
    public final android.widget.TextView multiTextRow1;
    public final android.widget.TextView multiTextRow2;
    public final android.widget.TextView multiTextRow3;
    public final android.widget.TextView multiTextRow4;
    public final android.widget.TextView multiTextRow5;
    public final android.widget.TextView rightBadge;
    public final android.widget.ImageView rightOverflowMenu;
    public final android.widget.RelativeLayout rowRightAction;
    public final android.widget.TextView socialStatusCommentView;
    public final android.widget.TextView socialStatusHyphenText;
    public final android.widget.LinearLayout socialStatusLayout;
    public final android.widget.TextView socialStatusLikeView;
    public final android.widget.LinearLayout subSessionParent;
    public final android.widget.LinearLayout textViewsLayout;
    public final android.widget.RelativeLayout timeIndicatorsLayout;
    public final android.widget.ImageView topRightImage;
    public final android.widget.LinearLayout upperRightIndicators;
    public final android.widget.LinearLayout widgetBackground;
    /**
     * Starts as all bits set; the constructor's invalidateAll then narrows it to 0x80, a bit that
     * every output mask in executeBindings contains.
     */
    private long mDirtyFlags = -1L;
    /**
     * The four bound values. Only mSocialStatus (local field 0) and mMyScheduleStatus (local field
     * 1) are registered for change callbacks; stylesheet and margin changes are seen only through
     * their setters.
     */
    private com.dralatix.conference.social.model.QMSocialStatusObject mSocialStatus;
    private boolean mSubSessionMargin;
    private com.dralatix.qmstylesheet.QMStyleSheet mStylesheet;
    private com.dralatix.conference.myschedule.model.QMMyScheduleStatus mMyScheduleStatus;

    public QMEventSocialStatusBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observable local fields, matching the registration slots 0 and 1
        // used by the setters.
        super(bindingComponent, root, 2);
        // Maps 21 views from the root. Slots 0 to 5 are found by layout tags; slots 6 to 20 come
        // from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.leftImage = (android.widget.ImageView) bindings[14];
        this.leftRowContent = (android.widget.LinearLayout) bindings[13];
        this.multiTextLayout = (android.widget.RelativeLayout) bindings[6];
        this.multiTextRow1 = (android.widget.TextView) bindings[8];
        this.multiTextRow2 = (android.widget.TextView) bindings[16];
        this.multiTextRow3 = (android.widget.TextView) bindings[17];
        this.multiTextRow4 = (android.widget.TextView) bindings[18];
        this.multiTextRow5 = (android.widget.TextView) bindings[19];
        this.rightBadge = (android.widget.TextView) bindings[10];
        this.rightOverflowMenu = (android.widget.ImageView) bindings[12];
        this.rowRightAction = (android.widget.RelativeLayout) bindings[11];
        this.socialStatusCommentView = (android.widget.TextView) bindings[5];
        // Tags on the expression-bound views (slots 0 to 5) are cleared once they have been
        // mapped, so the views keep no binding marker.
        this.socialStatusCommentView.setTag(null);
        this.socialStatusHyphenText = (android.widget.TextView) bindings[4];
        this.socialStatusHyphenText.setTag(null);
        this.socialStatusLayout = (android.widget.LinearLayout) bindings[20];
        this.socialStatusLikeView = (android.widget.TextView) bindings[3];
        this.socialStatusLikeView.setTag(null);
        this.subSessionParent = (android.widget.LinearLayout) bindings[0];
        this.subSessionParent.setTag(null);
        this.textViewsLayout = (android.widget.LinearLayout) bindings[15];
        this.timeIndicatorsLayout = (android.widget.RelativeLayout) bindings[7];
        this.topRightImage = (android.widget.ImageView) bindings[2];
        this.topRightImage.setTag(null);
        this.upperRightIndicators = (android.widget.LinearLayout) bindings[9];
        this.widgetBackground = (android.widget.LinearLayout) bindings[1];
        this.widgetBackground.setTag(null);
        // Tags the root with this binding so it can later be found from the view.
        setRootTag(root);
        // Schedules the first full bind, so every view gets values even if no setter is ever
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x80 alone is enough because every mask tested in
                // executeBindings (0xb1, 0x91, 0xa1, 0x84, 0x88, 0xc2) includes it.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending; executeBindings is the only place that resets the
            // flags to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Dispatches on generated variable ids: 29 schedule status, 35 social status, 46 margin
        // flag, 45 stylesheet. For id 46 a null value throws NullPointerException when the Boolean
        // is unboxed.
        if (29 == variableId) {
            setMyScheduleStatus((com.dralatix.conference.myschedule.model.QMMyScheduleStatus) variable);
        }
        else if (35 == variableId) {
            setSocialStatus((com.dralatix.conference.social.model.QMSocialStatusObject) variable);
        }
        else if (46 == variableId) {
            setSubSessionMargin((Boolean) variable);
        }
        else if (45 == variableId) {
            setStylesheet((com.dralatix.qmstylesheet.QMStyleSheet) variable);
        }
        else {
            // An unknown id changes nothing and reports false, so the caller can tell that this
            // layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setSocialStatus(com.dralatix.conference.social.model.QMSocialStatusObject SocialStatus) {
        // Moves the change subscription in slot 0 to the new object, so later property changes on
        // it reach onFieldChange. Then 0x1 marks the whole object as replaced, which sets off
        // every like, comment and hyphen output.
        updateRegistration(0, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding itself under variable id 35, separately from the view
        // refresh that requestRebind schedules.
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    public com.dralatix.conference.social.model.QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }
    /**
     * No observer registration is needed for a plain boolean; bit 0x4 only triggers the margin
     * block (mask 0x84).
     */
    public void setSubSessionMargin(boolean SubSessionMargin) {
        this.mSubSessionMargin = SubSessionMargin;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }
    public boolean getSubSessionMargin() {
        return mSubSessionMargin;
    }
    /**
     * The stylesheet is not observed, so later changes inside the same object do not recolour the
     * text until this setter is called again; bit 0x8 drives only the colour block (mask 0x88).
     */
    public void setStylesheet(com.dralatix.qmstylesheet.QMStyleSheet Stylesheet) {
        this.mStylesheet = Stylesheet;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    public com.dralatix.qmstylesheet.QMStyleSheet getStylesheet() {
        return mStylesheet;
    }
    /**
     * Registers in slot 1 and sets 0x2. Both feed only the top-right image visibility (mask 0xc2).
     */
    public void setMyScheduleStatus(com.dralatix.conference.myschedule.model.QMMyScheduleStatus MyScheduleStatus) {
        updateRegistration(1, MyScheduleStatus);
        this.mMyScheduleStatus = MyScheduleStatus;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    public com.dralatix.conference.myschedule.model.QMMyScheduleStatus getMyScheduleStatus() {
        return mMyScheduleStatus;
    }

    /**
     * Called back for registered objects; local ids 0 and 1 match the slots used in
     * updateRegistration. Returning true asks for a rebind, and an unhandled id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSocialStatus((com.dralatix.conference.social.model.QMSocialStatusObject) object, fieldId);
            case 1 :
                return onChangeMyScheduleSt((com.dralatix.conference.myschedule.model.QMMyScheduleStatus) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a property change on the social status into a narrower dirty bit, so that only the
     * affected outputs are recomputed.
     */
    private boolean onChangeSocialStatus(com.dralatix.conference.social.model.QMSocialStatusObject SocialStatus, int fieldId) {
        switch (fieldId) {
            // Field 27 sets 0x10, which is inside 0x91 (like text and visibility) and 0xb1
            // (hyphen) but not 0xa1, so the comment label is left as it is.
            case 27 :
            {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            // Field 3 sets 0x20, which is inside 0xa1 (comment text and visibility) and 0xb1
            // (hyphen) but not 0x91.
            case 3 : {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            // Field id 0 means every property may have changed, so it reuses the whole-object bit
            // 0x1.
            case 0 : {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field 24 sets 0x40, and the whole-object id 0 sets 0x2; both are inside 0xc2, so either one
     * refreshes only topRightImage.
     */
    private boolean onChangeMyScheduleSt(com.dralatix.conference.myschedule.model.QMMyScheduleStatus MyScheduleStatus, int fieldId) {
        switch (fieldId) {
            case 24 :
            {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 0 : {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock. A setter that runs during
        // the bind then sets bits for a later pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value starts at a default. With a null socialStatus both counts stay 0, so the
        // like view, the comment view and the hyphen all end up GONE.
        float subSessionMarginStart = 0f;
        com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
        int commentViewVisibility = 0;
        boolean likeCountIsOne = false;
        int likeCount = 0;
        java.lang.String likesLabel = null;
        int subtitleColor = 0;
        int topRightImageVisibility = 0;
        boolean commentCountIsOne = false;
        boolean likeCountPositive = false;
        java.lang.String commentLabel = null;
        boolean isInMySchedule = false;
        int commentCount = 0;
        java.lang.String likeText = null;
        int hyphenVisibility = 0;
        java.lang.String commentText = null;
        java.lang.String likeLabel = null;
        boolean subSessionMargin = mSubSessionMargin;
        com.dralatix.qmstylesheet.QMStyleSheet stylesheet = mStylesheet;
        boolean commentCountPositive = false;
        com.dralatix.conference.myschedule.model.QMMyScheduleStatus myScheduleStatus = mMyScheduleStatus;
        java.lang.String commentsLabel = null;
        int likeViewVisibility = 0;

        // Bits 0x1, 0x10, 0x20 and 0x80 each need likeCount, because the hyphen depends on it even
        // when only the comments changed.
        if ((dirtyFlags & 0xb1L) != 0) {

                    if (socialStatus != null) {
                        // read socialStatus.likeCount
                        likeCount = socialStatus.getLikeCount();
                }
            // Records which like label will be needed in the local flags: 0x8000 for the singular
            // label (count 1) or 0x4000 for the plural. Only that one string is built later, at
            // the 0xc000 block.
            if ((dirtyFlags & 0x91L) != 0) {
                        // read socialStatus.likeCount == 1
                        likeCountIsOne = (likeCount) == (1);
                    if((dirtyFlags & 0x91L) != 0) {
                        if(likeCountIsOne) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }
            }
                        // read socialStatus.likeCount > 0
                        likeCountPositive = (likeCount) > (0);
                    // 0x200000 records that likes are positive. In that case the hyphen also needs
                    // commentCountPositive, so the 0x2c0000 block reads commentCount even when
                    // only the like field changed. With zero likes, the hyphen is false without
                    // reading comments.
                    if((dirtyFlags & 0xb1L) != 0) {
                        if(likeCountPositive) {
                                dirtyFlags |= 0x200000L;
                        }
                        else {
                                dirtyFlags |= 0x100000L;
                        }
                    }
            // These two bits only mark the like-positivity branch; nothing below tests them.
            if ((dirtyFlags & 0x91L) != 0) {
                        if(likeCountPositive) {
                                dirtyFlags |= 0x800000L;
                        }
                        else {
                                dirtyFlags |= 0x400000L;
                        }
            }
            if ((dirtyFlags & 0x91L) != 0) {
                        // read socialStatus.likeCount > 0 ? VISIBLE : GONE
                        likeViewVisibility = ((likeCountPositive) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Example: commentCount 3 gives commentCountIsOne false, which sets 0x40000 for the
            // plural label, and commentCountPositive true, which makes the view VISIBLE.
            if ((dirtyFlags & 0xa1L) != 0) {

                        if (socialStatus != null) {
                            // read socialStatus.commentCount
                            commentCount = socialStatus.getCommentCount();
                        }
                        // read socialStatus.commentCount == 1
                        commentCountIsOne = (commentCount) == (1);
                        // read socialStatus.commentCount > 0
                        commentCountPositive = (commentCount) > (0);
                    if((dirtyFlags & 0xa1L) != 0) {
                        if(commentCountIsOne) {
                                dirtyFlags |= 0x80000L;
                        }
                        else {
                                dirtyFlags |= 0x40000L;
                        }
                    }
                    if((dirtyFlags & 0xa1L) != 0) {
                        if(commentCountPositive) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }
                        // read socialStatus.commentCount > 0 ? VISIBLE : GONE
                        commentViewVisibility = ((commentCountPositive) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // 0x200 and 0x100 mark which margin branch was taken; the margin value itself comes from
        // the if/else below.
        if ((dirtyFlags & 0x84L) != 0) {


                    if((dirtyFlags & 0x84L) != 0) {
                        if(subSessionMargin) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }
                // getDimension returns the dimension in pixels as a float. When the flag is false
                // the margin is reset to 0 explicitly, so a recycled row does not keep an old
                // indent.
                if (subSessionMargin) {
                    subSessionMarginStart = widgetBackground.getResources().getDimension(com.drabevan.sdkui.R.dimen.standard_margins_between_items);
                } else {
                    subSessionMarginStart = 0f;
                }
        }
        // With a null stylesheet subtitleColor stays 0, and all three texts get colour value 0.
        if ((dirtyFlags & 0x88L) != 0) {


                if (stylesheet != null) {
                    // read stylesheet.subtitleColor
                    subtitleColor = stylesheet.getSubtitleColor();
                }
        }
        if ((dirtyFlags & 0xc2L) != 0) {


                    if (myScheduleStatus != null) {
                        // read myScheduleStatus.isInMySchedule
                        isInMySchedule = myScheduleStatus.getIsInMySchedule();
                }
                    // INVISIBLE rather than GONE keeps the image's space in the row when the event
                    // is not in the schedule.
                    if((dirtyFlags & 0xc2L) != 0) {
                        if(isInMySchedule) {
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x1000L;
                        }
                    }
                    // read myScheduleStatus.isInMySchedule ? VISIBLE : INVISIBLE
                    topRightImageVisibility = ((isInMySchedule) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // 0x2c0000 joins the two comment-label choices (0x80000 and 0x40000) with the
        // likes-positive bit (0x200000). commentCount is read again here because this block can
        // run without the 0xa1 block.
        if ((dirtyFlags & 0x2c0000L) != 0) {

                    if (socialStatus != null) {
                        // read socialStatus.commentCount
                        commentCount = socialStatus.getCommentCount();
                }
            // The count text is built only when a comment label is needed. For a count of 3 and
            // bit 0x40000 it becomes "3" and is passed to LABEL_COUNT_COMMENTS.
            if ((dirtyFlags & 0xc0000L) != 0) {

                        // read String.valueOf(socialStatus.commentCount)
                        java.lang.String commentCountString = java.lang.String.valueOf(commentCount);

                    if((dirtyFlags & 0x80000L) != 0) {
                        commentLabel = L.getString(getRoot().getContext(), L.LABEL_COUNT_COMMENT, commentCountString);
                    }
                    if((dirtyFlags & 0x40000L) != 0) {
                        commentsLabel = L.getString(getRoot().getContext(), L.LABEL_COUNT_COMMENTS, commentCountString);
                    }
            }
            // Recomputes commentCountPositive for the hyphen when the 0xa1 block did not run, for
            // example when only the like field changed.
            if ((dirtyFlags & 0x200000L) != 0) {
                        // read socialStatus.commentCount > 0
                        commentCountPositive = (commentCount) > (0);
                    if((dirtyFlags & 0xa1L) != 0) {
                        if(commentCountPositive) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }
            }
        }
        // At most one of the two like strings is built. Example: likeCount 1 set 0x8000, so only
        // likeLabel = L.getString(..., LABEL_LIKE, "1") is produced. A count of 0 still builds the
        // plural label with "0", even though that view will be GONE.
        if ((dirtyFlags & 0xc000L) != 0) {

                    // read String.valueOf(socialStatus.likeCount)
                    java.lang.String likeCountString = java.lang.String.valueOf(likeCount);

                if((dirtyFlags & 0x4000L) != 0) {
                    likesLabel = L.getString(getRoot().getContext(), L.LABEL_LIKES, likeCountString);
                }
                if((dirtyFlags & 0x8000L) != 0) {
                    likeLabel = L.getString(getRoot().getContext(), L.LABEL_LIKE, likeCountString);
                }
        }
        // Selects the string built under 0x8000 or 0x4000; the other one stays null and is never
        // shown.
        if ((dirtyFlags & 0x91L) != 0) {
                likeText = ((likeCountIsOne) ? (likeLabel) : (likesLabel));
        }
        if ((dirtyFlags & 0xa1L) != 0) {
                commentText = ((commentCountIsOne) ? (commentLabel) : (commentsLabel));
        }
        if ((dirtyFlags & 0xb1L) != 0) {
            // the hyphen is only shown when there are both likes and comments
            boolean hyphenVisible = ((likeCountPositive) ? (commentCountPositive) : (false));
            // These bits only mark the hyphen branch; the visibility below depends on the boolean
            // alone.
            if((dirtyFlags & 0xb1L) != 0) {
                if(hyphenVisible) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            hyphenVisibility = ((hyphenVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The view updates follow the same masks as the computations above, so a view is written
        // only when one of its inputs was dirty.
        if ((dirtyFlags & 0xa1L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.socialStatusCommentView, commentText);
            this.socialStatusCommentView.setVisibility(commentViewVisibility);
        }
        // The same subtitle colour is applied to all three social-status TextViews.
        if ((dirtyFlags & 0x88L) != 0) {
            this.socialStatusCommentView.setTextColor(subtitleColor);
            this.socialStatusHyphenText.setTextColor(subtitleColor);
            this.socialStatusLikeView.setTextColor(subtitleColor);
        }
        if ((dirtyFlags & 0xb1L) != 0) {
            this.socialStatusHyphenText.setVisibility(hyphenVisibility);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.socialStatusLikeView, likeText);
            this.socialStatusLikeView.setVisibility(likeViewVisibility);
        }
        // Only schedule-related bits reach the image, so like or comment updates leave its
        // visibility untouched.
        if ((dirtyFlags & 0xc2L) != 0) {
            this.topRightImage.setVisibility(topRightImageVisibility);
        }
        // The margin goes on widgetBackground, not on the root subSessionParent.
        if ((dirtyFlags & 0x84L) != 0) {
            QMEventWidget.setLayoutMarginStart(this.widgetBackground, subSessionMarginStart);
        }
    }
    /**
     * Uses the default DataBindingComponent; attachToRoot decides whether the inflated view is
     * added to root.
     */
    public static QMEventSocialStatusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static QMEventSocialStatusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<QMEventSocialStatusBinding>inflate(inflater, R.layout.qm_event_widget, root, attachToRoot, bindingComponent);
    }
    public static QMEventSocialStatusBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and no attachment, so any layout params from the XML that need a
     * parent are not applied.
     */
    public static QMEventSocialStatusBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.qm_event_widget, null, false), bindingComponent);
    }
    public static QMEventSocialStatusBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The root must carry the tag that the layout file gives it. Any other view, including one
     * from a different layout, gets a RuntimeException before a binding is built.
     */
    public static QMEventSocialStatusBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/qm_event_widget_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QMEventSocialStatusBinding(bindingComponent, view);
    }
}
