/*
 * Contract for starting and cancelling per-locale data updates and asking whether one is running.
 */
package com.dralatix.core.conference.update;

public interface QMDataUpdateManager {

    void triggerUpdate();

    void triggerUpdate(String locale, Boolean forceFullDatabaseUpdate);

    void cancelUpdate(String locale);

    void cancelAllUpdates();

    boolean isUpdateRunning();

}
