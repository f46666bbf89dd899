/*
 * Carries the appId of the quick event whose project swap finished, so subscribers can check
 * whether it is theirs.
 */
package com.dralatix.conference.start.event;

/**
 * Posted on QMEventBus once a quick event's new project (configuration) has been swapped in.
 */
public class OnQuickEventProjectSwappedCompleteEvent {
    public String appId;

    public OnQuickEventProjectSwappedCompleteEvent(String appId) {
        this.appId = appId;
    }
}
