/*
 * Keeps the outcome flags that the updater sets during the background run and reads in
 * onPostExecute. It also exposes the cancel and progress interfaces that the helper updaters use.
 */
package com.dralatix.core.conference.update;

import android.os.AsyncTask;

/**
 * The task takes locale strings as parameters, publishes Integer progress and returns a Boolean
 * result.
 */
public abstract class QMDataUpdaterBase extends AsyncTask<String, Integer, Boolean> implements SimpleProgressReporter, DataUpdateCancelIndicator {

    private boolean isCancelRequested = false;
    private boolean allUpToDate = false;
    private boolean isArchived = false;
    private boolean forceFullDBUpdate = false;
    private boolean forceUpgrade = false;

    /**
     * This setter is package-private, so only classes in this package can request cancellation.
     */
    void setCancelRequested(boolean isCancelRequested){
        this.isCancelRequested = isCancelRequested;
    }

    @Override
    public boolean isCancelRequested(){
        return isCancelRequested;
    }

    public void setAllUpToDate(boolean isUpToDate){
        allUpToDate = isUpToDate;
    }
    public boolean isAllUpToDate(){
        return allUpToDate;
    }

    public void setArchived(boolean isArchived){
        this.isArchived = isArchived;
    }

    public boolean isArchived() {
        return isArchived;
    }

    /**
     * Must be set before the task runs, so that both the status request and the update path see
     * it.
     */
    public void setForceFullDBUpdate(boolean forceFullDBUpdate){
        this.forceFullDBUpdate = forceFullDBUpdate;
    }

    public boolean shouldForceFullDBUpdate() {
        return forceFullDBUpdate;
    }

    public void setForceUpgrade(boolean forceUpgrade){
        this.forceUpgrade = forceUpgrade;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }
}
