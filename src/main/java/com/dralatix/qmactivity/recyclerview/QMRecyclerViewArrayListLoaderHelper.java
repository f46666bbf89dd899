/*
 * Loader helper for array-list adapters: the size is the held adapter's item count, or 0 when
 * there is none. The data-update, release and reset hooks do nothing.
 */
package com.dralatix.qmactivity.recyclerview;

import java.util.ArrayList;

public class QMRecyclerViewArrayListLoaderHelper extends QMRecyclerViewLoaderHelper<QMRecyclerViewArrayListAdapter, ArrayList<?>> {

	@Override
	public void updateAdapterData(ArrayList data) {

	}

	@Override
	public int getSize() {

		return mAdapter != null ? mAdapter.getItemCount() : 0;
	}

	@Override
	public void releaseData(ArrayList data) {

	}

	@Override
	public void resetAdapter() {

	}
}
