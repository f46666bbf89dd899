/*
 * Carries the outcome of a logon attempt in one public flag, which is false unless set.
 */
package com.dralatix.conference.logon.event;

/**
 * Posted on QMEventBus after a logon attempt of the logon component.
 */
public class QMLogOnEvent {
    public boolean logInSuccess;
}
