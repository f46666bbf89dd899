/*
 * Plain message object that names, by app id, the quick event that was reset.
 */
package com.dralatix.quickstart.configuration.event;

/**
 * Event posted when a quick event has been reset: it was exited and its databases closed.
 */
public class OnQuickEventExitAndClearedEvent {
    public String appId;

    public OnQuickEventExitAndClearedEvent(String appId) {
        this.appId = appId;
    }
}
