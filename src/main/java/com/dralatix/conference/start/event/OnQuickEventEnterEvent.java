package com.dralatix.conference.start.event;

/**
 * Event will announce that a QuickEvent has been entered.
 */
public class OnQuickEventEnterEvent {

    public String appId;
    /**
     * The one-argument constructor also sets this to true.
     */
    public boolean isPeriodic = true;

    public OnQuickEventEnterEvent(String appId) {
        this.appId = appId;
        this.isPeriodic = true;
    }

    public OnQuickEventEnterEvent(String appId, boolean isPeriodic) {
        this.appId = appId;
        this.isPeriodic = isPeriodic;
    }
}
