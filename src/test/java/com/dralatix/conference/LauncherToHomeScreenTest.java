package com.dralatix.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import com.dralatix.common.VideoPlayActivity;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.conference13.R;
import com.dralatix.snap.ContainerMainFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import eventserver.EventServer;
import reactorserver.ReactorData;
import reactorserver.ReactorServer;

/**
 * The start as the README gives it: both replacement servers with the sample data, then the
 * launcher, each screen the program starts on the way (printed with its title and visible text,
 * and drawn to target/screens/ where Robolectric's native graphics runs), the user's steps on the
 * container screen (the event's download button on the search tab), to the event's home screen.
 * Other data: -Devent.server.data=FOLDER (events), -Dreactor.server.data=FILE, -Dstart.event=ID.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherToHomeScreenTest {

    private final String eventId = System.getProperty("start.event", "E200");
    private final String eventData = System.getProperty("event.server.data", "stubs/eventserver/data");
    private EventServer eventServer;
    private ReactorServer reactorServer;
    private int screens;

    @Before
    public void startServers() throws Exception {
        // the container's application.xml names the event server at the pom's event.server.port
        eventServer = new EventServer(new File(eventData),
                new File("src/main/db/ConferenceDB.sql"));
        eventServer.start(Integer.getInteger("event.server.port", 8090));
        reactorServer = new ReactorServer(ReactorData.load(Paths.get(
                System.getProperty("reactor.server.data", "stubs/reactorserver/data/E200.json"))));
        reactorServer.start(ReactorServer.configuredPort());
    }

    @After
    public void stopServers() {
        eventServer.stop();
        reactorServer.stop();
    }

    @Test
    public void launcherReachesTheEventsHomeScreen() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity launcher = Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        show(launcher);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        AppStartupFlowActivity flow = Robolectric.buildActivity(AppStartupFlowActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while ((next = shadowOf(flow).getNextStartedActivity()) != null
                && !next.getComponent().getClassName().startsWith(MainEventActivity.class.getPackage().getName() + ".Main")) {
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show(screen);
            if (screen instanceof ContainerLanguagesFragmentActivity) {
                // the first language; the container's data update then runs against the server
                List<ListView> lists = new ArrayList<ListView>();
                SampleEvent.collect(screen.getWindow().getDecorView(), ListView.class, lists);
                shadowOf(lists.get(0)).performItemClick(0);
            } else if (screen instanceof ContainerMainFragmentActivity) {
                // the search tab is the selected one; its label reads on the tab
                Button tab = tab(screen, "Search");
                assertNotEquals(((ColorDrawable) tab.getBackground()).getColor(), tab.getCurrentTextColor());
                // the event's download button on the search tab; once downloaded, the event opens
                tapDownload(screen.findViewById(R.id.event_fragment).findViewById(R.id.listView), eventId);
            } else if (screen instanceof SplashSnapEventLoadingActivity) {
                // the splash finishes by itself once its banner rotation ends (no ads, or its first ad shown)
                for (int s = 0; s < 60 && !screen.isFinishing(); s++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                }
            } else if (screen instanceof VideoPlayActivity) {
                // the welcome video plays to its end
                List<VideoView> videos = new ArrayList<VideoView>();
                SampleEvent.collect(screen.getWindow().getDecorView(), VideoView.class, videos);
                shadowOf(videos.get(0)).getOnCompletionListener().onCompletion(null);
            } else if (screen instanceof DisclaimerDetailsFragmentActivity) {
                // accept sits right of decline; the widget's click listener is on the button's row
                List<Button> buttons = new ArrayList<Button>();
                SampleEvent.collect(screen.getWindow().getDecorView(), Button.class, buttons);
                ((View) buttons.get(buttons.size() - 1).getParent()).performClick();
            }
            waitFor(screen::isFinishing, screen.getLocalClassName() + " waits for the user");
            shadowOf(flow).receiveResult(next, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the start stopped before the home screen", next);
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(home);
        // one toolbar on the home screen: the icon grid's, not the basic layout's above it too
        List<Toolbar> toolbars = new ArrayList<Toolbar>();
        SampleEvent.collect(home.getWindow().getDecorView(), Toolbar.class, toolbars);
        assertEquals(1, toolbars.size());
        // the shipped data's home titles; other data's home screen is printed above
        if (eventId.equals("E200") && eventData.equals("stubs/eventserver/data")) {
            List<String> texts = SampleEvent.texts(home.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.containsAll(List.of("Agenda", "Speakers", "Attendees")));
            // the notification centre's button reads on the bar
            assertNotEquals(((ColorDrawable) toolbars.get(0).getBackground()).getColor(), ((GradientDrawable) toolbars.get(0)
                    .getMenu().findItem(R.id.notifications).getIcon()).getColor().getDefaultColor());
        }
    }

    public static void tapDownload(ListView list, String eventId) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, "the server's events");
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // the tab's sections hold the rows; each row's action button carries its event's id
            View button = adapter.getView(i, null, list).findViewWithTag(eventId);
            if (button != null && button.getId() == R.id.snap_event_action) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError(eventId + " is not among the server's events");
    }

    private static Button tab(Activity screen, String label) {
        List<Button> buttons = new ArrayList<Button>();
        SampleEvent.collect(screen.getWindow().getDecorView(), Button.class, buttons);
        for (Button button : buttons) {
            if (label.contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no tab " + label);
    }

    /** Prints the screen's title and visible text; draws it where graphics are native. */
    private void show(Activity screen) throws Exception {
        CharSequence title = screen instanceof AppCompatActivity && ((AppCompatActivity) screen).getSupportActionBar() != null
                ? ((AppCompatActivity) screen).getSupportActionBar().getTitle() : screen.getTitle();
        String name = String.format("%02d-%s", ++screens, screen.getClass().getSimpleName());
        System.out.println("== " + name + ": " + title);
        for (String text : SampleEvent.texts(screen.getWindow().getDecorView())) {
            if (!text.trim().isEmpty()) {
                System.out.println("   " + text.trim().replace('\n', ' '));
            }
        }
        View root = screen.getWindow().getDecorView();
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE && root.getWidth() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screens/" + name + ".png");
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    public static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (IllegalStateException e) {
                // the downloader's broadcasts are ordered; Robolectric finishes the result of each
                // after the first twice, once the receiver has run
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
