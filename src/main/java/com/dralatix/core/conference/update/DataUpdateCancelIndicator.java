/*
 * Polled by updaters at their check points; returning true asks them to stop there.
 */
package com.dralatix.core.conference.update;

/**
 * Lets an updater see, at the points where it checks, whether the update was asked to stop.
 */
public interface DataUpdateCancelIndicator {

    boolean isCancelRequested();
}
