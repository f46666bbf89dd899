/*
 * Drives the server connection for CoreModule: opening it, connecting to and disconnecting from
 * projects, and reconnecting after failures at most once every 5 seconds. Whenever an old
 * connection is dropped, every pending request is failed. CoreHookHandler calls attemptReconnect
 * after a failed or lost connection and reads userDisconnected. connectToProject and
 * disconnectFromProject set the two flags that stop automatic reconnects and timeout drops. A
 * connect or reconnect first drops the old connection, suspends message processing and queues its
 * request through the request handler.
 */
package com.drabevan.reactor.core;

import android.util.Log;

import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.events.system.ServiceConnectionEvent;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusSuccessMessage;
import com.drabevan.reactor.core.data.status.Status;
import com.drabevan.reactor.core.data.status.StatusSuccess;

import java.util.Date;

/**
 * A handler for the reactor connection
 */
public class ConnectionHandler {

    //A flag to track if the user has disconnected the module
    boolean userDisconnected;

    //The core module
    private CoreModule coreModule;

    //Last reconnect attempt time
    long lastReconnectTime;

    //A flag telling whether a project connect was requested
    boolean connectRequested;

    /**
     * Create the connection handler
     */
    ConnectionHandler ( CoreModule core_module ) {

        coreModule = core_module;

        userDisconnected = false;
        lastReconnectTime = 0;

        connectRequested = false;
    }

    /**
     * Connect to the reactor server and drop the connection after the timeout
     * unless a project connect was requested meanwhile.
     */
    void connectWithTimeout( final ServiceMessage connect_action, final long timeout ) {

        connectToServer ( connect_action );

        // Runs later on the UI handler; the connection is dropped only if no project connect was
        // requested in the meantime and the controller is still connected or connecting.
        coreModule.getUiHandler().postDelayed ( new Runnable () {

            @Override
            public void run () {

                if ( !connectRequested && coreModule.getReactorController ().isConnectedOrConnecting () ) {
                    disconnectAndRespondToRequests();
                }
            }
        }, timeout );
    }

    /**
     * Open a connection to the reactor server
     */
    private void connectToServer ( ServiceMessage connect_action ) {

        // The config picks the server URL from the connect action.
        String serverUrl = coreModule.getReactorConfig ().getServerUrl ( connect_action );

        //Tell UI What I am doing right now
        coreModule.raiseReactorEvent( new ServiceConnectionEvent.ServiceConnectionConnectingEvent() );

        coreModule.getReactorController ().setConnectParameters ( serverUrl );
        coreModule.getReactorController ().connectServer ( true );
    }

    /**
     * Disconnect from the server and fail all pending requests
     */
    public void disconnectAndRespondToRequests () {

        coreModule.getReactorController ().clearOnNetworkSuccessPackets ();
        coreModule.getReactorController ().disconnectServer ();

        StatusFailureMessage message = new StatusFailureMessage ( "ConnectionClosedByUserException" );
        // Every pending request fails with this same name, even when the disconnect comes from a
        // timeout or a reconnect rather than the user.
        coreModule.getRequestResponseHandler ().completeAllRequests ( message );
    }

    /**
     * Attempt to reconnect to the reactor server
     */
    void attemptReconnect () {

        // Does nothing after disconnectFromProject; connectToProject clears the flag again.
        if ( !userDisconnected ) {

            long currentTime = new Date ().getTime ();

            // don't attempt if it has been less than 5 seconds
            if ( lastReconnectTime > currentTime - 5000 ) {

                // wait a little longer
                coreModule.postDelayed ( new Runnable () {

                    @Override
                    public void run () {
                        attemptReconnect ();
                    }
                }, 5000 );

            } else {

                ServiceMessage reconnect_action;
                // set to the time of the last attempt
                lastReconnectTime = currentTime;

                // A null action means there is no project to reconnect to.
                reconnect_action = coreModule.getProjectManager().getReconnectAction ();

                if ( reconnect_action != null ) {

                    // try it!
                    if ( !coreModule.getReactorController().isConnected () && !coreModule.getReactorController ().isConnecting () ) {

                        reconnect( reconnect_action, new OnCompleteCallback () {

                            @Override
                            public void onComplete ( Status response ) {

                                if ( response instanceof StatusSuccess ) {
                                    Log.i ( "ConnectionHandler", "Reconnect action completed successfully" );
                                    // Reset so that the next failure can reconnect at once.
                                    lastReconnectTime = 0;

                                    // Success of the reconnect request alone does not raise the
                                    // connected event; the controller's state decides which event
                                    // is raised.
                                    if ( coreModule.getReactorController ().isConnected () ) {
                                        coreModule.raiseReactorEvent( new ServiceConnectionEvent.ServiceConnectionConnectedEvent() );

                                    } else {
                                        coreModule.raiseReactorEvent( new ServiceConnectionEvent.ServiceConnectionDisconnectedEvent() );
                                    }
                                } else {

                                    Log.i ( "ConnectionHandler", "Reconnect action failed" );
                                }
                            }
                        });
                    }

                } else {
                    if ( coreModule.getReactorController ().isConnectedOrConnecting () ) {
                        //No reconnect, and we are connected... We probably want to disconnect...
                        coreModule.getProjectManager ().disconnectFromProject ( null );
                    }

                    Log.i ( "Service Connection", "Disconnected" );
                    coreModule.raiseReactorEvent( new ServiceConnectionEvent.ServiceConnectionDisconnectedEvent() );
                }

            }
        }
    }

    /**
     * Disconnects from the current project
     */
    public void disconnectFromProject( ServiceMessage disconnect_action, RequestResponseCallback disconnect_callback ) {

        // Set before the request, so a network failure caused by this disconnect does not raise a
        // lost event and attemptReconnect does nothing.
        userDisconnected = true;
        connectRequested = false;

        if ( coreModule.getReactorController ().isConnected () ) {

            long connectionRequestTimeout = coreModule.getProjectManager().getConnectionRequestTimeout();

            coreModule.getRequestResponseHandler ().performRequest ( disconnect_action, true, disconnect_callback, connectionRequestTimeout );

        } else {

            // Not connected: the callback is completed at once with a success message, on this
            // thread.
            StatusSuccessMessage message = new StatusSuccessMessage ();

            disconnect_callback.handleResponse ( message );
        }
    }

    /**
     * Connect to a project
     */
    public void connectToProject( ServiceMessage connect_action, RequestResponseCallback connect_callback ) {

        userDisconnected = false;
        // Keeps a pending connectWithTimeout check from dropping the connection this call sets up.
        connectRequested = true;

        // Any old connection and its pending requests are failed before the connect request is
        // queued.
        disconnectAndRespondToRequests ();
        coreModule.suspendMessageProcessing ();

        long connectionRequestTimeout = coreModule.getProjectManager().getConnectionRequestTimeout();
        coreModule.getRequestResponseHandler().performRequest ( connect_action, false, connect_callback, connectionRequestTimeout );
    }

    /**
     * Disconnect and reconnect
     */
    public void reconnect( ServiceMessage reconnect_action, OnCompleteCallback on_complete_callback ) {

        // Order: fail the old requests, raise the reconnecting event, suspend processing, queue
        // the reconnect request, and only then open the connection.
        disconnectAndRespondToRequests();

        Log.i( "Service Connection", "Reconnecting" );
        coreModule.raiseReactorEvent( new ServiceConnectionEvent.ServiceConnectionReconnectingEvent() );

        coreModule.suspendMessageProcessing ();

        // The project manager wraps the caller's callback in the one used for the request.
        RequestResponseCallback reconnect_callback = coreModule.getProjectManager().getReconnectCallback( on_complete_callback );

        long connectionRequestTimeout = coreModule.getProjectManager().getConnectionRequestTimeout();
        coreModule.getRequestResponseHandler().performRequest ( reconnect_action, false, reconnect_callback, connectionRequestTimeout );

        connectToServer ( reconnect_action );
    }
}
