/*
 * Stores each quick event's download state in shared preferences as the name of a
 * QuickEventDownloadStatus constant. Each state is saved under one fixed key, or under that key
 * plus "_" and an attendee id when an attendee is given. Every overload that takes an attendee id
 * falls back to the fixed key when the id is empty. The mark* methods write the downloadable,
 * inProgress and ready states, and isReady, canDownload and getDownloadStatus read them back. None
 * of them enforces an order between the states.
 */
package com.dralatix.snap;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

public class QuickEventDownloadStateManager {

    /**
     * With an attendee id such as "42", the key becomes "quickEventDownloadStatus_42", so each
     * attendee's state is kept apart from the event-wide one.
     */
    static final String SP_QUICK_EVENT_DOWNLOAD_STATUS = "quickEventDownloadStatus";
    private Context mContext;
    /**
     * Reads and writes go through this manager with the QMContext passed to each call, so the same
     * key can hold separate values for different events.
     */
    QMSharedPreferenceManager mQMSPManager;


    public QuickEventDownloadStateManager(Context context){
        mContext = context;
        mQMSPManager = new QMSPManagerImpl(context);
    }

    public boolean isReady(QMContext qmContext){
        boolean ready = false;

        String currentStatus = mQMSPManager.getStringSharedPreferences(qmContext, SP_QUICK_EVENT_DOWNLOAD_STATUS, "");

        // A missing key reads as "", so an event never marked counts as not ready.
        ready = QuickEventDownloadStatus.ready.name().equals(currentStatus);

        return ready;
    }
    public boolean isReady(QMContext qmContext, String attendeeID){
        boolean ready = false;

        if(TextUtility.isEmpty(attendeeID)){
            ready = isReady(qmContext);
        } else {

            String currentStatus = mQMSPManager.getStringSharedPreferences(qmContext, SP_QUICK_EVENT_DOWNLOAD_STATUS+"_"+attendeeID, "");

            ready = QuickEventDownloadStatus.ready.name().equals(currentStatus);
        }

        return ready;
    }

    public boolean canDownload(QMContext qmContext){
        boolean canDownload = false;

        String currentStatus = mQMSPManager.getStringSharedPreferences(qmContext, SP_QUICK_EVENT_DOWNLOAD_STATUS, "");

        // An empty or missing status counts as downloadable, so a never-marked event can be
        // downloaded, while inProgress and ready both block another download.
        canDownload = QuickEventDownloadStatus.downloadable.name().equals(currentStatus) || TextUtility.isEmpty(currentStatus);

        return canDownload;
    }

    public boolean canDownload(QMContext qmContext, String attendeeID){
        boolean canDownload = false;

        if(TextUtility.isEmpty(attendeeID)){
            canDownload = canDownload(qmContext);
        } else {

            String currentStatus = mQMSPManager.getStringSharedPreferences(qmContext, SP_QUICK_EVENT_DOWNLOAD_STATUS + "_" + attendeeID, "");

            // Same rule as the event-wide check, but applied to the attendee's own key, which can
            // differ from the event-wide state.
            canDownload = QuickEventDownloadStatus.downloadable.name().equals(currentStatus) || TextUtility.isEmpty(currentStatus);
        }

        return canDownload;
    }

    public void markReady(QMContext qmContext){
        setDownloadStatus(qmContext, QuickEventDownloadStatus.ready);
    }

    public void markReady(QMContext qmContext, String attendeeID){
        if(TextUtility.isEmpty(attendeeID)){
            markReady(qmContext);
        } else {

            setDownloadStatus(qmContext, QuickEventDownloadStatus.ready, attendeeID);
        }
    }

    public void markInitialState(QMContext qmContext){
        setDownloadStatus(qmContext, QuickEventDownloadStatus.downloadable);
    }

    public void markInitialState(QMContext qmContext, String attendeeID){
        if(TextUtility.isEmpty(attendeeID)){
            markInitialState(qmContext);
        } else {

            setDownloadStatus(qmContext, QuickEventDownloadStatus.downloadable, attendeeID);
        }
    }

    public void markInProgress(QMContext qmContext){
        setDownloadStatus(qmContext, QuickEventDownloadStatus.inProgress);
    }

    public void markInProgress(QMContext qmContext, String attendeeID){
        if(TextUtility.isEmpty(attendeeID)){
            markInProgress(qmContext);
        } else {

            setDownloadStatus(qmContext, QuickEventDownloadStatus.inProgress, attendeeID);
        }
    }

    private void setDownloadStatus(QMContext qmContext, QuickEventDownloadStatus downloadStatus){

        mQMSPManager.putStringSharedPreferences(qmContext, SP_QUICK_EVENT_DOWNLOAD_STATUS, downloadStatus.name());
    }

    private void setDownloadStatus(QMContext qmContext, QuickEventDownloadStatus downloadStatus, String attendeeID){
        // Repeats the empty-id fallback so a direct call with an empty id writes the event-wide
        // key instead of "quickEventDownloadStatus_".
        if(TextUtility.isEmpty(attendeeID)){
            setDownloadStatus(qmContext, downloadStatus);
        } else {

            mQMSPManager.putStringSharedPreferences(qmContext, SP_QUICK_EVENT_DOWNLOAD_STATUS + "_" + attendeeID, downloadStatus.name());
        }
    }

    public QuickEventDownloadStatus getDownloadStatus(QMContext qmContext){
        QuickEventDownloadStatus downloadStatus;

        // A missing key defaults to downloadable's name, matching canDownload. A stored string
        // that is not a constant name makes valueOf throw IllegalArgumentException.
        String value = mQMSPManager.getStringSharedPreferences(qmContext, SP_QUICK_EVENT_DOWNLOAD_STATUS, QuickEventDownloadStatus.downloadable.name());

        downloadStatus = QuickEventDownloadStatus.valueOf(value);
        return downloadStatus;
    }

    public QuickEventDownloadStatus getDownloadStatus(QMContext qmContext, String attendeeID){
        QuickEventDownloadStatus downloadStatus;

        if(TextUtility.isEmpty(attendeeID)){
            downloadStatus = getDownloadStatus(qmContext);
        } else {
            // Defaults to downloadable like the event-wide read, and valueOf throws the same way
            // on an unknown stored name.
            String value = mQMSPManager.getStringSharedPreferences(qmContext, SP_QUICK_EVENT_DOWNLOAD_STATUS + "_" + attendeeID, QuickEventDownloadStatus.downloadable.name());

            downloadStatus = QuickEventDownloadStatus.valueOf(value);
        }
        return downloadStatus;
    }


}
