package com.dralatix.core.conference.update;

/**
 * Implementations trigger data updates on a timer; a scheduler can be stopped and started again.
 */
public interface DataUpdateScheduler {

    /**
     * Triggers a single data update once the given delay has passed.
     * @param delayIndelayInMilliseconds number of milliseconds to delay updating
     */
    void startWithDelay(long delayIndelayInMilliseconds);

    /**
     * Starts the DataUpdateScheduler immediately. An update is triggered
     * at each scheduled tick.
     */
    void startScheduler();

    /**
     * Same as startScheduler except the first tick is delayed
     * @param delayInMinutes number of minutes to delay the scheduler
     */
    void startSchedulerWithDelay(long delayInMinutes);

    /**
     * Halts the scheduler for a clean finish. This terminates threads and can potentially
     * block for a period of time
     */
    void stopScheduler();
}
