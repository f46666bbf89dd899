/*
 * Feeds loader cursors into a cursor adapter: the adapter's cursor is swapped without closing the
 * old one, the size is the current cursor's row count, and cursors are closed only through
 * releaseData.
 */
package com.dralatix.qmactivity.recyclerview;

import android.database.Cursor;

public class QMRecyclerViewCursorLoaderHelper extends QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor>{

	@Override
	public void resetAdapter() {
		if(mAdapter != null){
			mAdapter.changeCursor(null, false);
		}
	}

	@Override
	public void updateAdapterData(Cursor data) {
		// Already-closed cursors are skipped, but null still passes through and clears the
		// adapter.
		if(mAdapter != null && (data == null || !data.isClosed())){
			mAdapter.changeCursor(data, false);
		}
	}

	@Override
	public int getSize() {
		return (mAdapter != null && mAdapter.getCursor() != null)? mAdapter.getCursor().getCount(): 0;
	}

	@Override
	public void releaseData(Cursor data) {
		if(data != null){
			data.close();
		}
	}

}
