/*
 * Holds the download state of one quick event for data binding: an id, a progress percentage, and
 * two flags for own event and downloaded. The setters for progress and the two flags call
 * notifyChange, so every bound observer re-reads all properties; changing the id does not notify.
 */
package com.dralatix.snap.model;

import android.databinding.BaseObservable;

public class QuickEventDownloadingStatusObject extends BaseObservable {

    public static final String OBJECT_ID = "id";

    private int progressPercentage = 0;

    private String objectId = "";

    private boolean isMyEvent = false;

    private boolean isDownloaded = false;

    /**
     * The resource id is stored through setObjectId, so construction raises no change
     * notification.
     */
    public QuickEventDownloadingStatusObject(String resourceId) {
        setObjectId(resourceId);
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setProgressPercentage(int progressPercentage) {
        this.progressPercentage = progressPercentage;
        notifyChange();
    }

    public int getProgressPercentage() {
        return progressPercentage;
    }

    public boolean isMyEvent() {
        return isMyEvent;
    }

    public void setIsMyEvent(boolean isMyEvent) {
        this.isMyEvent = isMyEvent;
        notifyChange();
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.isDownloaded = downloaded;
        notifyChange();
    }
}
