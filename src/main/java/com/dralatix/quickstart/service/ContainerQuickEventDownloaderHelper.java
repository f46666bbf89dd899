/*
 * Starts and cancels background downloads of quick event packages, one task per app id, kept in
 * the shared map so that later calls can find, skip or cancel a task. Both public startDownload
 * overloads work out a locale and a download URL and then hand off to the private overload. That
 * overload sets the app's locale state, marks the download as in progress, starts the task, saves
 * the event to the "my events" table and adds its uuid to a stored set used on container upgrade.
 * The injected multiEventManager and databaseManager must be set before any start call, because
 * the start path uses both.
 */
package com.dralatix.quickstart.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.snap.ContainerLocaleManager;
import com.dralatix.snap.QuickEventDownloadStateManager;
import com.dralatix.snap.SnapUrlHelper;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMPersistenceSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;
import java.util.Set;

import javax.inject.Inject;

public class ContainerQuickEventDownloaderHelper {

    public static final String SNAP_DOWNLOAD_STARTED = "com.dralatix.snap.snapEventDownloadStarted";
    public static final String SNAP_DOWNLOAD_FINISHED = "com.dralatix.snap.snapEventDownloadCompleted";
    public static final String SNAP_DOWNLOAD_CANCELED = "com.dralatix.snap.snapEventDownloadCanceled";
    public static final String SNAP_DOWNLOAD_FAILED = "com.dralatix.snap.snapEventDownloadFailed";
    public static final String SNAP_DOWNLOAD_PROGRESS = "com.dralatix.snap.snapEventDownloadProgress";

    private static final String filename = "test.zip";
    @Inject
    QMMultiEventManager multiEventManager;

    /**
     * Running downloaders keyed by app id. download() replaces an entry when it starts a new task,
     * and only cancelDownload removes entries.
     */
    public HashMap<String, ContainerQuickEventDownloader> map = new HashMap<String, ContainerQuickEventDownloader>();
    @Inject
    QMDatabaseManager databaseManager;

    /**
     * Cancels every task with interruption but leaves the entries in the map, so download() later
     * sees them as existing tasks for their app id.
     */
    public void cancelAll(){
        for (ContainerQuickEventDownloader task : map.values()){
            task.cancel(true);
        }
    }

    public void startDownload(Context context, ContainerQuickEventDAO containerQuickEventDao, MyContainerQuickEventDAO myContainerQuickEventDAO,
                              QMMyContainerQuickEvent myQuickEvent, String selectedLocale, String password){

        // Uses the caller's locale unchanged and passes a null attendee id. The URL is built for
        // that same locale.
        startDownload(context,containerQuickEventDao, myContainerQuickEventDAO, myQuickEvent.getAppId(), selectedLocale, SnapUrlHelper.getInstance().getSnapEventDownloadUrl(context, myQuickEvent, false, selectedLocale, multiEventManager), myQuickEvent.getId(), myQuickEvent.getName(), password, null);

    }

    public void startDownload(Context context, QMContainerQuickEvent quickEvent,
                              ContainerQuickEventDAO containerQuickEventDao, MyContainerQuickEventDAO myContainerQuickEventDAO,
                              String password, String attendeeId){

        QMQuickEvent containerQuickEvent = multiEventManager.getContainerQuickEvent();
        String containerSelectedLocal = containerQuickEvent.getQMEventLocaleManager().getSelectedLocale();
        ContainerLocaleManager containerLocal = ContainerLocaleManager.getInstance();
        // The chosen locale depends on the event's own locales, its default, and the container's
        // current selection, so the URL on the next line matches what will be stored.
        String selectedLocation = containerLocal.getSnapEventAvailableDownLoadLocale( quickEvent.getLocales(), quickEvent.getDefaultLocale(), containerSelectedLocal);
        startDownload(context, containerQuickEventDao, myContainerQuickEventDAO, quickEvent.getAppId(), selectedLocation, SnapUrlHelper.getInstance().getSnapEventDownloadUrl(context, quickEvent, false, selectedLocation, multiEventManager), quickEvent.getId(), quickEvent.getName(), password, attendeeId);

    }

    private void startDownload(Context context, ContainerQuickEventDAO containerQuickEventDao, MyContainerQuickEventDAO myContainerQuickEventDAO,
                               String appId, String selectedLocale, String url, long quickEventId, String quickEventName, String password, String attendeeId){
        String destination = null;
        QMContext qmContext = new QMContext(appId);
        QMLocaleManager qpLocaleManager = new QMLocaleManagerCore(context, qmContext);
        QMFileManager qmFileManager = new QMFileManagerCore(context);
        QuickEventDownloadStateManager snapFileManager = new QuickEventDownloadStateManager(context);
        // Files go to the app root folder of the context made for this app id, so each app id gets
        // its own destination.
        destination = qmFileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null).getAbsolutePath();
        // There are three locale cases. A given locale becomes the candidate. With no given
        // locale, the one already selected is reused. If neither exists, "en_US" is stored as
        // selected, but an empty string is what reaches the downloader.
        if (selectedLocale != null) {
            qpLocaleManager.setCandidateLocale(selectedLocale);
        } else if (!TextUtils.isEmpty(qpLocaleManager.getSelectedLocale())) {
            selectedLocale = qpLocaleManager.getSelectedLocale();
        } else {
            qpLocaleManager.setSelectedLocale("en_US");
            selectedLocale = "";
        }
        // Runs before download(), so the in-progress mark is set even when download() starts
        // nothing because the device is offline.
        snapFileManager.markInProgress(qmContext, attendeeId);
        download(context, appId, url, destination, quickEventId, quickEventName, password, selectedLocale);
        // The event is saved right after execute() returns, while the task is still running, not
        // after the download finishes.
        QMContainerQuickEvent containerQuickEvent = containerQuickEventDao.init(appId);
        myContainerQuickEventDAO.saveToMySnapEvent(containerQuickEvent, attendeeId);


        // Add this event's UUID to the set of uuids to be upgraded when the container upgrades
        QMQuickEvent containerQuickEvent1 = multiEventManager.getContainerQuickEvent();

        QMPersistenceSharedPreferenceManager persistentSPManager = containerQuickEvent1.getPersistenceSharedPreferences(context);
        // Store the uuid to be included in the upgrade
        Set<String> uuids = persistentSPManager.getStringSetSharedPreferences(
                TextUtility.makeContainerUpgradeKey("applicationUpgradeRestoreUuids", attendeeId));
        // A null set leaves preferences untouched. A uuid already in the set is not added twice,
        // so repeated downloads keep the set unchanged.
        if( uuids != null && !uuids.contains(containerQuickEvent.getUuid())) {
            uuids.add(containerQuickEvent.getUuid());
            persistentSPManager.putStringSetSharedPreferences(
                    TextUtility.makeContainerUpgradeKey("applicationUpgradeRestoreUuids", attendeeId), uuids);
        }

        // Runs only after the uuid has been read for the stored set.
        containerQuickEvent.invalidate();
    }

    /**
     * Does nothing for an unknown app id. Otherwise it cancels the task and removes it, so the
     * next download for that id builds a new task.
     */
    public void cancelDownload(String appId){
        if (map.containsKey(appId)){
            map.get(appId).cancel(true);
            map.remove(appId);
        }
    }

    private void download(Context context, String appId, String url, String destination, long quickEventId, String quickEventName, String password, String selectedLocale) {

        QMQuickEvent quickEvent = multiEventManager.getContainerQuickEvent();

        // When offline, no task is created and the map is not touched.
        if (ActivityUtility.isOnlineForAction(context)) {
            ContainerQuickEventDownloader downloader;
            if (map.containsKey(appId)){
                downloader = map.get(appId);
                // A running task for the same app id makes this request a no-op. A pending or
                // finished task is cancelled and replaced below.
                if (downloader.getStatus() == AsyncTask.Status.RUNNING){
                    return;
                }
                downloader.cancel(true);
            }

            // Each task gets the same fixed file name; only the destination folder differs per app
            // id.
            downloader = new ContainerQuickEventDownloader(context, multiEventManager, quickEvent.getFileDownloader(), url, destination, filename, password, appId, quickEventName, quickEventId, selectedLocale, databaseManager);

            // Registered before execute() so cancelDownload can reach the task as soon as it
            // starts.
            map.put(appId, downloader);

            downloader.execute();
        }
    }

}
