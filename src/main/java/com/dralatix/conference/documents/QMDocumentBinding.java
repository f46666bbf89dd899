/*
 * Binds the document row layout qm_document_row_widget to typed view fields. The constructor maps
 * twelve view ids plus the root into a 13-slot array and casts each slot to its field. The root at
 * slot 0 is exposed twice, as widgetBackground and as widgetSectionLayout. The layout declares no
 * variables, so setVariable rejects every id and executeBindings only clears the dirty flags. Each
 * static inflate overload either inflates through DataBindingUtil or inflates the view and calls
 * bind. bind accepts only a view carrying the layout's expected tag.
 */
package com.dralatix.conference.documents;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.conference13.R;

public class QMDocumentBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings has no nested bindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array returned by mapBindings; slots 1 to 12 are used
     * and slot 0 is left for the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.multiTextLayout, 1);
        sViewsWithIds.put(R.id.leftImage, 2);
        sViewsWithIds.put(R.id.textViewsLayout, 3);
        sViewsWithIds.put(R.id.multiTextRow1, 4);
        sViewsWithIds.put(R.id.multiTextRow2, 5);
        sViewsWithIds.put(R.id.multiTextRow3, 6);
        sViewsWithIds.put(R.id.multiTextRow4, 7);
        sViewsWithIds.put(R.id.multiTextRow5, 8);
        sViewsWithIds.put(R.id.rowRightAction, 9);
        sViewsWithIds.put(R.id.rightBadge, 10);
        sViewsWithIds.put(R.id.topRightImage, 11);
        sViewsWithIds.put(R.id.rightOverflowMenu, 12);
    }
    // views
    @NonNull
    public final ImageView leftImage;
    @NonNull
    public final RelativeLayout multiTextLayout;
    @NonNull
    public final TextView multiTextRow1;
    @NonNull
    public final TextView multiTextRow2;
    @NonNull
    public final TextView multiTextRow3;
    @NonNull
    public final TextView multiTextRow4;
    @NonNull
    public final TextView multiTextRow5;
    @NonNull
    public final TextView rightBadge;
    @NonNull
    public final ImageView rightOverflowMenu;
    @NonNull
    public final FrameLayout rowRightAction;
    @NonNull
    public final LinearLayout textViewsLayout;
    @NonNull
    public final ImageView topRightImage;
    @NonNull
    public final RelativeLayout widgetBackground;
    @NonNull
    public final View widgetSectionLayout;
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;
    public QMDocumentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 13 slots means the root plus the twelve mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.leftImage = (ImageView) bindings[2];
        this.multiTextLayout = (RelativeLayout) bindings[1];
        this.multiTextRow1 = (TextView) bindings[4];
        this.multiTextRow2 = (TextView) bindings[5];
        this.multiTextRow3 = (TextView) bindings[6];
        this.multiTextRow4 = (TextView) bindings[7];
        this.multiTextRow5 = (TextView) bindings[8];
        this.rightBadge = (TextView) bindings[10];
        this.rightOverflowMenu = (ImageView) bindings[12];
        this.rowRightAction = (FrameLayout) bindings[9];
        this.textViewsLayout = (LinearLayout) bindings[3];
        this.topRightImage = (ImageView) bindings[11];
        this.widgetBackground = (RelativeLayout) bindings[0];
        // The root's tag is cleared after mapping, and setRootTag then registers this binding on
        // the root.
        this.widgetBackground.setTag(null);
        this.widgetSectionLayout = (View) bindings[0];
        this.widgetSectionLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind straight after construction.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A single dirty bit is enough, since the layout has no variables to track.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending; the read is done under the same lock that
            // writers use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every variable id is rejected with false.
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are taken and reset under the lock; with no bound expressions there is nothing
        // more to apply.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static QMDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QMDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns its binding, attaching it to root only
        // when attachToRoot is true.
        return DataBindingUtil.<QMDocumentBinding>inflate(inflater, R.layout.qm_document_row_widget, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static QMDocumentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QMDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the view is never attached, then binds it through the tag
        // check in bind.
        return bind(inflater.inflate(R.layout.qm_document_row_widget, null, false), bindingComponent);
    }
    @NonNull
    public static QMDocumentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QMDocumentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must carry the tag "layout/qm_document_row_widget_0"; any other tag, including
        // null, throws with the tag it found.
        if (!"layout/qm_document_row_widget_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QMDocumentBinding(bindingComponent, view);
    }
}
