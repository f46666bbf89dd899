/*
 * Links the detail adapter to the loaded section lists: updates and resets rebuild the adapter's
 * widget list, the size is its widget count, and release leaves the list untouched.
 */
package com.dralatix.qmactivity.recyclerview;

import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;

import java.util.ArrayList;

public class QMRecyclerViewDetailsViewLoaderHelper extends QMRecyclerViewLoaderHelper<QMRecyclerViewDetailsAdapter, ArrayList<QMWidgetSectionInterface>> {

    @Override
    public void resetAdapter() {
        mAdapter.setData(null);
    }

    @Override
    public void updateAdapterData(ArrayList data) {
        mAdapter.setData(data);
    }

    @Override
    public void releaseData(ArrayList data) {

    }

    @Override
    public int getSize() {
        return mAdapter != null ? mAdapter.getItemCount() : 0;
    }
}
