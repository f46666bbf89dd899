/*
 * Gathers what the container's downloader needs and runs the download synchronously on the calling
 * thread. It uses the multi-event manager, a loaded container event, the event's app root folder
 * and a package URL from the server. The candidate locale is set before the folder and URL are
 * built, and the same en_US is passed to the downloader.
 */
package com.dralatix.quickstart.service;

import android.content.Context;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import eventserver.EventServer;

/**
 * Test helper: downloads and unpacks the sample event E200 from a running event server replacement
 * (stubs/eventserver) through the container's own downloader, in the en_US locale.
 */
public final class SampleEventDownload {

    /**
     * The sample event's id, shared with the tests that open its files afterwards.
     */
    public static final String APP_ID = "E200";

    private SampleEventDownload() {
    }

    /**
     * Returns the downloader's result: true when the package was unpacked and checked.
     * The event is not added to My Events.
     */
    public static boolean download(Context context, EventServer server) {
        // The cast requires the context to be the QMApplication instance; in tests
        // RuntimeEnvironment.getApplication provides it.
        QMMultiEventManager multiEventManager = ((QMApplication) context).getMultiEventManager();
        // the container the launcher loaded, if any (a test on the container screen), else loaded here
        QMContainerQuickEvent container = multiEventManager.getContainerQuickEvent() != null
                ? multiEventManager.getContainerQuickEvent() : multiEventManager.loadContainerQuickEvent(context);
        QMContext event = new QMContext(APP_ID);
        // Sets en_US as the event's candidate locale before anything is fetched for it.
        new QMLocaleManagerCore(context, event).setCandidateLocale("en_US");
        String destination = new QMFileManagerCore(context).getFile(event, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null).getAbsolutePath();
        // The container's own app id goes in snapapp, alongside a fixed version 1.0, xhdpi
        // resolution and the en_US locale.
        String url = server.getPackageUrl(APP_ID) + "?version=1.0&snapapp=" + container.getAppId() + "&resolution=xhdpi&locale=en_US";

        // Besides the container's file downloader and database manager, the downloader gets the
        // zip name test.zip, an empty string, the event id, the display name Demo Summit, the
        // number 1 and the locale.
        ContainerQuickEventDownloader downloader = new ContainerQuickEventDownloader(context, multiEventManager,
                container.getFileDownloader(), url, destination, "test.zip", "", APP_ID, "Demo Summit", 1, "en_US",
                container.getDatabaseManager());
        // doInBackground is called directly and not through an executor, so the download has
        // finished before this method returns.
        return downloader.doInBackground();
    }
}
