/*
 * The two Filter callbacks split the work across threads. performFiltering only asks the client
 * for a cursor and records its row count, and publishResults passes that cursor to changeCursor
 * together with the pending animation flag. The client owns the cursors; this class neither closes
 * nor keeps them.
 */
package com.dralatix.qmactivity.recyclerview;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filters a cursor-backed recycler view adapter: the client runs the query on the filter's
 * background thread and the resulting cursor replaces the current one on the UI thread. With
 * delete animation set, the next result is swapped in as a one-row removal.
 */
public class QMRecyclerViewCursorFilter extends Filter {

    /**
     * The adapter side of the filter.
     */
    public interface CursorFilterClient {
        CharSequence convertToString(Cursor cursor);

        Cursor runQueryOnBackgroundThread(CharSequence constraint);

        Cursor getCursor();

        void changeCursor(Cursor cursor, boolean animationNeeded);
    }

    private CursorFilterClient mClient;
    private boolean mDeleteAnimation;

    public QMRecyclerViewCursorFilter(CursorFilterClient client) {
        mClient = client;
    }

    /**
     * Applies to the next published result only.
     */
    public void setDeleteAnimation(boolean deleteAnimation) {
        mDeleteAnimation = deleteAnimation;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // The cast relies on result values always being the cursors that performFiltering stores.
        return mClient.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = mClient.runQueryOnBackgroundThread(constraint);

        FilterResults results = new FilterResults();
        // A null cursor from the client gives a count of 0 and no values, which publishResults
        // then ignores.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = mClient.getCursor();
        boolean animationNeeded = mDeleteAnimation;
        // Reset before the check, so the flag is used up even when the cursor is not swapped.
        mDeleteAnimation = false;
        // Having no new cursor, or the same instance as the current one, leaves the adapter
        // untouched; for example, a query that returns the current cursor changes nothing.
        if (results.values != null && results.values != oldCursor) {
            mClient.changeCursor((Cursor) results.values, animationNeeded);
        }
    }
}
