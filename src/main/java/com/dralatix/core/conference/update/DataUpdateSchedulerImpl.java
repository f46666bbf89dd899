/*
 * Drives periodic data updates: each start method schedules an UpdateTriggerRunnable on a lazily
 * created five-thread executor, and each tick asks the data update manager to update the currently
 * selected locale. The first start also registers this instance on the event bus, guarded by
 * hasStarted, so that a database swap for the current app and locale restarts the schedule.
 * stopScheduler shuts the executor down, waits for it, and discards it so the next start builds a
 * new one. It then unregisters from the bus and asks the manager to cancel every running update.
 */
package com.dralatix.core.conference.update;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.events.OnDatabaseSwapCompleteEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.squareup.otto.Subscribe;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DataUpdateSchedulerImpl implements DataUpdateScheduler {

    private QMDataUpdateManager mQPDataUpdateManager;
    private QMContextProvider mContextProvider;
    static final String DATA_UPDATE_SCHEDULER_TICK_TAG = "UpdateSchedulerTick";

    /**
     * Null until the first getTaskExecutor call and again after stopScheduler; every scheduling
     * call goes through getTaskExecutor rather than reading this field.
     */
    private ScheduledExecutorService scheduleTaskExecutor;
    private UpdateTriggerRunnable updateTriggerRunnable;
    static final long UPDATE_INTERVAL_TIME = 30; //minutes

    /**
     * True from the first start until stopScheduler; later starts skip register while it is set,
     * which keeps the bus registration to one.
     */
    private boolean hasStarted = false;

    public DataUpdateSchedulerImpl(QMDataUpdateManager qPDataUpdateManager, QMContextProvider contextProvider){
        this.mQPDataUpdateManager = qPDataUpdateManager;
        this.mContextProvider = contextProvider;
    }

    @Override
    public void startWithDelay(long delayIndelayInMilliseconds) {
        if(!hasStarted){
            QMEventBus.getInstance().register(DataUpdateSchedulerImpl.this);
        }
        this.updateTriggerRunnable = new UpdateTriggerRunnable();
        // One-shot task; under the executor's default shutdown policy a pending delayed task still
        // runs, so a stopScheduler called before the delay ends waits for this tick.
        getTaskExecutor().schedule(updateTriggerRunnable, delayIndelayInMilliseconds, TimeUnit.MILLISECONDS);
        QL.with(mContextProvider.getQMContext(), this)
                .key(QL.LOG_KEY.DatabaseUpdate)
                .key(DATA_UPDATE_SCHEDULER_TICK_TAG)
                .i("Update Scheduler started");
        hasStarted = true;
    }

    @Override
    public void startScheduler() {
        startSchedulerWithDelay(0);
    }

    @Override
    public void startSchedulerWithDelay(long delayInMinutes){
        if(!hasStarted){
            QMEventBus.getInstance().register(DataUpdateSchedulerImpl.this);
        }
        this.updateTriggerRunnable = new UpdateTriggerRunnable();
        // Ticks at delay, delay+30, delay+60 minutes and so on, so a delay of 5 gives 5, 35 and
        // 65. Each call adds another periodic task, so two starts without a stop give two ticks
        // per interval.
        getTaskExecutor().scheduleAtFixedRate(updateTriggerRunnable, delayInMinutes, UPDATE_INTERVAL_TIME, TimeUnit.MINUTES);
        QL.with(mContextProvider.getQMContext(), this)
            .key(QL.LOG_KEY.DatabaseUpdate)
            .key(DATA_UPDATE_SCHEDULER_TICK_TAG)
            .i("Update Scheduler started");
        hasStarted = true;
    }

    @Override
    public void stopScheduler() {
        ScheduledExecutorService taskExecutor = getTaskExecutor();
        taskExecutor.shutdown();
        // shutdown drops pending periodic tasks, so this spin returns once any running tick and
        // any pending one-shot task have finished.
        while (!taskExecutor.isTerminated()) {// do nothing
        }
        //Allows the scheduler to be started again with a fresh executor
        resetTaskExecutor();
        QL.with(mContextProvider.getQMContext(), this)
                .key(QL.LOG_KEY.DatabaseUpdate)
                .key(DATA_UPDATE_SCHEDULER_TICK_TAG)
                .i("Update Scheduler stopped");
        if(hasStarted) {
            QMEventBus.getInstance().unregister(DataUpdateSchedulerImpl.this);
            hasStarted = false;
        }
        // Runs whether or not the scheduler had started; the manager only flags its running
        // updaters to cancel and does not wait for them.
        mQPDataUpdateManager.cancelAllUpdates();
    }

    @Subscribe
    public void onDatabaseSwapCompleteEvent(OnDatabaseSwapCompleteEvent event){
        // The event is matched against the app id and selected locale read now, so a swap for
        // another locale leaves the schedule alone; stopping first tears down the old executor
        // before the restart ticks immediately.
        if(new QMDBContext(mContextProvider.getQMContext().getAppId(), mContextProvider.getQMLocaleAccessor().getSelectedLocale()).equals(event.qmContext)){
            stopScheduler();
            startSchedulerWithDelay(0);
        }
    }

    class UpdateTriggerRunnable implements Runnable{
        @Override
        public void run() {
            QL.with(mContextProvider.getQMContext(), this)
                .key(QL.LOG_KEY.DatabaseUpdate)
                .key(DATA_UPDATE_SCHEDULER_TICK_TAG)
                .i("Scheduled Data Update Tick");
            // The locale is read at each tick, so a change of selected locale takes effect from
            // the next tick without a restart.
            String currentLocale = mContextProvider.getQMLocaleAccessor().getSelectedLocale();
            mQPDataUpdateManager.triggerUpdate(currentLocale, false);
        }

    }

    ScheduledExecutorService getTaskExecutor(){
        if(null == scheduleTaskExecutor){
            // Instantiate a ScheduledThreadPool with 5 core threads
            scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
        }
        return scheduleTaskExecutor;
    }

    private void resetTaskExecutor(){
        scheduleTaskExecutor = null;
    }


    /**
     * Changes only the flag, not the bus registration or the executor; setting it true before a
     * start makes that start skip registering.
     */
    void setHasStarted(boolean hasStarted) {
        this.hasStarted = hasStarted;
    }
}
