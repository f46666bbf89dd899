/*
 * Removes and resets locally stored QuickEvent data: files under each event's storage folders, its
 * databases, user login state, push registration, download state and encryption markers.
 * upgradeQuickEvents lets the database manager upgrade first. Only when that succeeds on a
 * non-patch upgrade does it wipe the container's and the listed events' contents through
 * deleteContents. deleteContents and cleanEventInfoForUser share one sequence: unregister push
 * with the stored token, log the user out, close the event's databases and clear its locale, then
 * reset the download and encryption markers; only deleteContents also removes the event's folder.
 * onQuickEventDownloadFailure undoes a partial download by deleting its non-database files and its
 * two database files.
 */
package com.dralatix.snap;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class QuickEventFileManager{

    /**
     * Name of the descriptor file kept in each event's AppRoot folder, which
     * deleteNonDBFilesForQuickEvent removes after a failed download.
     */
    public static final String INSTALL_PROPERTIES_FILE_NAME = "descriptor.txt";

    /**
     * App id of the default context, whose AppRoot folder is the one sibling that
     * deleteAndCleanOutRemainingQuickEventDirs keeps.
     */
    public static final String QM_CONTEXT_DEFAULT = "Default";

    Context mContext;

    QMMultiEventManager multiEventManager;

    QMDatabaseEncryptionHelper encryptionHelper;

    QMDatabaseManager qmDatabaseManager;
    QMFileManager qmFileManager;

    /**
     * Built here from the context rather than injected; each cleanup resets the event's download
     * state to the initial state through it.
     */
    QuickEventDownloadStateManager mQuickEventDownloadStateManager;


    @Inject
    public QuickEventFileManager(Context context,
                                 QMDatabaseEncryptionHelper encryptionHelper,
                                 QMMultiEventManager multiEventManager, QMDatabaseManager dbManager, QMFileManager fileManager) {
        mContext = context;
        this.encryptionHelper = encryptionHelper;
        this.multiEventManager = multiEventManager;
        qmDatabaseManager = dbManager;
        qmFileManager = fileManager;
        mQuickEventDownloadStateManager = new QuickEventDownloadStateManager(context);
    }

    /**
     * Returns true when no work is needed, and otherwise the result of the database manager's
     * onUpgrade. Files are removed only when that result is true, so a failed database upgrade
     * leaves every event's files in place.
     */
    public boolean upgradeQuickEvents(
            AppUpgradeStatus upgradeStatus,
            QMContext containerQMContext,
            List<QMContext> listOfContexts) {
        boolean isSuccess = true;

        // Skips everything when there is no upgrade, or on a patch upgrade while the container
        // quick event has container mode enabled. Example: a patch with container mode disabled
        // still runs onUpgrade, but the non-patch check below then skips all deletion.
        if (!AppUpgradeType.none.equals(upgradeStatus.getUpgradeType()) &&
                !(AppUpgradeType.patch.equals(upgradeStatus.getUpgradeType()) && multiEventManager.getContainerQuickEvent().isContainerEnabled())) {

            QMLocaleManager localeManager = multiEventManager.getQMLocaleManager(containerQMContext.getAppId());

            // The container database context is keyed by app id plus the currently selected
            // locale, so it names that locale's databases.
            QMDBContext containerDBContext = new QMDBContext(containerQMContext.getAppId(), localeManager.getSelectedLocale());

            isSuccess &= qmDatabaseManager.onUpgrade(upgradeStatus,
                    containerDBContext, listOfContexts, multiEventManager);

            if(!AppUpgradeType.patch.equals(upgradeStatus.getUpgradeType())){
                if (isSuccess) {

                    //Remove the application.xml files of the container and the default context
                    File containerAppXML = qmFileManager.getFile(containerQMContext,
                            QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml");
                    if (containerAppXML.exists()) {
                        containerAppXML.delete();
                    }

                    File defaultAppXML = qmFileManager.getFile(new QMContext("Default"),
                            QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml");
                    if (defaultAppXML.exists()) {
                        defaultAppXML.delete();
                    }

                    // Delete the downloaded QuickEvents
                    for (QMContext quickEventQMContext : listOfContexts) {
                        deleteContents(quickEventQMContext.getAppId());
                    }

                    // The container is cleaned after the listed events, through the same
                    // deleteContents sequence.
                    deleteContents(containerQMContext.getAppId());

                    // Only an unset upgrade type also sweeps away sibling event folders that the
                    // list did not name.
                    if (AppUpgradeType.unset.equals(upgradeStatus.getUpgradeType())) {
                        deleteAndCleanOutRemainingQuickEventDirs(containerQMContext);
                    }
                }
            }
        }

        return isSuccess;
    }

    protected void deleteAndCleanOutRemainingQuickEventDirs(QMContext containerQMContext){
        // Event folders sit side by side under the parent of the container's AppRoot folder, and
        // each entry's name is used as an app id.
        File parentOfContainerDir = qmFileManager.getFile(containerQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null).getParentFile();
        File[] appRootFiles = parentOfContainerDir.listFiles();

        QMContext defaultQmContext = new QMContext(QM_CONTEXT_DEFAULT);
        File defaultContextDir = qmFileManager.getFile(defaultQmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);

        for (File potentialFile : appRootFiles) {
            // Absolute paths are compared so that only the default context's folder survives; the
            // container's own folder is removed here too.
            if (!potentialFile.getAbsolutePath().equals(defaultContextDir.getAbsolutePath())) {
                String dirToDeleteName = potentialFile.getName();

                QMContext qmContextToDelete = new QMContext(dirToDeleteName);

                try {
                    qmFileManager.removeFile(qmContextToDelete, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
                } catch (Exception e) {
                    // A failed removal is logged as a warning, and the loop goes on with the next
                    // entry.
                    QL.with(containerQMContext, this).w("Unable to delete QuickEvent");
                }
            }
        }
    }

    /**
     * Removes the non-database files and the databases of a QuickEvent after a failed download,
     * and marks the removed databases as unencrypted for the next download.
     */
    public void onQuickEventDownloadFailure(QMDBContext qmDBContext) {
        // Non-database files are removed first and do not depend on qmDatabaseManager; when that
        // manager is null, these are the only files removed.
        deleteNonDBFilesForQuickEvent(qmDBContext);

        if (qmDatabaseManager != null) {
            // Databases are closed before their files are deleted, so no open handle points at a
            // removed file.
            qmDatabaseManager.closeDBsForContext(qmDBContext);

            File dbDir = qmFileManager.getFile(qmDBContext,
                    QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, null);
            String conferenceDBFileName = qmDatabaseManager.getQPDatabaseFileName(qmDBContext,
                    "ConferenceDB");
            String userDBFileName = qmDatabaseManager.getQPDatabaseFileName(qmDBContext,
                    "UserInfoDB");

            // Only the files whose names match the resolved ConferenceDB and UserInfoDB names are
            // deleted, and other files in the database folder stay. A null listing, such as for a
            // missing folder, is skipped.
            File[] dbDirChildFiles = dbDir.listFiles();
            if (dbDirChildFiles != null) {
                for (File dbFile : dbDirChildFiles) {
                    if (dbFile.getName().equals(conferenceDBFileName)) {
                        dbFile.delete();
                        encryptionHelper.markDatabaseUnencrypted(mContext,
                                qmDBContext,
                                "ConferenceDB");
                    } else if (dbFile.getName().equals(userDBFileName)) {
                        dbFile.delete();
                        encryptionHelper.markDatabaseUnencrypted(mContext,
                                qmDBContext,
                                "UserInfoDB");
                    }
                }
            }
        }
    }

    /**
     * Deletes application.xml and the descriptor in AppRoot and the Artifacts folder; the
     * File.delete results are ignored, so a file that cannot be removed stays without notice.
     */
    private void deleteNonDBFilesForQuickEvent(QMContext qmContext) {
        File quickEventAppXML = qmFileManager.getFile(qmContext,
                QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot,
                "application.xml");
        File quickEventArtifactsFolder = qmFileManager.getFile(qmContext,
                QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, null);
        File quickEventDescriptor = qmFileManager.getFile(qmContext,
                QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot,
                INSTALL_PROPERTIES_FILE_NAME);

        quickEventAppXML.delete();
        quickEventArtifactsFolder.delete();
        quickEventDescriptor.delete();

    }

    /**
     * Clean Up the contents, files, events, and db.
     *
     */
    public void deleteContents(String appId) {
        // A null or empty app id makes the call do nothing.
        if (!TextUtils.isEmpty(appId)) {
            QMLocaleAccessor qmLocaleManager = multiEventManager.getQMLocaleManager(appId);
            // Built before clearEventInfo blanks the selected locale, so the download-state and
            // encryption markers below still address the locale that was in use.
            QMDBContext dbContext = new QMDBContext(appId, qmLocaleManager.getSelectedLocale());
            //remove registered push notification token
            QMQuickEvent currentEvent = multiEventManager.getQuickEvent(appId);
            if (null != currentEvent) {
                Map<String, QMComponent> componentMap = currentEvent.getQMComponentsByKey();
                QMPushMessagingComponent pushComp = (QMPushMessagingComponent) componentMap.get(QMPushMessagingComponent.getComponentKey());
                // The token is read here, before removeUserLoginInfo logs the user out.
                String attendeeToken = currentEvent.getQMUserManager().getUserAuthenticationToken();
                if (pushComp != null) {
                    // Unregisters using the user's authentication token, under which the device
                    // was registered for push.
                    pushComp.pushUnregisterForAttendee(mContext, attendeeToken);
                } else {
                    //attempt to unregister in new way
                    currentEvent.getQuickEventComponent().getPushMessagingComponent().pushUnregisterForAttendee(attendeeToken);
                }
            }
            //delete User info
            removeUserLoginInfo(dbContext);
            //clear Event Info
            clearEventInfo(appId);
            //delete File contents
            deleteFileContents(appId);
            //reset the download state of the event
            String attendeeID = null;
            if (multiEventManager.getContainerQuickEvent() != null) {
                attendeeID = multiEventManager.getContainerQuickEvent().getQMUserManager().getUserAttendeeId();
            }
            // The attendee id comes from the container event's user, or is null when there is no
            // container event.
            mQuickEventDownloadStateManager.markInitialState(dbContext, attendeeID);

            encryptionHelper.markDatabaseEncryptDeletedForEvent(mContext,
                    dbContext);
        }
    }

    /**
     * Closes the event's databases and blanks its selected locale. The current snap event is reset
     * even when appId is empty or no locale manager exists.
     */
    private final void clearEventInfo(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            QMLocaleManager localeManager = multiEventManager.getQMLocaleManager(appId);
            if (localeManager != null) {
                QMDBContext dbContext = new QMDBContext(appId, localeManager.getSelectedLocale());
                qmDatabaseManager.closeDBsForContext(dbContext);
                localeManager.setSelectedLocale("");
            }
        }
        multiEventManager.resetCurrentSnapEvent();
    }

    protected void removeUserLoginInfo(QMDBContext dbContext) {
        // Logs out through a user manager bound to this event's database context, then drops the
        // shared hasLoggedInOnce key.
        QMUserManager qpUserManager = new QMUserManagerCore(mContext, dbContext);
        qpUserManager.logOut();

        QMSPManagerImpl qpSPManager = new QMSPManagerImpl(mContext);
        qpSPManager.removeKey("hasLoggedInOnce");

    }

    /**
     * Removes the event's whole AppRoot folder. Any exception is logged with the folder path under
     * the container event's context instead of being thrown.
     */
    protected void deleteFileContents(String appId) {
        QMContext qmContext = new QMContext(appId);
        try {
            qmFileManager.removeFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
        } catch(Exception e) {
            File eventDirectory = qmFileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
            QMQuickEvent containerQuickEvent = multiEventManager.getContainerQuickEvent();
            QL.with(containerQuickEvent.getQMContext(), this).e("Could not delete at " + eventDirectory.getAbsolutePath(), e);
        }
    }

    /**
     * Clean Up the event info for a user
     */
    public void cleanEventInfoForUser(String appId, String attendeeID) {
        // Follows the same steps as deleteContents, but keeps the event's files and has no
        // fallback push unregistration when the push component is absent.
        if (!TextUtils.isEmpty(appId)) {
            QMLocaleAccessor qmLocaleManager = multiEventManager.getQMLocaleManager(appId);
            QMDBContext dbContext = new QMDBContext(appId, qmLocaleManager.getSelectedLocale());
            //remove registered push notification token
            QMQuickEvent currentEvent = multiEventManager.getQuickEvent(appId);
            if (null != currentEvent) {
                Map<String, QMComponent> componentMap = currentEvent.getQMComponentsByKey();
                QMPushMessagingComponent pushComp = (QMPushMessagingComponent) componentMap.get(QMPushMessagingComponent.getComponentKey());
                String attendeeToken = currentEvent.getQMUserManager().getUserAuthenticationToken();
                if (pushComp != null) {
                    pushComp.pushUnregisterForAttendee(mContext, attendeeToken);
                }
            }
            //delete User info
            removeUserLoginInfo(dbContext);
            // clear Event Info
            clearEventInfo(appId);
            //reset the download state of the event
            String s;
            // The container user's attendee id takes priority; the attendeeID argument is used
            // only when there is no container event.
            if (multiEventManager.getContainerQuickEvent() != null) {
                s = multiEventManager.getContainerQuickEvent().getQMUserManager().getUserAttendeeId();
            } else {
                s = attendeeID;
            }
            mQuickEventDownloadStateManager.markInitialState(dbContext, s);

            encryptionHelper.markDatabaseEncryptDeletedForEvent(mContext,
                    dbContext);
        }
    }
}
