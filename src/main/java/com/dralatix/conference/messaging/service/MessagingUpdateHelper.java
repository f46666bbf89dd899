/*
 * Refreshes messages periodically in the background. startMessageUpdate schedules a task that runs
 * at once and then every INTERVAL_BETWEEN_UPDATES_IN_MINUTES minutes, and each tick calls the
 * component's refresh only for in-app messaging with a logged-in user. The refresh outcome is
 * posted on the event bus as a periodic refresh event. stopMessageUpdate shuts down the lazily
 * created executor, waits for it to terminate and drops it, so a later start builds a new one.
 */
package com.dralatix.conference.messaging.service;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.event.QMMessagingDidRefreshMessagesEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MessagingUpdateHelper {
    private static final String TAG = MessagingUpdateHelper.class.getName();

    //Time in Minute to check for new messages
    static int INTERVAL_BETWEEN_UPDATES_IN_MINUTES = 15;

    private QMMessagingComponent mQMMessagingComponent;

    QMContext mQMContext;

    private ScheduledExecutorService scheduleTaskExecutor;

    public MessagingUpdateHelper(QMMessagingComponent qpMessagingComponent) {
        this.mQMMessagingComponent = qpMessagingComponent;
        this.mQMContext = mQMMessagingComponent.getQMQuickEvent().getQMContext();
    }

    public void startMessageUpdate() {
        Runnable updateTask = getMessageUpdateTask();

        ScheduledExecutorService taskExecutor = getTaskExecutor();
        // An initial delay of 0 runs the first check right away; with the default of 15, later
        // runs follow at 15, 30 and so on minutes.
        taskExecutor.scheduleAtFixedRate(updateTask, 0, INTERVAL_BETWEEN_UPDATES_IN_MINUTES, TimeUnit.MINUTES);
        QL.with(mQMContext, this).key("Messaging").i("Message Update Scheduler started");
    }

    public void stopMessageUpdate() {
        ScheduledExecutorService taskExecutor = getTaskExecutor();
        taskExecutor.shutdown();
        // Loops until running ticks have finished, so the executor is dropped only after it has
        // terminated.
        while (!taskExecutor.isTerminated()) {
        }
        resetTaskExecutor();
        QL.with(mQMContext, this).key("Messaging").i("Message Update Scheduler stopped");
    }

    /**
     * Returns false when no component is set, when the messaging type is not in-app, or when no
     * user is logged in.
     */
    boolean shouldCheckForNewMessages() {
        if (mQMMessagingComponent == null) {
            return false;
        }
        return QMMessagingComponent.QMMessagingType.QMInAppMessagingType.equals(mQMMessagingComponent.getMessagingType()) &&
                mQMMessagingComponent.getQMQuickEvent().getQMUserManager().getUserLoggedIn();
    }


    void retrieveMessages() {
        mQMMessagingComponent.refresh(getRefreshCallback());
    }

    /**
     * Posts the event whatever the outcome; only the status and the periodic flag are passed on,
     * not the exception.
     */
    protected QMCallback<Boolean> getRefreshCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean updateStatus, Exception e) {
                QMMessagingDidRefreshMessagesEvent event = new QMMessagingDidRefreshMessagesEvent();
                event.updateStatus = updateStatus;
                event.isFromPeriodicRefresh = true;
                QMEventBus.getInstance().post(event);
            }
        };
    }

    /**
     * Created on first use and reused until resetTaskExecutor clears it after a stop.
     */
    ScheduledExecutorService getTaskExecutor() {
        if (scheduleTaskExecutor == null) {
            scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
        }
        return scheduleTaskExecutor;
    }

    private void resetTaskExecutor() {
        scheduleTaskExecutor = null;
    }

    Runnable getMessageUpdateTask() {
        return new Runnable() {
            @Override
            public void run() {
                if (shouldCheckForNewMessages()) {
                    QL.with(mQMContext, this).key("Messaging").i("Message Update Scheduler tick");
                    retrieveMessages();
                }
            }
        };
    }

    void setQPMessagingComponent(QMMessagingComponent qpMessagingComponent) {
        this.mQMMessagingComponent = qpMessagingComponent;
    }
}
