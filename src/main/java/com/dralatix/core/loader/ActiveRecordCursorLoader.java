/*
 * Runs customLoaderQuery on a background thread and manages the cursor it returns through the
 * Loader lifecycle. onStartLoading redelivers or forces a load; loadInBackground queries and
 * registers the content observer; deliverResult swaps in the new cursor on the UI thread and
 * closes the old one. onStopLoading, onCanceled and onReset stop the work and close what is no
 * longer delivered. The handler receives LOADING from the background thread, then COMPLETE or
 * CANCEL.
 */
package com.dralatix.core.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.AsyncTaskLoader;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;

/**
 * Cursor loader over a custom query. It owns the cursors it loads: a replaced, canceled or reset
 * cursor is closed, and a change notified on the current cursor loads it again. Like
 * ActiveRecordObjectLoader it reports to the handler with the LOADER_STATUS codes.
 */
public class ActiveRecordCursorLoader extends AsyncTaskLoader<Cursor> implements ActiveRecordLoaderQuery<Cursor> {

	private final ForceLoadContentObserver mObserver;
	private final QMCustomLoaderQuery<Cursor> customLoaderQuery;
	private final Handler mHandler;
	private Cursor mCursor;
	/**
	 * Used here only to tag log lines.
	 */
	QMContext mQMContext;

	public ActiveRecordCursorLoader(Context context, QMContext qmContext, QMCustomLoaderQuery<Cursor> customLoaderQuery, Handler handler) {
		super(context);
		mObserver = new ForceLoadContentObserver();
		this.customLoaderQuery = customLoaderQuery;
		mHandler = handler;
		mQMContext = qmContext;
	}

	@Override
	public Cursor loadInBackground() {
		sendHandlerMessage(ActiveRecordObjectLoader.LOADER_STATUS_LOADING);
		Cursor cursor = query();
		if (cursor != null) {
			// Counting fills the cursor here, off the UI thread.
			cursor.getCount();
			// A change on this cursor reaches mObserver, which makes the loader reload when
			// started, or remember the change for the next start.
			cursor.registerContentObserver(mObserver);
		}
		return cursor;
	}

	@Override
	public Cursor query() {
		Cursor toReturn = null;
		if (customLoaderQuery != null) {
			try {
				// Any exception turns into a logged error and a null result; deliverResult stores
				// that null, so the next start loads again.
				toReturn = customLoaderQuery.getLoaderContents();
			} catch (Exception e) {
				QL.with(mQMContext, this).e("Could not load contents from the customLoaderQuery: " + e.getMessage());
			}
		} else {
			QL.with(mQMContext, this).d("Nothing provided for the CursorLoader to load.");
		}
		return toReturn;
	}

	/* Runs on the UI thread */
	@Override
	public void deliverResult(Cursor cursor) {
		if (isReset()) {
			// A result that arrives after the reset is not used by anyone.
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		Cursor oldCursor = mCursor;
		mCursor = cursor;
		if (isStarted()) {
			// Delivered before the old cursor is closed, so the client has already moved to the
			// new one.
			super.deliverResult(cursor);
		}
		// The identity check matters because onStartLoading redelivers mCursor itself, which has
		// to stay open.
		if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
			oldCursor.close();
		}
		// Sent even when the loader is stopped and the result was only stored.
		sendHandlerMessage(ActiveRecordObjectLoader.LOADER_STATUS_COMPLETE);
	}

	/**
	 * Redelivers the last cursor, and loads when there is none or its content has changed.
	 */
	@Override
	protected void onStartLoading() {
		if (mCursor != null) {
			deliverResult(mCursor);
		}
		if (takeContentChanged() || mCursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		// The cursor in msg.obj is already closed, so the handler can only identify it.
		sendHandlerMessage(ActiveRecordObjectLoader.LOADER_STATUS_CANCEL, cursor);
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		mCursor = null;
	}

	private void sendHandlerMessage(int what) {
		sendHandlerMessage(what, null);
	}

	private void sendHandlerMessage(int what, Cursor cursor) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = cursor;
		msg.sendToTarget();
	}
}
