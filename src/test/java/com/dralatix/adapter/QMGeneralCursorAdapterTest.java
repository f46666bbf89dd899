/*
 * Drives the generic cursor adapter through a minimal subclass over a two-row in-memory cursor.
 * The first test builds one row and checks that it comes from the layout hook, that the view
 * serves as its own holder in its tag and that bindContents filled it from the cursor row at that
 * position. The second test reports a row count from a background thread and checks that the
 * observer hears of it only after the main looper runs, and on the main thread.
 */
package com.dralatix.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QMGeneralCursorAdapterTest {

    static class NameAdapter extends QMGeneralCursorAdapter<View, View> {
        /**
         * Every view handed to bindContents, in order, so the test can tell which view was bound.
         */
        final List<View> boundViews = new ArrayList<>();

        NameAdapter(Context context, Cursor cursor) {
            super(context, null, cursor);
        }

        @Override
        protected void bindContents(View view, Context context, Cursor cursor) {
            boundViews.add(view);
            ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(1));
        }

        @Override
        protected void styleContents(View view) {
        }

        @Override
        protected int getLayoutByViewType(int viewType) {
            // One built-in layout for every view type; it contains the text1 view the binding
            // writes to.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected View createRowViewHolder(View view, Cursor cursor, ViewGroup parent) {
            // The row view is its own holder, which is why the test expects the tag to be the row
            // itself.
            return view;
        }

        @Override
        protected View createHeaderRowViewHolder(int position, View view, ViewGroup parent) {
            return view;
        }

        @Override
        protected void bindHeaderViews(View headerRowViewHolder, int position) {
        }
    }

    private static MatrixCursor names() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"});
        cursor.addRow(new Object[]{1, "Ada"});
        cursor.addRow(new Object[]{2, "Grace"});
        return cursor;
    }

    @Test
    public void rowsAreInflatedFromTheirLayoutAndBoundWithTheViewAsHolder() {
        Context context = RuntimeEnvironment.getApplication();
        NameAdapter adapter = new NameAdapter(context, names());

        // Position 1 is the second cursor row, whose name column the binding copies into text1.
        View row = adapter.getView(1, null, new FrameLayout(context));

        assertSame(row, row.getTag());
        assertSame(row, adapter.boundViews.get(0));
        assertEquals("Grace", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void rowCountCountedOnAFilterThreadReachesTheObserverOnTheMainThread() throws Exception {
        final NameAdapter adapter = new NameAdapter(RuntimeEnvironment.getApplication(), names());
        final List<Integer> counts = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        adapter.setRowCountObserver(new RowCountObserverHandler(new RowCountObserver() {
            @Override
            public void onRowCountUpdated(int rowCount) {
                counts.add(rowCount);
                threads.add(Thread.currentThread());
            }
        }));

        Thread filterThread = new Thread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyRowCountToObserver(0);
            }
        });
        filterThread.start();
        // join makes sure the report was made, so a count still at zero shows delivery was posted
        // to the main looper rather than run on the filter thread.
        filterThread.join();
        assertEquals(0, counts.size());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, counts.size());
        assertEquals(0, (int) counts.get(0));
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }
}
