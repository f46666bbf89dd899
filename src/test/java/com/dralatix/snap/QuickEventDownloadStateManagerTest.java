/*
 * Follows one event's download status for each attendee through QuickEventDownloadStateManager,
 * using the Robolectric application as context. Status is downloadable when nothing is recorded,
 * inProgress after markInProgress (while canDownload is false), ready after markReady, and
 * downloadable again after markInitialState; each attendee of the event has a separate status.
 */
package com.dralatix.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralatix.core.QMContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickEventDownloadStateManagerTest {

    @Test
    public void downloadStateGoesFromDownloadableThroughInProgressToReadyPerAttendee() {
        QuickEventDownloadStateManager manager = new QuickEventDownloadStateManager(RuntimeEnvironment.getApplication());
        // Status is looked up by this event context together with an attendee id.
        QMContext event = new QMContext("42");

        // never downloaded
        assertEquals(QuickEventDownloadStatus.downloadable, manager.getDownloadStatus(event, "att-1"));
        assertTrue(manager.canDownload(event, "att-1"));

        manager.markInProgress(event, "att-1");
        assertEquals(QuickEventDownloadStatus.inProgress, manager.getDownloadStatus(event, "att-1"));
        // A download already in progress cannot be started a second time.
        assertFalse(manager.canDownload(event, "att-1"));

        manager.markReady(event, "att-1");
        assertTrue(manager.isReady(event, "att-1"));
        // another attendee of the same event has its own state
        assertEquals(QuickEventDownloadStatus.downloadable, manager.getDownloadStatus(event, "att-2"));

        // Resets the attendee to the never-downloaded status.
        manager.markInitialState(event, "att-1");
        assertEquals(QuickEventDownloadStatus.downloadable, manager.getDownloadStatus(event, "att-1"));
    }
}
