/*
 * Acts on Robolectric activities the way a user would and hands back what each action started.
 * Everything runs on the main looper: each step idles it, and waitFor polls it with short sleeps
 * so that work posted from background threads can land. Started intents are read from
 * Robolectric's recorded list, so a tap first clears that list with drain. Tests then build the
 * named activity with start and carry on from there.
 */
package com.dralatix.conference;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helper: taps what a user taps on the screens of the sample event (home screen icons, list
 * rows, menu items) and starts the screen that the tap asks for, waiting for the loaders and
 * filters that run off the main thread.
 */
public final class JobScreens {

    private JobScreens() {
    }

    /** Taps the home screen icon titled title (paging the icon pager) and returns the started intent. */
    public static Intent tapIcon(Activity home, String title) throws Exception {
        List<ViewPager> pagers = new ArrayList<ViewPager>();
        SampleEvent.collect(home.getWindow().getDecorView(), ViewPager.class, pagers);
        // Without a pager, or before its adapter is set, the icons are treated as one page;
        // otherwise each page of the first pager is tried in turn.
        int pages = pagers.isEmpty() || pagers.get(0).getAdapter() == null ? 1 : pagers.get(0).getAdapter().getCount();
        for (int page = 0; page < pages; page++) {
            if (!pagers.isEmpty()) {
                // Switching pages without smooth scrolling, then idling, lays out that page's
                // icons before the tag lookup.
                pagers.get(0).setCurrentItem(page, false);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Icons carry their title as their view tag; isShown requires the icon and all its
            // ancestors to be visible.
            View icon = home.getWindow().getDecorView().findViewWithTag(title);
            if (icon != null && icon.isShown()) {
                // Earlier starts are cleared so that next returns the start this click causes.
                drain(home);
                icon.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return next(home);
            }
        }
        throw new AssertionError("no home screen icon " + title + " in " + SampleEvent.texts(home.getWindow().getDecorView()));
    }

    /** Forgets the activities started so far (Robolectric keeps one list for the whole app). */
    public static void drain(Activity activity) {
        // Each call removes one recorded start, so the loop ends only when the list is empty.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // next
        }
    }

    /** The activity that activity started last. */
    public static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started from " + activity.getClass().getSimpleName(), intent);
        return intent;
    }

    /** Creates, starts and resumes the activity that intent names. */
    public static Activity start(Intent intent) throws Exception {
        // setup runs create, start, postCreate, resume and visible; the intent is passed in so the
        // activity sees its extras.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until condition holds (background loaders and filters post to it). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // 200 rounds with 20 ms sleeps take at least four seconds; the check after the loop turns
        // a timeout into an assertion that names what was awaited.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    /** The shown texts of an activity. */
    public static List<String> texts(Activity activity) {
        return SampleEvent.texts(activity.getWindow().getDecorView());
    }

    /** Waits until activity shows text. */
    public static void waitForText(final Activity activity, final String text) throws Exception {
        try {
            waitFor(text, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return containsText(texts(activity), text);
                }
            });
        } catch (AssertionError e) {
            // The timeout is rethrown with the texts actually on the screen.
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName() + " in " + texts(activity));
        }
    }

    /** Whether one of texts contains text. */
    public static boolean containsText(List<String> texts, String text) {
        for (String shown : texts) {
            // The match is by substring, so "Agenda" also matches "My Agenda".
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The first shown view of type under activity's window. */
    public static <T extends View> T find(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<T>();
        SampleEvent.collect(activity.getWindow().getDecorView(), type, found);
        // An empty result fails the test with a readable message instead of an index error.
        assertTrue("no " + type.getSimpleName() + " on " + activity.getClass().getSimpleName(), !found.isEmpty());
        return found.get(0);
    }

    /**
     * Taps the row of a recycler or list view that shows text and returns the started intent, or
     * null where the tap put the details into the same screen.
     */
    public static Intent tapRow(Activity activity, String text) throws Exception {
        return tapRow(activity, text, false);
    }

    /** As {@link #tapRow(Activity, String)}, on the last view whose text is exactly text when last is set. */
    public static Intent tapRow(Activity activity, String text, boolean last) throws Exception {
        // Waiting first lets adapters and filters fill the rows before the search, and drain then
        // ensures the returned intent comes from this tap.
        waitForText(activity, text);
        drain(activity);
        List<TextView> views = new ArrayList<TextView>();
        SampleEvent.collect(activity.getWindow().getDecorView(), TextView.class, views);
        if (last) {
            // Reversing the list makes the loop meet the last matching view first, and the match
            // uses exact equality in place of contains.
            java.util.Collections.reverse(views);
        }
        for (TextView view : views) {
            if (last ? view.getText().toString().equals(text) : view.getText().toString().contains(text)) {
                View row = view;
                // Climbs from the text to the nearest ancestor with a click listener, stopping at
                // a direct child of a RecyclerView or ListView, which is the row itself.
                while (!row.hasOnClickListeners() && row.getParent() instanceof ViewGroup
                        && !(row.getParent() instanceof RecyclerView) && !(row.getParent() instanceof ListView)) {
                    row = (View) row.getParent();
                }
                ViewGroup parent = (ViewGroup) row.getParent();
                // A list row without its own listener is clicked through the ListView with its
                // position and id, which reaches the list's OnItemClickListener as a real tap
                // does.
                if (!row.hasOnClickListeners() && parent instanceof ListView) {
                    ListView list = (ListView) parent;
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    row.performClick();
                }
                shadowOf(Looper.getMainLooper()).idle();
                // If nothing was started this gives null, unlike next, which asserts.
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + text);
    }
}
