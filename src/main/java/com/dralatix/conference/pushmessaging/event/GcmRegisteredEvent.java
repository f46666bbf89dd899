package com.dralatix.conference.pushmessaging.event;

/**
 * Carries no fields; its type alone signals that the device got a push registration, so that
 * PushRegisterManager registers it with the event server.
 */
public class GcmRegisteredEvent {
}
