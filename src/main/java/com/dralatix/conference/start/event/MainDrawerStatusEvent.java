/*
 * Carries one flag, true when the drawer has just closed and false when it has just opened.
 */
package com.dralatix.conference.start.event;

/**
 * Posted on QMEventBus when the main drawer opens or closes.
 */
public class MainDrawerStatusEvent {
    public boolean isDrawerClosed;

    public MainDrawerStatusEvent(boolean isDrawerClosed) {
        this.isDrawerClosed = isDrawerClosed;
    }
}
