/*
 * Binds the generic list activity base to StickyListHeadersListView: each hook the base class
 * declares is answered by forwarding to the method of the same name on mListView.
 */
package com.dralatix.qmactivity;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * List activity whose list is a StickyListHeadersListView, whose rows come under sticky section
 * headers.
 */
public abstract class QMStickyListActivity extends QMListActivityBase<StickyListHeadersListView, StickyListHeadersAdapter> {

	@Override
	protected StickyListHeadersAdapter getListViewAdapter() {
		return mListView.getAdapter();
	}

	@Override
	protected int getListViewFirstVisiblePosition() {
		return mListView.getFirstVisiblePosition();
	}

	@Override
	protected void setListViewAdapter(StickyListHeadersAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	@Override
	protected void setListViewSelectionFromTop(int position, int offset) {
		// offset is the distance in pixels from the top edge of the list at which the row at
		// position is placed.
		mListView.setSelectionFromTop(position, offset);
	}
}
