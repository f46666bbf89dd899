/*
 * The constructor stores both values as given, without checks, and the public fields stay writable
 * afterwards.
 */
package com.dralatix.conference.core.user.event;

/**
 * Posted on QMEventBus when a user logs out of an event: the former attendee id (empty if nobody
 * was logged in) and the event's app id.
 */
public class QMUserDidLogOutEvent {
    public String attendeeId;
    public String appId;

    public QMUserDidLogOutEvent(String attendeeId, String appId) {
        this.attendeeId = attendeeId;
        this.appId = appId;
    }
}
