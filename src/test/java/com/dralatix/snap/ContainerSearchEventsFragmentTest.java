/*
 * Tests the container's event search tab and holds the helpers other container tests import.
 * openStartScreen walks the start chain, the launcher, AppStartupFlowActivity and each activity
 * the flow starts for a result, answering the languages and disclaimer screens and feeding each
 * result back. It stops at the first screen that stays open and keeps its ActivityController in a
 * static field. An EventServer starts for each test on the port read from the bundled
 * application.xml, and waitFor polls a condition while idling the main looper. The tests cover
 * listing and text search, a search answered after the screen stopped, an offline refresh and a
 * recreated disclaimer update screen.
 */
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.start.ContainerStartupDisclaimerUpdateActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.QMAlertDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import eventserver.EventServer;

/**
 * The container's search tab against the event server replacement, at the port the container's
 * application.xml names (the pom's event.server.port, 8090).
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerSearchEventsFragmentTest {

    /**
     * Started per test on the container's port and stopped after it.
     */
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(containerPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The tab lists the server's public events; a search with no match says so (and the stored
     * list is emptied); a search by text then brings the matching event back, and only that one.
     */
    @Test
    public void listsTheServersEventsAndFiltersThemByText() throws Exception {
        FragmentActivity screen = openContainerScreen();
        ContainerSearchEventsFragment search = (ContainerSearchEventsFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.event_fragment);
        ListView list = search.getView().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && rows(list).contains("Demo Summit") && rows(list).contains("Partner Day"));
        // The DAO holding the stored search results; count reads and closes its cursor.
        ContainerQuickEventDAO events = ((QMContainerComponent) search.getQMComponent()).getSnapEventDAO();
        assertEquals(2, count(events.getQuickEventsList()));
        // refreshes close together (a language update, a download, the server's list) load side by side
        for (int round = 0; round < 3; round++) {
            ((ContainerMainFragmentActivity) screen).refreshFragmentContents();
            ((ContainerMainFragmentActivity) screen).refreshFragmentContents();
            // Each round fires two refreshes back to back, idles, then waits until no loader of
            // the fragment still runs.
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(() -> !search.getLoaderManager().hasRunningLoaders());
            List<String> titles = new ArrayList<String>();
            // getView builds a fresh view for each adapter position; its first text line is the
            // item's title, since texts ends each TextView with a newline.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                titles.add(texts(list.getAdapter().getView(i, null, list)).split("\n")[0]);
            }
            // The adapter must hold the single Past section; loads that appended side by side
            // would repeat the title.
            assertEquals("each section title once", List.of("Past"), titles);
        }

        EditText field = search.getView().findViewById(R.id.search_editText);
        field.setText("no such event");
        // The search runs from the keyboard's search action on the field.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With no match an alert appears in the fragment's child fragment manager, and the stored
        // list is emptied.
        waitFor(() -> search.getChildFragmentManager().findFragmentByTag(QMAlertDialogFragment.TAG) != null);
        assertEquals(0, count(events.getQuickEventsList()));

        field.setText("summit");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The second search keeps one stored event, Demo Summit, and drops Partner Day from the
        // rows.
        waitFor(() -> count(events.getQuickEventsList()) == 1 && rows(list).contains("Demo Summit") && !rows(list).contains("Partner Day"));
    }

    /** A search without a match that is answered after the user has left the screen (home) crashes nothing. */
    @Test
    public void aSearchAnsweredAfterTheUserLeftCrashesNothing() throws Exception {
        FragmentActivity screen = openContainerScreen();
        ContainerSearchEventsFragment search = (ContainerSearchEventsFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.event_fragment);
        ContainerQuickEventDAO events = ((QMContainerComponent) search.getQMComponent()).getSnapEventDAO();
        waitFor(() -> count(events.getQuickEventsList()) == 2);
        List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Every uncaught exception from any thread is collected instead of ending the run; the
        // finally block restores the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            EditText field = search.getView().findViewById(R.id.search_editText);
            field.setText("no such event");
            // The search starts and the screen is paused and stopped inside one block synchronized
            // on the server object.
            synchronized (server) {
                // the server answers once the user has left the screen
                field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                controller.pause().stop();
            }
            // The stored list empties once the answer with no match arrives.
            waitFor(() -> count(events.getQuickEventsList()) == 0);
            // the answer is handed on right after the list is emptied, on the network's thread
            Thread.sleep(500);
            // No thread may have thrown while the late answer was handled.
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** Offline, a pull to refresh drops the stored list rather than show a stale one. */
    @Test
    public void offlineRefreshEmptiesTheList() throws Exception {
        FragmentActivity screen = openContainerScreen();
        ContainerSearchEventsFragment search = (ContainerSearchEventsFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.event_fragment);
        ContainerQuickEventDAO events = ((QMContainerComponent) search.getQMComponent()).getSnapEventDAO();
        waitFor(() -> count(events.getQuickEventsList()) == 2);

        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        search.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // After refresh and an idle the stored list holds no events.
        assertEquals(0, count(events.getQuickEventsList()));
    }

    /** The controller of the last screen openContainerScreen started (to pause and resume it). */
    static ActivityController<? extends Activity> controller;

    /** Walks the start chain as AppStartupFlowActivityTest does, to the container screen. */
    public static FragmentActivity openContainerScreen() throws Exception {
        // The cast needs the chain to stop on ContainerMainFragmentActivity; any other waiting
        // screen throws ClassCastException.
        return (ContainerMainFragmentActivity) openStartScreen();
    }

    /**
     * Writes the container's application.xml (the build's, with the given changes) where the
     * launcher reads it first, instead of the bundled one.
     */
    static void writeContainerXml(String... replacements) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        String xml;
        try (InputStream in = context.getAssets().open("application.xml")) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Arguments come in pairs, text to find then its replacement: ("<components>",
        // "<components>" plus a new line) inserts a component. Each searched text must be present,
        // and replace changes every occurrence.
        for (int i = 0; i < replacements.length; i += 2) {
            assertTrue(replacements[i], xml.contains(replacements[i]));
            xml = xml.replace(replacements[i], replacements[i + 1]);
        }
        // Written under the Default context's app root; mkdirs creates the folders first.
        File file = new QMFileManagerCore(context).getFile(new QMContext("Default"), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Walks the start chain to the first screen that waits for the user (a container disclaimer is accepted). */
    static Activity openStartScreen() throws Exception {
        // AsyncTasks run inline on the caller, so loads started by the start chain finish
        // synchronously.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity launcher = Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get();
        // idleFor advances the looper clock by five seconds, running any delayed posts the
        // launcher queued before it starts the flow.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        Intent flowIntent = shadowOf(launcher).getNextStartedActivity();
        AppStartupFlowActivity flow = Robolectric.buildActivity(AppStartupFlowActivity.class, flowIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Activity screen = null;
        ShadowActivity.IntentForResult started;
        // Each pass builds the activity class the flow asked for, with its intent, and records its
        // controller.
        while ((started = shadowOf(flow).getNextStartedActivityForResult()) != null) {
            controller = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup();
            screen = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            if (screen instanceof ContainerStartupDisclaimerUpdateActivity) {
                // it finishes once its fetch of the container's disclaimer is answered
                waitFor(screen::isFinishing);
            }
            if (screen instanceof ContainerLanguagesFragmentActivity) {
                // Picks the first language in the list.
                shadowOf(find(screen.getWindow().getDecorView(), ListView.class)).performItemClick(0);
                waitFor(screen::isFinishing);
            }
            if (screen instanceof DisclaimerDetailsFragmentActivity) {
                // accept sits right of decline; the widget's click listener is on the button's row
                List<Button> buttons = new ArrayList<Button>();
                SampleEvent.collect(screen.getWindow().getDecorView(), Button.class, buttons);
                ((View) buttons.get(buttons.size() - 1).getParent()).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A screen still open is waiting for the user, so it is returned; with no started
            // activity the result is null.
            if (!screen.isFinishing()) {
                break;
            }
            // Hands the screen's result code and intent back to the flow, which may then start the
            // next screen.
            shadowOf(flow).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    /**
     * The event server's port that the container's application.xml names (the pom's
     * event.server.port, 8090, written into the build's assets).
     */
    public static int containerPort() throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("application.xml")) {
            Matcher port = Pattern.compile("baseURL=\"http://127.0.0.1:(\\d+)/").matcher(
                    new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(port.find());
            return Integer.parseInt(port.group(1));
        }
    }

    /** The texts of the shown rows of a container list (its sections hold the rows). */
    static String rows(ListView list) {
        // Only laid-out children are read, so rows scrolled out of view are missing.
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            all.append(texts(list.getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Closes the cursor, so callers must not use it afterwards.
     */
    static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Depth first, a view before its children and children in index order; the first match wins
     * and null means none.
     */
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
        // Up to 100 rounds of a 50 ms sleep plus a main-looper idle, about five seconds, letting
        // background results reach the main thread.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is read once more, so success found on the last round still passes.
        assertEquals(true, condition.getAsBoolean());
    }

    static String texts(View view) {
        // A TextView, buttons and edit fields included, gives its text and a newline; groups join
        // their children in order, and other views give nothing.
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

    /** A disclaimer update screen that Android recreated (the device turned) fetches again and hands on. */
    @Test
    public void aRecreatedDisclaimerUpdateStillHandsOn() throws Exception {
        // Adds a disclaimer component to the container's configuration, so the start chain
        // includes the disclaimer update screen.
        writeContainerXml("<components>", "<components>\n"
                + "    <component id=\"CD1\" key=\"disclaimer\" name=\"Disclaimer\" version=\"1\" title=\"Terms of use\"/>");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity launcher = Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        AppStartupFlowActivity flow = Robolectric.buildActivity(AppStartupFlowActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(flow).getNextStartedActivityForResult()) != null) {
            Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (type == ContainerStartupDisclaimerUpdateActivity.class) {
                // setup with a Bundle creates the activity from saved state, as when Android
                // recreates it.
                Activity update = Robolectric.buildActivity(type, started.intent).setup(new android.os.Bundle()).get();
                waitFor(update::isFinishing);
                // The recreated screen must still finish with RESULT_OK.
                assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
                return;
            }
            // Other screens in the chain are built normally, and the languages screen gets its
            // first item picked.
            Activity screen = Robolectric.buildActivity(type, started.intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            if (screen instanceof ContainerLanguagesFragmentActivity) {
                shadowOf(find(screen.getWindow().getDecorView(), ListView.class)).performItemClick(0);
                waitFor(screen::isFinishing);
            }
            // The result goes back to the flow so it starts its next screen.
            shadowOf(flow).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reached only if the chain ends without the update screen, and then it always fails.
        assertTrue("the chain starts the disclaimer update", false);
    }
}
