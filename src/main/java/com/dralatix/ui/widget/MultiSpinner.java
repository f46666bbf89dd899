/*
 * Turns a spinner into a multi-select drop-down: the spinner itself only shows a single title
 * label, and a click opens a modal list popup fed by a separate item adapter. Each tap on a popup
 * row flips that item's selected flag, refreshes the list and tells the listener. When the popup
 * opens, the selection pattern is stored as a bitmask, so hasSelectionChanged can tell whether the
 * user changed anything since then.
 */
package com.dralatix.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.SpinnerAdapter;

import com.dralatix.adapter.QMArrayAdapter2;
import com.dralatix.conference13.R;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

public class MultiSpinner extends AppCompatSpinner implements AdapterView.OnItemClickListener {

    private ArrayList<? extends MultiSpinnerUIModel> mModel;
    private QMArrayAdapter2<? extends MultiSpinnerUIModel> mListAdapter;
    private ListPopupWindow mListPopupWindow;
    private MultiSelectListener mMultiSelectListener;
    /**
     * Holds only the title label, so the underlying spinner has something to display.
     */
    private ArrayAdapter<String> mProxyAdapter;
    private View mDimView;

    private int mSignature;

    public interface MultiSelectListener {
        void onSelect();
    }

    public MultiSpinner(Context context) {
        super(context);
        mProxyAdapter = new ArrayAdapter<>(context, R.layout.multi_select_title);
        // super.setAdapter is used because this class's own setAdapter throws.
        super.setAdapter(mProxyAdapter);
        constructDropdown(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProxyAdapter = new ArrayAdapter<>(context, R.layout.multi_select_title);
        super.setAdapter(mProxyAdapter);
        constructDropdown(context);
    }

    /**
     * Must be called before the popup is used: until then mModel is null, so a tap throws and the
     * signature is 0.
     */
    public void setMultiSpinnerUIModelArrayAdapter(QMArrayAdapter2<? extends MultiSpinnerUIModel> arrayAdapter) {
        this.mListAdapter = arrayAdapter;
        mModel = mListAdapter.getList();
        mListPopupWindow.setAdapter(this.mListAdapter);
    }

    private void constructDropdown(Context context) {
        mListPopupWindow = new ListPopupWindow(getContext());
        mListPopupWindow.setAnchorView(this);
        // API level 21 gets the rounded background; every other level gets the normal one.
        if (Build.VERSION.SDK_INT != 21) {
            mListPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_opaque_normal));
        } else {
            mListPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_opaque_rounded));
        }
        mListPopupWindow.setContentWidth(ActivityUtility.convertDipToPxInt(context, 280));
        mListPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // Content is 280dp wide and shifted 20dp to the left of the anchor.
        mListPopupWindow.setHorizontalOffset(ActivityUtility.convertDipToPxInt(context, -20));
        mListPopupWindow.setModal(true);
        mListPopupWindow.setOnItemClickListener(this);
    }

    public void setSpinnerLabel(String label) {
        mProxyAdapter.clear();
        mProxyAdapter.add(label);
        // Selecting row 0 makes the spinner display the new label.
        setSelection(0);
    }

    public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        mListPopupWindow.setOnDismissListener(dismissListener);
    }

    public void setMultiSelectListener(MultiSelectListener multiSelectListener) {
        mMultiSelectListener = multiSelectListener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        // Rows beyond the model list, or no model at all, are rejected with an exception.
        if (mModel == null || position >= mModel.size()) {
            throw new IllegalArgumentException("Argument which is out of bounds.");
        } else {
            MultiSpinnerUIModel currentItem = mModel.get(position);
            currentItem.setSelected(!currentItem.isSelected());
            if (mListAdapter != null) {
                mListAdapter.notifyDataSetChanged();
            }
        }
        if (mMultiSelectListener != null) {
            // The listener is told after every toggle, not once when the popup closes.
            mMultiSelectListener.onSelect();
        }
    }

    @Override
    public boolean performClick() {
        // The signature taken when the popup opens is the baseline that hasSelectionChanged
        // compares against.
        mSignature = computeSignature(mModel);
        mListPopupWindow.show();
        return true;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        throw new RuntimeException("setAdapter is not supported by MultiSelectSpinner.");
    }

    public void setDimView(View view) {
        mDimView = view;
    }

    private int computeSignature(ArrayList<? extends MultiSpinnerUIModel> modelItems) {
        int signature = 0;
        if (modelItems != null) {
            for (int i = 0; i < modelItems.size(); i++) {
                // Item i adds bit i when selected: with items 0 and 2 of three selected, the sum
                // is 1 + 4 = 5; a null list gives 0.
                signature += (1 << i) * (modelItems.get(i).isSelected() ? 1 : 0);
            }
        }
        return signature;
    }

    public boolean hasSelectionChanged() {
        return mSignature != computeSignature(mModel);
    }

    public void dimBackground(boolean shouldDim) {
        if (mDimView != null) {
            if (shouldDim) {
                mDimView.setVisibility(View.VISIBLE);
            } else {
                mDimView.setVisibility(View.GONE);
            }
        }
    }
}
