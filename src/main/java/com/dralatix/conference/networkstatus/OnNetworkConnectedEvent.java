package com.dralatix.conference.networkstatus;

/**
 * Posted on QMEventBus when the device gets a network connection.
 */
public class OnNetworkConnectedEvent {
}
