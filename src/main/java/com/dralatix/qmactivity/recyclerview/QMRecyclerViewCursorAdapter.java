/*
 * Adapter that reads its rows from a Cursor, using the _ID column as the stable id. Binding by
 * position moves the cursor and forwards it to a cursor-based overload. Filtering uses a lazily
 * created QMRecyclerViewCursorFilter, and this class implements its client methods for query,
 * string conversion, cursor access and changeCursor. Replacing the cursor either refreshes
 * everything or, when animation is requested, treats the change as a single removed row. That row
 * sits at the first position where _ID differs, after which the holders still bound are rebound.
 */
package com.dralatix.qmactivity.recyclerview;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.widget.Filter;
import android.widget.Filterable;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;

import java.util.HashSet;
import java.util.Set;

public abstract class QMRecyclerViewCursorAdapter<WidgetType, DataType extends QMObject, VH extends QMRecyclerViewWidgetHolder> extends QMRecyclerViewAdapter<DataType, VH> implements Filterable, QMRecyclerViewCursorFilter.CursorFilterClient {

	protected QMRecyclerViewCursorFilter mCursorFilter;
	protected Localer mLocaler;
	protected Cursor mCursor;
	/**
	 * Index of _ID in mCursor, or -1 while there is no cursor. It is refreshed whenever a non-null
	 * cursor is swapped in.
	 */
	private int mRowIdColumn;
	protected QMStyleSheet mStyleSheet;
	protected QMQuickEvent mQMQuickEvent;
	/**
	 * Holders are added on bind and removed on recycle, so updateViewHolders touches only holders
	 * still in use.
	 */
	private Set<VH> viewHolders = new HashSet<>();

	public QMRecyclerViewCursorAdapter(Context context,  Cursor data, @NonNull QMQuickEvent qmEvent) {
		super(context);
		mCursor = data;
		// getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no _ID column.
		mRowIdColumn = mCursor != null ? mCursor.getColumnIndexOrThrow(BaseColumns._ID) : -1;

		mQMQuickEvent = qmEvent;
		// qmEvent is dereferenced immediately, so it must be non-null.
		mLocaler = mQMQuickEvent.getLocaler();
		mStyleSheet = qmEvent.getStyleSheet();
	}

	@Override
	public int getItemCount() {
		return mCursor != null ? mCursor.getCount() : 0;
	}

	public Cursor getItem(int position) {
		if (mCursor != null) {
			// A closed cursor is returned without moving. An open cursor that cannot reach the
			// position throws.
			if (mCursor.isClosed() || mCursor.moveToPosition(position)) {
				return mCursor;
			} else {
				throw new IllegalStateException("couldn't move cursor to position " + position);
			}

		} else {
			return null;
		}
	}

	protected abstract WidgetType initWidget();

	@Override
	public final void onBindViewHolder(VH holder, int position) {
		// The shared cursor is positioned on this row, so the overload must read it before
		// anything else moves it.
		Cursor cursor = getItem(position);
		onBindViewHolder(holder, cursor);
	}

	@CallSuper
	public void onBindViewHolder(VH holder, Cursor cursor) {
		viewHolders.add(holder);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 when there is no cursor, the cursor is closed or the position cannot be
		// reached. The call also moves the shared cursor.
		if (mCursor != null && !mCursor.isClosed() && mCursor.moveToPosition(position)) {
			return mCursor.getLong(mRowIdColumn);
		} else {
			return 0;
		}
	}

	@Override
	@WorkerThread
	public abstract Cursor runQueryOnBackgroundThread(CharSequence constraint);

	@Override
	public Filter getFilter() {
		// Created once and reused for every later filter request.
		if (mCursorFilter == null) {
			mCursorFilter = new QMRecyclerViewCursorFilter(this);
		}
		return mCursorFilter;
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		// Uses the cursor's toString rather than a column value; null gives an empty string.
		return cursor == null ? "" : cursor.toString();
	}

	/**
	 * Returns the cursor.
	 *
	 * @return the cursor.
	 */
	@Override
	public Cursor getCursor() {
		return mCursor;
	}

	@Override
	public void changeCursor(Cursor cursor, boolean animationNeeded) {

		// swapCursor returns null when the current cursor is passed again, so that cursor is not
		// closed while still in use.
		final Cursor old = swapCursor(cursor, animationNeeded);
		if (old != null) {
			old.close();
		}
	}

	public Cursor swapCursor(Cursor newCursor, boolean animationNeeded) {
		// Passing the current cursor changes nothing and returns null.
		if (newCursor == mCursor) {
			return null;
		}
		Cursor oldCursor = mCursor;
		mCursor = newCursor;
		if (newCursor != null) {
			mRowIdColumn = newCursor.getColumnIndexOrThrow(BaseColumns._ID);
			if (animationNeeded && oldCursor != null) {
				// For example, old ids 1,2,3,4 and new ids 1,3,4 give position 1. Row 1 is then
				// removed, and rows from 1 onward (3-1=2 rows) are marked changed.
				int position = findDeletePosition(oldCursor, newCursor);
				notifyItemRangeRemoved(position, 1);
				notifyItemRangeChanged(position, newCursor.getCount() - position);
				updateViewHolders();
			} else {
				// Without animation, or when there was no previous cursor, the whole list is
				// refreshed.
				notifyDataSetChanged();
			}
		} else {
			notifyDataSetChanged();

		}
		return oldCursor;
	}

	private int findDeletePosition(Cursor oldCursor, Cursor newCursor) {
		// Counts leading rows whose _ID values match in both cursors. The first mismatch, or the
		// end of either cursor, fixes the position, and an empty cursor on either side yields 0.
		int position = 0;
		if (oldCursor.moveToFirst() && newCursor.moveToFirst()) {
			int oldPosition = newCursor.getPosition();
			int columnIdx = newCursor.getColumnIndexOrThrow(BaseColumns._ID);
			do {
				int oldVal = oldCursor.getInt(columnIdx);
				int newVal = newCursor.getInt(columnIdx);
				if(oldVal != newVal){
					break;
				}
				position++;
			}while(oldCursor.moveToNext() && newCursor.moveToNext());
			// oldPosition was read after moveToFirst, so this returns the new cursor to its first
			// row.
			newCursor.moveToPosition(oldPosition);
		}
		return position;
	}

	@Override
	@CallSuper
	public void onViewRecycled(VH holder) {
		viewHolders.remove(holder);
	}

	private void updateViewHolders() {
		int position;
		for (VH viewHolder : viewHolders) {
			position = viewHolder.getAdapterPosition();
			if (position >= 0) {
				// Holders with no adapter position (RecyclerView.NO_POSITION is -1) are skipped.
				// The rest are rebound through the final position-based bind.
				onBindViewHolder(viewHolder, position);
			}
		}
	}

	@Override
	public boolean isCollapsible() {
		return true;
	}

}
