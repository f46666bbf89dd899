/*
 * Drives QMRecyclerViewCursorFilter against two clients. One is a stub that answers each query
 * with a one-row cursor named after the query and records the animation flag of each published
 * result. The other is a real cursor adapter subclass that starts with no cursor. Filtering is
 * asynchronous, so each test polls the main looper until the result arrives. A delete animation
 * flag set before a filter is expected on that result only, and is clear for the next one.
 */
package com.dralatix.qmactivity.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.view.ViewGroup;

import com.dralatix.conference.Fakes;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QMRecyclerViewCursorFilterTest {

    /** Stands for a QMRecyclerViewCursorAdapter: one row per query, named after the query. */
    static class Client implements QMRecyclerViewCursorFilter.CursorFilterClient {
        /**
         * The current cursor, which changeCursor replaces and closes; it starts null, like an
         * adapter with no data.
         */
        Cursor cursor;
        /**
         * One entry per published result, in order, telling whether that result asked for an
         * animation; filterAndWait uses its size to see that a result arrived.
         */
        final List<Boolean> animations = new ArrayList<>();
        /**
         * Constraints seen by runQueryOnBackgroundThread, in call order.
         */
        final List<String> queries = new ArrayList<>();

        @Override
        public CharSequence convertToString(Cursor cursor) {
            return cursor.toString();
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            queries.add(constraint.toString());
            MatrixCursor result = new MatrixCursor(new String[]{"_id", "name"});
            // Row id 1 with the constraint as name lets a test read back which query made the
            // cursor: filtering ada yields the row (1, ada).
            result.addRow(new Object[]{1, constraint.toString()});
            return result;
        }

        @Override
        public Cursor getCursor() {
            return cursor;
        }

        @Override
        public void changeCursor(Cursor cursor, boolean animationNeeded) {
            // as QMRecyclerViewCursorAdapter does, the replaced cursor is closed
            if (this.cursor != null) {
                this.cursor.close();
            }
            this.cursor = cursor;
            animations.add(animationNeeded);
        }
    }

    /** A cursor adapter built with no cursor, as onLoadFinished builds one after a failed query. */
    static class Adapter extends QMRecyclerViewCursorAdapter<Object, QMObject, QMRecyclerViewWidgetHolder> {
        Adapter() {
            // Built with a null cursor and a fake QMQuickEvent made from an empty map; the filter
            // this adapter hands out is the one under test.
            super(RuntimeEnvironment.getApplication(), null, Fakes.fake(QMQuickEvent.class, new HashMap<String, Object>()));
        }

        /**
         * Nothing here inflates rows, so the widget, click listener and view holder are all left
         * null.
         */
        @Override
        protected Object initWidget() {
            return null;
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            // Delegates to a throwaway Client, so the adapter gets the same one-row result as the
            // stub.
            return new Client().runQueryOnBackgroundThread(constraint);
        }

        @Override
        public QMWidgetAction<QMObject> getItemClickListener(QMObject object) {
            return null;
        }

        @Override
        public QMRecyclerViewWidgetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }
    }

    /**
     * Starts a filter and waits up to 250 rounds of 20 ms, about five seconds, for one more entry
     * in client.animations. Each round idles the main looper so that the posted result is
     * delivered. If nothing arrives in time, it returns anyway and the caller's size assertion
     * fails.
     */
    private static void filterAndWait(QMRecyclerViewCursorFilter filter, String text, Client client) throws Exception {
        int published = client.animations.size();
        filter.filter(text);
        // the query runs on the filter's own thread, the result is published on the main thread
        for (int i = 0; i < 250 && client.animations.size() == published; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void queryResultReplacesTheCursorAndDeleteAnimationAppliesOnce() throws Exception {
        Client client = new Client();
        QMRecyclerViewCursorFilter filter = new QMRecyclerViewCursorFilter(client);

        filterAndWait(filter, "ada", client);
        assertEquals(1, client.animations.size());
        // A plain filter publishes its result without animation.
        assertFalse(client.animations.get(0));
        client.cursor.moveToFirst();
        assertEquals("ada", client.cursor.getString(1));

        // QMRecyclerViewStandardListFragment.onDeleteUpdate filters by the deleted object's id
        filter.setDeleteAnimation(true);
        // The id is only filter text here; 42 is echoed into the row like any other query.
        filterAndWait(filter, "42", client);
        assertEquals(2, client.animations.size());
        assertTrue(client.animations.get(1));

        // The next filter after the deletion is published without animation, so the flag covered
        // one result only.
        filterAndWait(filter, "grace", client);
        assertEquals(3, client.animations.size());
        assertFalse(client.animations.get(2));
        assertSame(client.cursor, client.getCursor());
        // The last cursor still belongs to the client and is closed here; changeCursor closed the
        // earlier ones.
        client.cursor.close();
    }

    @Test
    public void anAdapterBuiltWithoutACursorTakesTheFilteredOne() throws Exception {
        Adapter adapter = new Adapter();
        // The cast depends on getFilter returning a QMRecyclerViewCursorFilter.
        QMRecyclerViewCursorFilter filter = (QMRecyclerViewCursorFilter) adapter.getFilter();
        // a deletion's result, with no cursor before it to compare with
        filter.setDeleteAnimation(true);
        filter.filter("ada");
        // Waits on the adapter's cursor instead, because this client has no animations list; the
        // bound is the same five seconds.
        for (int i = 0; i < 250 && adapter.getCursor() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The one-row result becomes the adapter's data: one item whose id is the row's _id, 1.
        assertEquals(1, adapter.getItemCount());
        assertEquals(1L, adapter.getItemId(0));
        adapter.getCursor().close();
    }
}
