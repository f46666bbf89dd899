/*
 * Tests the container's My Events tab and its event downloads under Robolectric against an
 * EventServer on the port the container's application.xml names. Each test opens the container
 * screen through ContainerSearchEventsFragmentTest's start chain and reuses its helpers for
 * waiting, row texts and cursor counts. AsyncTask work is rerouted: downloadsOnceOpen holds each
 * task on a background thread until a latch opens, so the screen can be driven while a download is
 * pending. Results are read from the container component's status map and DAOs,
 * QuickEventDownloadStateManager, the activity result and the multi-event manager's current event.
 */
package com.dralatix.snap;

import static com.dralatix.snap.ContainerSearchEventsFragmentTest.containerPort;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.count;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.openContainerScreen;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.rows;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.texts;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.service.SampleEventDownload;
import com.dralatix.quickstart.service.ShadowOrderedBroadcastReceiver;
import com.dralatix.snap.model.QuickEventDownloadingStatusObject;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import eventserver.EventServer;

/**
 * My Events against the event server replacement: an event downloaded from the search tab with its
 * progress, then opened; an event's info, its deletion and its opening from My Events; a failed
 * download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOrderedBroadcastReceiver.class)
public class ContainerMyQuickEventsFragmentTest {

    /**
     * Used only by anEventListingNoLocalesDownloads, for its edited copy of the event data.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EventServer server;

    @Before
    public void startServer() throws Exception {
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        // The port is fixed by the container's own configuration, so any test that needs other
        // data stops this server before starting another one on the same port.
        server.start(containerPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The search tab's download shows the event in My Events with its progress; once done it opens. */
    @Test
    public void downloadsAnEventShowingItsProgressThenOpensIt() throws Exception {
        FragmentActivity screen = openContainerScreen();
        // The search tab's list sits inside the event_fragment container.
        ListView search = screen.findViewById(R.id.event_fragment).findViewById(R.id.listView);
        waitFor(() -> search.getAdapter() != null && rows(search).contains("Demo Summit"));

        // the download runs beside the screen, as on a device, once My Events shows its row (the network's latency)
        CountDownLatch shown = new CountDownLatch(1);
        // Every AsyncTask started after this waits on shown, so the download clicked next is held
        // until My Events has its row.
        downloadsOnceOpen(shown);
        // row finds the view tagged E200, its event row, and the click on its action button starts
        // the download.
        row(search, "E200").findViewById(R.id.snap_event_action).performClick();
        QMContainerComponent container = container();
        // The status entry for E200, marked as a My Event, exists before the held download runs,
        // which shows the row has moved to My Events.
        waitFor(() -> container.getQuickEventStatusHashMap().get("E200") != null
                && container.getQuickEventStatusHashMap().get("E200").isMyEvent());
        shown.countDown();
        // A TreeSet keeps each distinct percentage once, sorted, for the message below.
        Set<Integer> progress = new TreeSet<Integer>();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs one main-looper task per pass instead of idling everything, so progress states
        // between tasks can be sampled; an idle looper sleeps 10 ms to let the background thread
        // post, and the loop ends when the screen finishes or after 1000 passes.
        for (int i = 0; i < 1000 && !screen.isFinishing(); i++) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
            QuickEventDownloadingStatusObject status = container.getQuickEventStatusHashMap().get("E200");
            if (status != null && status.isMyEvent()) {
                progress.add(status.getProgressPercentage());
            }
        }
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.event_fragment) instanceof ContainerMyQuickEventsFragment);
        // Needs at least one value strictly between 0 and 100 and the final 100: {0, 35, 100}
        // passes, {0, 100} fails.
        assertTrue(progress.toString(), progress.stream().anyMatch(p -> p > 0 && p < 100) && progress.contains(100));
        assertTrue(new QuickEventDownloadStateManager(screen).isReady(new QMContext("E200"), ""));

        // A finished download opens the event: the screen ends with RESULT_OK, the chosen-event
        // extra set and E200 as current event.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, false));
        assertEquals("E200", multiEventManager().getCurrentQuickEventId());
    }

    /** A download goes on while the user is away (home pressed), and the event opens once it is done. */
    @Test
    public void aDownloadGoesOnWhileTheUserIsAway() throws Exception {
        FragmentActivity screen = openContainerScreen();
        // The controller openContainerScreen stored, used to send the container screen to the
        // background.
        ActivityController<? extends Activity> away = ContainerSearchEventsFragmentTest.controller;
        ListView search = screen.findViewById(R.id.event_fragment).findViewById(R.id.listView);
        waitFor(() -> search.getAdapter() != null && rows(search).contains("Demo Summit"));
        CountDownLatch left = new CountDownLatch(1);
        ExecutorService background = downloadsOnceOpen(left);
        row(search, "E200").findViewById(R.id.snap_event_action).performClick();
        // Idling lets the click's work queue its held task before the screen is paused.
        shadowOf(Looper.getMainLooper()).idle();
        // pause, stop and saving state mirror what a home press does to the activity while the
        // download is still held.
        away.pause().stop().saveInstanceState(new Bundle());
        left.countDown();
        // shutdown lets the queued download finish; awaitTermination fails the test if it takes
        // over 60 seconds.
        background.shutdown();
        assertTrue(background.awaitTermination(60, TimeUnit.SECONDS));
        // From here AsyncTask work runs inline on the calling thread, so the idle below runs
        // whatever the finished download started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new QuickEventDownloadStateManager(screen).isReady(new QMContext("E200"), ""));
        waitFor(screen::isFinishing);
        assertEquals("E200", multiEventManager().getCurrentQuickEventId());
    }

    /**
     * My Events holds the downloaded E200 and the not yet downloaded E201: each row shows its
     * event's info and download status; E201's deletion removes it, and E200 opens from its row.
     */
    @Test
    public void showsInfoDeletesAndOpensMyEvents() throws Exception {
        FragmentActivity screen = openContainerScreen();
        // Waits for the search tab's two stored events; count closes each cursor it reads.
        waitFor(() -> count(container().getSnapEventDAO().getQuickEventsList()) == 2);
        Context context = RuntimeEnvironment.getApplication();
        // Downloads event data beforehand; the rows below expect E200 ready and E201 still
        // downloadable.
        assertTrue(SampleEventDownload.download(context, server));
        for (String appId : new String[] {"E200", "E201"}) {
            // Both events are put in My Events from their search entries.
            assertTrue(container().getMySnapEventDAO().saveToMySnapEvent(container().getSnapEventDAO().init(appId), null));
        }

        // the My Events tab of the bottom bar
        ((ViewGroup) screen.findViewById(R.id.horizontalListLayout)).getChildAt(0).performClick();
        // The idle commits the tab's fragment change before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.event_fragment) instanceof ContainerMyQuickEventsFragment);
        ListView list = screen.findViewById(R.id.event_fragment).findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && rows(list).contains("Demo Summit") && rows(list).contains("Partner Day"));

        // each row shows its event's info and its download status: E200 is ready, E201 can be downloaded
        assertTrue(texts(row(list, "E200")), texts(row(list, "E200")).contains("Lisbon") && texts(row(list, "E200")).contains("Jun 1, 2026"));
        assertTrue(texts(row(list, "E201")), texts(row(list, "E201")).contains("Porto") && texts(row(list, "E201")).contains("Sep 10, 2026"));
        // A ready event hides its action button, while one still to download shows it.
        assertEquals(View.GONE, row(list, "E200").findViewById(R.id.snap_event_action).getVisibility());
        assertEquals(View.VISIBLE, row(list, "E201").findViewById(R.id.snap_event_action).getVisibility());

        // A long click opens the delete dialog under DELETE_TAG; the idle shows it.
        row(list, "E201").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment delete = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(SnapFactory.DELETE_TAG);
        assertTrue(texts(delete.getDialog().getWindow().getDecorView()).contains("Partner Day"));
        // Confirming removes E201 from the list and from the My Events store.
        delete.getDialog().findViewById(R.id.okButton).performClick();
        waitFor(() -> !rows(list).contains("Partner Day") && rows(list).contains("Demo Summit"));
        assertFalse(container().getMySnapEventDAO().isMySnapEvent("E201"));

        // Opening a ready event ends the screen with RESULT_OK, makes E200 current and needs its
        // application.xml under E200's app root.
        row(list, "E200").performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("E200", multiEventManager().getCurrentQuickEventId());
        assertTrue(new QMFileManagerCore(context).getFile(new QMContext("E200"), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml").exists());
    }

    /** A download that the server does not answer says so, and the event can be downloaded again. */
    @Test
    public void aFailedDownloadSaysSo() throws Exception {
        FragmentActivity screen = openContainerScreen();
        ListView search = screen.findViewById(R.id.event_fragment).findViewById(R.id.listView);
        waitFor(() -> search.getAdapter() != null && rows(search).contains("Demo Summit"));
        // The server stops after the list has loaded, so only the download request fails.
        server.stop();
        row(search, "E200").findViewById(R.id.snap_event_action).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(QMAlertDialogFragment.TAG) != null);
        DialogFragment error = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(QMAlertDialogFragment.TAG);
        assertTrue(texts(error.getDialog().getWindow().getDecorView()).contains(screen.getString(R.string.ALERT_EVENT_INSTALL_ERROR)));
        // After the failure E200 is downloadable again, and the screen stays open.
        assertEquals(QuickEventDownloadStatus.downloadable, new QuickEventDownloadStateManager(screen).getDownloadStatus(new QMContext("E200"), ""));
        assertFalse(screen.isFinishing());
    }

    /** An event that lists no locales downloads in the container's language instead of crashing the tap. */
    @Test
    public void anEventListingNoLocalesDownloads() throws Exception {
        // Stopped first because the new server must take the same fixed port.
        server.stop();
        File data = folder.newFolder("data");
        FileUtils.copyDirectory(new File("stubs/eventserver/data"), data);
        // The final true appends; the leading newline keeps the added keys off the file's last
        // line.
        FileUtils.writeStringToFile(new File(data, "E200/event.properties"), "\nlocales=[]\nlanguages=[]\n", StandardCharsets.UTF_8, true);
        server = new EventServer(data, new File("src/main/db/ConferenceDB.sql"));
        server.start(containerPort());
        FragmentActivity screen = openContainerScreen();
        ListView search = screen.findViewById(R.id.event_fragment).findViewById(R.id.listView);
        waitFor(() -> search.getAdapter() != null && rows(search).contains("Demo Summit"));
        row(search, "E200").findViewById(R.id.snap_event_action).performClick();
        // Success here means the download finishes and the event is marked ready.
        waitFor(() -> new QuickEventDownloadStateManager(screen).isReady(new QMContext("E200"), ""));
    }

    /** The shown row of an event in a container list (its action button carries the event's id). */
    static View row(ListView list, String appId) {
        // Searches for the tag from the list downwards, then climbs parents until the view with id
        // snap_event_desc, which is the returned row.
        View action = list.findViewWithTag(appId);
        assertNotNull(appId + " is not in the list", action);
        View row = action;
        while (row.getId() != R.id.snap_event_desc) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Runs each event download on a thread of its own once latch opens, as a network's latency would. */
    private static ExecutorService downloadsOnceOpen(CountDownLatch latch) {
        // One thread runs the held tasks in order; while the first waits on the latch, later tasks
        // queue behind it.
        ExecutorService background = Executors.newSingleThreadExecutor();
        // The override stays in effect after this call until another overrideExecutor replaces it;
        // an interrupted wait is rethrown unchecked.
        ShadowPausedAsyncTask.overrideExecutor(task -> background.execute(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            task.run();
        }));
        return background;
    }

    private static QMMultiEventManager multiEventManager() {
        // The running application's multi-event manager, shared by the whole test.
        return ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager();
    }

    /**
     * The container component, found by its component name among the container event's components.
     */
    private static QMContainerComponent container() {
        return (QMContainerComponent) multiEventManager().getContainerQuickEvent().getQMComponentsByName()
                .get(QMContainerComponent.getComponentName());
    }
}
