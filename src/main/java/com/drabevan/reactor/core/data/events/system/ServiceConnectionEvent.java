/*
 * Memberless event types for the states of a service connection, one nested subclass per state, so
 * handlers tell states apart by class alone. The outer class is concrete, so it can also be raised
 * without a specific state.
 */
package com.drabevan.reactor.core.data.events.system;

public class ServiceConnectionEvent extends SystemEvent {

    public static class ServiceConnectionConnectingEvent extends ServiceConnectionEvent {}

    public static class ServiceConnectionReconnectingEvent extends ServiceConnectionEvent {}

    public static class ServiceConnectionFailedToConnectEvent extends ServiceConnectionEvent {}

    public static class ServiceConnectionConnectedEvent extends ServiceConnectionEvent {}

    public static class ServiceConnectionDisconnectedEvent extends ServiceConnectionEvent {}

    public static class ServiceConnectionLostEvent extends ServiceConnectionEvent {}

}
