package com.dralatix.core.loader.helper;

import android.database.Cursor;

import com.dralatix.adapter.QMCursorBaseAdapter2;

/**
 * Cursor loader helper, allows the use of the onLoadFinished method,
 * default GenericLoaderCallbacks, and allows reusable loaders.  This works
 * with the QueryHelper interface which is generic enough to allow for
 * different loader types to be used as long as they work with list adapters.
 *
 */
public class CursorListLoaderHelperImpl2 extends ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> {

	@Override
	public void resetAdapter() {
		if(mAdapter != null){
			// Swapping to null through changeCursor also closes the previous cursor.
			mAdapter.changeCursor(null);
		}
	}

	@Override
	public void updateAdapterData(Cursor data) {
		// A closed cursor is ignored, so the adapter keeps showing its previous cursor.
		if (mAdapter != null && (data == null || !data.isClosed())) {
			mAdapter.changeCursor(data);
		}
	}

	@Override
	public int getSize() {
		if(mAdapter != null && mAdapter.getCursor() != null){
			return mAdapter.getCursor().getCount();
		}else{
			return 0;
		}
	}

	@Override
	public void releaseData(Cursor data) {
		// Closes the cursor the loader is discarding; a null cursor is ignored.
		if(data != null)
			data.close();
	}

}
