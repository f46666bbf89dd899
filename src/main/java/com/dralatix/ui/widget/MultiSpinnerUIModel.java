/*
 * Holds the one mutable selected flag that item models such as DataSourceUIModel inherit, set at
 * construction and changed through setSelected.
 */
package com.dralatix.ui.widget;

/**
 * An item of a MultiSpinner's list, which the user selects or unselects.
 */
public class MultiSpinnerUIModel {

    private boolean mSelected;

    public MultiSpinnerUIModel(boolean selected) {
        mSelected = selected;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
