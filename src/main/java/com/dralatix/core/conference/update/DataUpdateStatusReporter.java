/*
 * Reports the stages of a data update for a locale, from the status check through progress to its
 * outcome, plus project-modified and container-refresh notices that take no locale.
 */
package com.dralatix.core.conference.update;

public interface DataUpdateStatusReporter {

    void notifyCheckUpdateStatus(String locale);

    void notifyQuickEventProjectModified();

    void notifyUpdateProgress(String locale, int percentComplete);

    void notifyUpdateCancelled(String locale);

    void notifyUpdateComplete(String locale, DataUpdateCheckUpdateType dataUpdateCheckUpdateType);

    void notifyUpdateFailed(String locale, Exception e);

    void notifyUpdateNotFound(String locale);

    void notifyArchivedStatus(String locale);

    void notifyForceUpgrade(String locale);

    void notifyContainerRefreshComplete();

}
