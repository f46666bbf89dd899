package com.dralatix.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.qmactivity.QMAlertDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.function.BooleanSupplier;

import eventserver.EventServer;

/**
 * The container's search tab against the event server replacement, at the port the container's
 * application.xml names (the pom's event.server.port, 8090).
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerSearchEventsFragmentTest {

    private EventServer server;

    @Before
    public void startServer() throws Exception {
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(8090);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The tab lists the server's public events; a search with no match says so (and the stored
     * list is emptied); a search by text then brings the matching event back.
     */
    @Test
    public void listsTheServersEventsAndFiltersThemByText() throws Exception {
        FragmentActivity screen = openContainerScreen();
        ContainerSearchEventsFragment search = (ContainerSearchEventsFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.event_fragment);
        ListView list = search.getView().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Demo Summit"));
        ContainerQuickEventDAO events = ((QMContainerComponent) search.getQMComponent()).getSnapEventDAO();
        assertEquals(1, count(events.getQuickEventsList()));

        EditText field = search.getView().findViewById(R.id.search_editText);
        field.setText("no such event");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.getChildFragmentManager().findFragmentByTag(QMAlertDialogFragment.TAG) != null);
        assertEquals(0, count(events.getQuickEventsList()));

        field.setText("summit");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(events.getQuickEventsList()) == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Demo Summit"));
    }

    /** Offline, a pull to refresh drops the stored list rather than show a stale one. */
    @Test
    public void offlineRefreshEmptiesTheList() throws Exception {
        FragmentActivity screen = openContainerScreen();
        ContainerSearchEventsFragment search = (ContainerSearchEventsFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.event_fragment);
        ContainerQuickEventDAO events = ((QMContainerComponent) search.getQMComponent()).getSnapEventDAO();
        waitFor(() -> count(events.getQuickEventsList()) == 1);

        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        search.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(events.getQuickEventsList()));
    }

    /** Walks the start chain as AppStartupFlowActivityTest does, to the container screen. */
    static FragmentActivity openContainerScreen() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity launcher = Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent flowIntent = shadowOf(launcher).getNextStartedActivity();
        AppStartupFlowActivity flow = Robolectric.buildActivity(AppStartupFlowActivity.class, flowIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Activity screen = null;
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(flow).getNextStartedActivityForResult()) != null) {
            screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            if (screen instanceof ContainerLanguagesFragmentActivity) {
                shadowOf(find(screen.getWindow().getDecorView(), ListView.class)).performItemClick(0);
                waitFor(screen::isFinishing);
            }
            if (!screen.isFinishing()) {
                break;
            }
            shadowOf(flow).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (ContainerMainFragmentActivity) screen;
    }

    static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, condition.getAsBoolean());
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

}
