/*
 * Binds one event row layout to a download status object so the row's detail area and progress bar
 * follow that object. A status object is set through setStatusObject or setVariable, which
 * registers it for change callbacks and marks the row dirty. When the status object reports a
 * change, onFieldChange marks the row dirty again. On the next pass, executeBindings reads the
 * object, hides the detail layout unless the event is the user's and not yet downloaded, and
 * copies the progress percentage into the progress bar. The static inflate and bind methods create
 * the binding from the layout or from an already inflated view.
 */
package com.dralatix.conference13.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.snap.model.QuickEventDownloadingStatusObject;

public class ContainerEventRowBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each id-only view to its slot in the 14-entry array filled by mapBindings; slots 0 to 2
     * are left for the root, the detail layout and the progress bar.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.snap_event_date, 3);
        sViewsWithIds.put(R.id.snap_event_notification, 4);
        sViewsWithIds.put(R.id.event_row_logo_layout, 5);
        sViewsWithIds.put(R.id.snap_event_image, 6);
        sViewsWithIds.put(R.id.snap_event_action, 7);
        sViewsWithIds.put(R.id.snap_event_name, 8);
        sViewsWithIds.put(R.id.event_row_location_layout, 9);
        sViewsWithIds.put(R.id.snap_event_location, 10);
        sViewsWithIds.put(R.id.snap_event_detail_btn, 11);
        sViewsWithIds.put(R.id.snap_event_progress, 12);
        sViewsWithIds.put(R.id.snap_event_description, 13);
    }
    // views
    public final RelativeLayout eventRowLocationLayout;
    public final LinearLayout eventRowLogoLayout;
    /**
     * Not exposed, because only executeBindings changes its visibility.
     */
    private final LinearLayout detailLayout;
    public final ProgressBar progressBar;
    public final ImageView snapEventAction;
    public final TextView snapEventDate;
    public final LinearLayout snapEventDesc;
    public final WebView snapEventDescription;
    public final TextView snapEventDetailBtn;
    public final ImageView snapEventImage;
    public final TextView snapEventLocation;
    public final TextView snapEventName;
    public final TextView snapEventNotification;
    public final TextView snapEventProgress;
    // variables
    private QuickEventDownloadingStatusObject mStatusObject;
    /**
     * Dirty bits: 0x1 means the status object changed and 0x2 means a full rebind was requested.
     * Starting at -1 makes hasPendingBindings true until the first pass clears the bits.
     */
    private long mDirtyFlags = -1L;

    public ContainerEventRowBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed-field slot, the local id 0 that setStatusObject registers
        // and onFieldChange matches.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.eventRowLocationLayout = (RelativeLayout) bindings[9];
        this.eventRowLogoLayout = (LinearLayout) bindings[5];
        this.detailLayout = (LinearLayout) bindings[1];
        // Clears the tags that mapBindings relied on, once the views it needs have been found.
        this.detailLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        this.snapEventAction = (ImageView) bindings[7];
        this.snapEventDate = (TextView) bindings[3];
        this.snapEventDesc = (LinearLayout) bindings[0];
        this.snapEventDesc.setTag(null);
        this.snapEventDescription = (WebView) bindings[13];
        this.snapEventDetailBtn = (TextView) bindings[11];
        this.snapEventImage = (ImageView) bindings[6];
        this.snapEventLocation = (TextView) bindings[10];
        this.snapEventName = (TextView) bindings[8];
        this.snapEventNotification = (TextView) bindings[4];
        this.snapEventProgress = (TextView) bindings[12];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs the bits; 0x2 alone still passes the 0x3 mask in
            // executeBindings, so every view gets rebound.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any dirty bit remains set, including the initial -1 before the first
            // pass.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Only this variable id is accepted; any other id returns false and leaves the binding
            // unchanged.
            case 43 :
                setStatusObject((QuickEventDownloadingStatusObject) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setStatusObject(QuickEventDownloadingStatusObject StatusObject) {
        // Moves the change listener to the new object at local field 0, so changes from the old
        // object stop reaching onFieldChange.
        updateRegistration(0, StatusObject);
        this.mStatusObject = StatusObject;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    public QuickEventDownloadingStatusObject getStatusObject() {
        return mStatusObject;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStatusObject((QuickEventDownloadingStatusObject) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatusObject(QuickEventDownloadingStatusObject StatusObject, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the row dirty and returns true; every other field id returns
            // false and triggers no rebind.
            case 0: {
                synchronized (this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flags under the lock, so a change that arrives during the pass
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        boolean statusObjectNotMyEvent = false;
        boolean statusObjectMyEvent = false;
        int statusObjectProgressPercentage = 0;
        boolean statusObjectDownloaded = false;
        int rowVisibility = 0;
        QuickEventDownloadingStatusObject statusObject = mStatusObject;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null status object leaves myEvent false and progress 0, so the row ends up
                // hidden with an empty bar.
                if (statusObject != null) {
                    // read statusObject.progressPercentage
                    statusObjectProgressPercentage = statusObject.getProgressPercentage();
                    // read statusObject.myEvent
                    statusObjectMyEvent = statusObject.isMyEvent();
                }
                // read !statusObject.myEvent
                statusObjectNotMyEvent = !statusObjectMyEvent;
            if ((dirtyFlags & 0x3L) != 0) {
                if (statusObjectNotMyEvent) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        // 0x4 is set only for the user's own event, and it gates the downloaded
                        // read below, so that flag is never read for other events.
                        dirtyFlags |= 0x4L;
                }
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
                if (statusObject != null) {
                    // read statusObject.downloaded
                    statusObjectDownloaded = statusObject.isDownloaded();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // read !statusObject.myEvent ? true : statusObject.downloaded
            boolean statusObjectHideRow = statusObjectNotMyEvent ? true : statusObjectDownloaded;
            if ((dirtyFlags & 0x3L) != 0) {
                if (statusObjectHideRow) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


            // hide the row ? View.GONE : View.VISIBLE
            rowVisibility = ((statusObjectHideRow) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

                this.detailLayout.setVisibility(rowVisibility);
            // The progress bar is updated even when the detail layout is hidden.
            this.progressBar.setProgress(statusObjectProgressPercentage);
        }
    }
    /**
     * Uses the default binding component and inflates through DataBindingUtil with the given
     * parent.
     */
    public static ContainerEventRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ContainerEventRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ContainerEventRowBinding>inflate(inflater, com.dralatix.conference13.R.layout.container_event_row, root, attachToRoot, bindingComponent);
    }
    public static ContainerEventRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent and then runs the tag check in bind.
     */
    public static ContainerEventRowBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dralatix.conference13.R.layout.container_event_row, null, false), bindingComponent);
    }
    public static ContainerEventRowBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ContainerEventRowBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose root tag is not this layout's tag, so a view from another layout
        // cannot be cast into these fields.
        if (!"layout/container_event_row_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContainerEventRowBinding(bindingComponent, view);
    }
}
