package com.dralatix.core.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.Loader;

import com.dralatix.core.QMContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cursor loader of the messages and search lists, run as a LoaderManager runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveRecordCursorLoaderTest {

    private final List<Integer> progress = new ArrayList<Integer>();
    private final List<Cursor> delivered = new ArrayList<Cursor>();

    @Test
    public void aReloadDeliversTheNewCursorAndClosesTheOldOne() throws Exception {
        final List<Cursor> queried = new ArrayList<Cursor>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                progress.add(msg.what);
            }
        };
        ActiveRecordCursorLoader loader = new ActiveRecordCursorLoader(RuntimeEnvironment.getApplication(),
                new QMContext("1234"), new QMCustomLoaderQuery<Cursor>() {
                    @Override
                    public Cursor getLoaderContents() {
                        MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
                        cursor.addRow(new Object[] {queried.size()});
                        queried.add(cursor);
                        return cursor;
                    }
                }, handler);
        loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
            @Override
            public void onLoadComplete(Loader<Cursor> l, Cursor data) {
                delivered.add(data);
            }
        });

        loader.startLoading();
        waitFor(1);
        loader.onContentChanged();
        waitFor(2);

        assertEquals(2, queried.size());
        assertSame(queried.get(1), delivered.get(1));
        assertTrue(queried.get(0).isClosed());
        assertFalse(queried.get(1).isClosed());
        assertEquals(Integer.valueOf(ActiveRecordObjectLoader.LOADER_STATUS_LOADING), progress.get(0));
        assertEquals(Integer.valueOf(ActiveRecordObjectLoader.LOADER_STATUS_COMPLETE), progress.get(progress.size() - 1));

        loader.reset();
        assertTrue(queried.get(1).isClosed());
    }

    private void waitFor(int deliveries) throws InterruptedException {
        for (int i = 0; i < 500 && delivered.size() < deliveries; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(deliveries, delivered.size());
    }
}
