/*
 * Binds the speak-out topic row layout to three variables: a speak-out status, a style sheet and
 * the topic widget. Only the first TextView, with no id, is written: its text comes from the
 * widget's formatting of the status count, and its colour is the style sheet's body text colour.
 * Setters and change notifications from the observed status set bits in mDirtyFlags and request a
 * rebind. executeBindings then takes and clears those bits under a lock and refreshes only the
 * attributes they affect. The static inflate and bind methods create instances for the row layout,
 * and bind rejects views whose tag does not match that layout.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference13.R;

public class QMSpeakOutTopicBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its index in the bindings array used by the constructor. Indexes 0 and
     * 1 are missing here because the root and mboundView1 are located without an id.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.multiTextLayout, 2);
        sViewsWithIds.put(R.id.leftImage, 3);
        sViewsWithIds.put(R.id.textViewsLayout, 4);
        sViewsWithIds.put(R.id.multiTextRow1, 5);
        sViewsWithIds.put(R.id.multiTextRow2, 6);
        sViewsWithIds.put(R.id.multiTextRow3, 7);
        sViewsWithIds.put(R.id.multiTextRow4, 8);
        sViewsWithIds.put(R.id.multiTextRow5, 9);
        sViewsWithIds.put(R.id.rowRightAction, 10);
        sViewsWithIds.put(R.id.rightBadge, 11);
        sViewsWithIds.put(R.id.topRightImage, 12);
        sViewsWithIds.put(R.id.rightOverflowMenu, 13);
    }
    // views
    public final android.widget.ImageView leftImage;
    /**
     * Index 1, the one view whose text and colour executeBindings sets.
     */
    private final android.widget.TextView mboundView1;
    public final android.widget.RelativeLayout multiTextLayout;
    public final android.widget.TextView multiTextRow1;
    public final android.widget.TextView multiTextRow2;
    public final android.widget.TextView multiTextRow3;
    public final android.widget.TextView multiTextRow4;
    public final android.widget.TextView multiTextRow5;
    // variables
    private com.dralatix.conference.speakouts.model.QMSpeakOutStatus mSpeakOutStatus;
    private com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutTopicWidget mSpeakOutTopicWidget;
    private com.dralatix.qmstylesheet.QMStyleSheet mStyleSheet;
    public final android.widget.TextView rightBadge;
    public final android.widget.ImageView rightOverflowMenu;
    public final android.widget.FrameLayout rowRightAction;
    public final android.widget.LinearLayout textViewsLayout;
    public final android.widget.ImageView topRightImage;
    public final android.widget.RelativeLayout widgetBackground;
    // dirty flag
    private long mDirtyFlags = -1;
    public QMSpeakOutTopicBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 gives a single observable slot, which setSpeakOutStatus fills through
        // updateRegistration(0, ...).
        super(bindingComponent, root, 1);
        // There are 14 views, at indexes 0 through 13.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.leftImage = (android.widget.ImageView) bindings[3];
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.multiTextLayout = (android.widget.RelativeLayout) bindings[2];
        this.multiTextRow1 = (android.widget.TextView) bindings[5];
        this.multiTextRow2 = (android.widget.TextView) bindings[6];
        this.multiTextRow3 = (android.widget.TextView) bindings[7];
        this.multiTextRow4 = (android.widget.TextView) bindings[8];
        this.multiTextRow5 = (android.widget.TextView) bindings[9];
        this.rightBadge = (android.widget.TextView) bindings[11];
        this.rightOverflowMenu = (android.widget.ImageView) bindings[13];
        this.rowRightAction = (android.widget.FrameLayout) bindings[10];
        this.textViewsLayout = (android.widget.LinearLayout) bindings[4];
        this.topRightImage = (android.widget.ImageView) bindings[12];
        this.widgetBackground = (android.widget.RelativeLayout) bindings[0];
        this.widgetBackground.setTag(null);
        // Stores this binding on the root view after the lookup tags have been cleared.
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 means a full refresh. It belongs to both the text mask 0x1d and the colour
                // mask 0x12, so both are recomputed.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Each variable id routes to its typed setter. An unknown id returns false, telling the
        // caller the variable was not handled here.
        switch(variableId) {
            case 39 :
                setSpeakOutStatus((com.dralatix.conference.speakouts.model.QMSpeakOutStatus) variable);
                break;
            case 44 :
                setStyleSheet((com.dralatix.qmstylesheet.QMStyleSheet) variable);
                break;
            case 40 :
                setSpeakOutTopicWidget((com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutTopicWidget) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }
    public void setSpeakOutStatus(com.dralatix.conference.speakouts.model.QMSpeakOutStatus SpeakOutStatus) {
        // Slot 0 now observes the new status in place of any previous one, so its property changes
        // reach onFieldChange.
        updateRegistration(0, SpeakOutStatus);
        this.mSpeakOutStatus = SpeakOutStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    public com.dralatix.conference.speakouts.model.QMSpeakOutStatus getSpeakOutStatus() {
        return mSpeakOutStatus;
    }
    public void setStyleSheet(com.dralatix.qmstylesheet.QMStyleSheet StyleSheet) {
        this.mStyleSheet = StyleSheet;
        synchronized(this) {
            // Bit 0x2 sits only in the colour mask, so a new style sheet recomputes just the text
            // colour.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    public com.dralatix.qmstylesheet.QMStyleSheet getStyleSheet() {
        return mStyleSheet;
    }
    public void setSpeakOutTopicWidget(com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutTopicWidget SpeakOutTopicWidget) {
        this.mSpeakOutTopicWidget = SpeakOutTopicWidget;
        synchronized(this) {
            // Bit 0x4 sits only in the text mask, so a new widget recomputes just the count text.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }
    public com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutTopicWidget getSpeakOutTopicWidget() {
        return mSpeakOutTopicWidget;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so every other slot returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeSpeakOutStat((com.dralatix.conference.speakouts.model.QMSpeakOutStatus) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSpeakOutStat(com.dralatix.conference.speakouts.model.QMSpeakOutStatus SpeakOutStat, int fieldId) {
        // Field id 0 marks the whole status as changed (0x1), and field id 38 sets 0x8. Both of
        // these feed the text mask, and any other field id is ignored.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 38: {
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
        // Taking and clearing the bits together means a change made during binding sets fresh bits
        // for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int speakOutStatJavaLangIntegerSpeakOutCount = 0;
        int stylePojoObjectBodyTextColor = 0;
        com.dralatix.conference.speakouts.model.QMSpeakOutStatus speakOutStatus = mSpeakOutStatus;
        java.lang.String speakOutTopicWidgetCountInStringSpeakOutStatJavaLangIntegerSpeakOutCount = null;
        com.dralatix.qmstylesheet.QMStyleSheet styleSheet = mStyleSheet;
        com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutTopicWidget speakOutTopicWidget = mSpeakOutTopicWidget;

        // 0x1d combines status 0x1, widget 0x4, status field 0x8 and full refresh 0x10.
        if ((dirtyFlags & 0x1dL) != 0) {



                // With a null status the count stays 0 and is still passed to the widget. With a
                // null widget the text stays null and the TextView is set to null.
                if (speakOutStatus != null) {
                    // read speakOutStatus.speakOutCount
                    speakOutStatJavaLangIntegerSpeakOutCount = speakOutStatus.getSpeakOutCount();
                }


                if (speakOutTopicWidget != null) {
                    // read speakOutTopicWidget.getCountInString(speakOutStatus.speakOutCount)
                    speakOutTopicWidgetCountInStringSpeakOutStatJavaLangIntegerSpeakOutCount = speakOutTopicWidget.getCountInString(speakOutStatJavaLangIntegerSpeakOutCount);
                }
        }
        // 0x12 combines style sheet 0x2 and full refresh 0x10. With a null style sheet the colour
        // stays 0, which as an ARGB value is fully transparent.
        if ((dirtyFlags & 0x12L) != 0) {



                if (styleSheet != null) {
                    // read styleSheet.bodyTextColor
                    stylePojoObjectBodyTextColor = styleSheet.getBodyTextColor();
                }
        }
        if ((dirtyFlags & 0x1dL) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, speakOutTopicWidgetCountInStringSpeakOutStatJavaLangIntegerSpeakOutCount);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            this.mboundView1.setTextColor(stylePojoObjectBodyTextColor);
        }
    }
    public static QMSpeakOutTopicBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static QMSpeakOutTopicBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which returns the binding created for this layout.
        return (QMSpeakOutTopicBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.qm_speakout_topic_row_widget, root, attachToRoot, bindingComponent);
    }
    public static QMSpeakOutTopicBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static QMSpeakOutTopicBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and then binds, so bind's tag check applies.
        return bind(inflater.inflate(R.layout.qm_speakout_topic_row_widget, null, false), bindingComponent);
    }
    public static QMSpeakOutTopicBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static QMSpeakOutTopicBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root tag identifies this layout. Any other view gets a RuntimeException that shows
        // the tag it actually has.
        if (!"layout/qm_speakout_topic_row_widget_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QMSpeakOutTopicBinding(bindingComponent, view);
    }
}
