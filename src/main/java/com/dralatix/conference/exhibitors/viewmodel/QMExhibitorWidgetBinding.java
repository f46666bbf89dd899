/*
 * Binds the exhibitor widget layout to a social status object. It shows the like count as a
 * localized label in socialStatusTextView and hides that view when the count is not positive. The
 * constructor maps six views, then invalidateAll marks the binding dirty and requests a rebind.
 * setSocialStatus and change notifications from the observed object set bits in mDirtyFlags.
 * executeBindings later takes and clears those bits and updates the text view only when one of the
 * low three bits was set. The remaining views are exposed as fields for callers to fill.
 */
package com.dralatix.conference.exhibitors.viewmodel;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.localization.L;

public class QMExhibitorWidgetBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.actionView, 2);
        sViewsWithIds.put(R.id.imageView, 3);
        sViewsWithIds.put(R.id.textView1, 4);
        sViewsWithIds.put(R.id.textView2, 5);
    }
    // views
    public final android.widget.LinearLayout actionView;
    public final android.widget.ImageView imageView;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.TextView socialStatusTextView;
    public final android.widget.TextView textView1;
    public final android.widget.TextView textView2;
    public final android.view.View widgetSectionLayout;
    // variables
    private QMSocialStatusObject mSocialStatus;

    /**
     * Starts at -1 so hasPendingBindings reports pending work. Bit 0x1 means a new or wholly
     * changed social status, 0x2 a change reported for field 27, and 0x4 a full invalidation. Bits
     * 0x8 to 0x40 are set only on the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1;

    public QMExhibitorWidgetBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The trailing 1 reserves one observed-object slot, which setSocialStatus fills as slot 0.
        super(bindingComponent,root, 1);
        final Object[] bindings = mapBindings(bindingComponent,root, 6, sIncludes, sViewsWithIds);
        this.actionView = (android.widget.LinearLayout) bindings[2];
        this.imageView = (android.widget.ImageView) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.socialStatusTextView = (android.widget.TextView) bindings[1];
        this.socialStatusTextView.setTag(null);
        this.textView1 = (android.widget.TextView) bindings[4];
        this.textView2 = (android.widget.TextView) bindings[5];
        this.widgetSectionLayout = (android.view.View) bindings[0];
        this.widgetSectionLayout.setTag(null);


        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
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
     * Only variable id 35 is handled; any other id returns false, telling the caller the variable
     * was not set here.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case 35 :
                setSocialStatus((QMSocialStatusObject) variable);
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    public void setSocialStatus(QMSocialStatusObject SocialStatus) {
        // Registering in slot 0 routes later change notifications from this object to
        // onFieldChange with localFieldId 0.
        updateRegistration(0, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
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
     * Field id 0 marks the whole object and field 27 a single property; both return true so a
     * rebind follows, while other field ids are ignored.
     */
    private boolean onChangeSocialStatus(QMSocialStatusObject SocialStatus, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 27: {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are copied and cleared inside the lock, so a change that arrives during the
            // bind sets fresh bits for the next pass and is not lost.
            mDirtyFlags = 0;
        }
        QMSocialStatusObject socialStatus = mSocialStatus;
        int socialStatusLikeCount = 0;
        boolean socialStatusLikeCountIsOne = false;
        java.lang.String socialStatusLikesLabel = null;
        java.lang.String javaLangStringSocialStatusGetLikeCount = null;
        java.lang.String socialStatusLikeLabel = null;
        java.lang.String socialStatusLikeCountLabel = null;
        int socialStatusLikeCountVisibility = 0;

        if ((dirtyFlags & 0x7L) != 0) {



                // A null social status is read as zero likes, which hides the label.
                if (socialStatus != null) {
                    // read socialStatus.likeCount
                    socialStatusLikeCount = socialStatus.getLikeCount();
                }


                // read socialStatus.getLikeCount() == 1
                socialStatusLikeCountIsOne = (socialStatusLikeCount) == (1);
                // read socialStatus.getLikeCount() > 0
                boolean socialStatusLikeCountIsPositive = (socialStatusLikeCount) > (0);
            // Exactly one of 0x10 (singular) or 0x8 (plural) is added to the local flags, and
            // likewise 0x40 or 0x20 for visibility; the label lookups below then build only the
            // string that is needed.
            if((dirtyFlags & 0x7L) != 0) {
                if(socialStatusLikeCountIsOne) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(socialStatusLikeCountIsPositive) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }


            // read socialStatus.getLikeCount() > 0 ? View.VISIBLE : View.GONE
            socialStatusLikeCountVisibility = ((socialStatusLikeCountIsPositive) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Whenever a low bit was dirty, one of 0x8 and 0x10 has just been set, so this block runs
        // on every real rebind. A count of 3 sets 0x8 and formats the plural label with "3"; a
        // count of 1 sets 0x10 and formats the singular label with "1".
        if ((dirtyFlags & 0x18L) != 0) {


                javaLangStringSocialStatusGetLikeCount = java.lang.String.valueOf(socialStatusLikeCount);


            if((dirtyFlags & 0x8L) != 0) {
                socialStatusLikesLabel = L.getString(getRoot().getContext(), L.LABEL_LIKES,javaLangStringSocialStatusGetLikeCount);
            }
            if((dirtyFlags & 0x10L) != 0) {
                socialStatusLikeLabel = L.getString(getRoot().getContext(), L.LABEL_LIKE,javaLangStringSocialStatusGetLikeCount);
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {


                // singular label for exactly one like, plural otherwise
                socialStatusLikeCountLabel = ((socialStatusLikeCountIsOne) ? (socialStatusLikeLabel) : (socialStatusLikesLabel));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // A count of 0 or a missing status still yields the plural label with "0", but the
            // view is set to GONE, so nothing shows.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.socialStatusTextView, socialStatusLikeCountLabel);
            this.socialStatusTextView.setVisibility(socialStatusLikeCountVisibility);
        }
    }

    

    

    public static QMExhibitorWidgetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static QMExhibitorWidgetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<QMExhibitorWidgetBinding>inflate(inflater, com.dralatix.conference13.R.layout.qm_exhibitor_widget, root, attachToRoot, bindingComponent);
    }
    public static QMExhibitorWidgetBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static QMExhibitorWidgetBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then checks and wraps the result
        // through bind.
        return bind(inflater.inflate(com.dralatix.conference13.R.layout.qm_exhibitor_widget, null, false), bindingComponent);
    }
    public static QMExhibitorWidgetBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static QMExhibitorWidgetBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view's tag must equal the layout marker string; any other tag, including null,
        // throws a RuntimeException.
        if (!"layout/qm_exhibitor_widget_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QMExhibitorWidgetBinding(bindingComponent, view);
    }
}
