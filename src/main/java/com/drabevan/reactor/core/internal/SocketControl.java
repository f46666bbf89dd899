/*
 * Connection-control contract that ReactorSocketThread implements; queue, connection state and
 * lifecycle calls go through it.
 */
package com.drabevan.reactor.core.internal;

import java.util.Vector;

public interface SocketControl {
    void disconnect();
    void enqueue( Packet packet, boolean front );
    void setQueue( Vector queue );
    void connect();
    boolean isConnected();
    boolean isConnecting();
    boolean isStopped();
    boolean isReading();
}
