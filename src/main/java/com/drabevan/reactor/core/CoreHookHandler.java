/*
 * Receives hook callbacks from the network stack and posts their handling to CoreModule. It
 * converts incoming packets into service messages, sending each either to a pending request or to
 * the general handler. On a failed or lost connection it maps the exception to a failure name,
 * fails every pending request and calls attemptReconnect. Connect and disconnect successes become
 * connection events; hook names not listed are ignored.
 */
package com.drabevan.reactor.core;

import android.util.Log;

import com.drabevan.reactor.core.data.HookListener;
import com.drabevan.reactor.core.data.events.system.ServiceConnectionEvent;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessageConverter;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.internal.JsonPacket;
import com.drabevan.reactor.core.internal.NetworkUnavailableException;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * A Callback Hook implementation for use when data or connection events are
 * received from the network stack
 */

public class CoreHookHandler implements HookListener {

	private CoreModule coreModule;

	/**
	 * Create the hook handler around the given Core Module
	 */
	public CoreHookHandler( CoreModule core_module ) {

		coreModule = core_module;
	}

	/**
	 * Handle the named hook
	 */
	@Override
	public void handleHook( final String hook_name, final Map<String, Object> data ) {

		// Hooks arrive from the network stack and are handled later through post instead of on
		// the calling thread.
		coreModule.post(new Runnable() {

			@Override
			public void run() {

				// Reactor has new service data ready for you.
				if ("service_message_data".equals(hook_name)) {
					try {
						JsonPacket packet = ((JsonPacket) data.get("packet"));
						int kind = packet.getKind();
						ServiceMessage messageObject = ServiceMessageConverter.getMessageObject(packet);
						// A positive kind identifies the pending request this packet answers; zero
						// or less marks a message the server sent on its own.
						if (packet.getKind() > 0) {
							coreModule.getRequestResponseHandler().completeRequest(kind, messageObject);
						} else {
							coreModule.handleServiceMessage(messageObject, false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The network stack failed to connect.
				} else if ("connectionFailed".equals(hook_name)) {

					Log.i( "Service Connection", "Connect failed" );
					coreModule.raiseReactorEvent( new ServiceConnectionEvent.ServiceConnectionFailedToConnectEvent() );

					// The default name is used when no exception is given or its type is not
					// recognised.
					String failureName = resolveFailureName( (Exception) data.get( "exception" ), "FailedToConnectException" );

					StatusFailureMessage message = new StatusFailureMessage(failureName);
					coreModule.getRequestResponseHandler().completeAllRequests( message );

					// Called after the requests are failed; it does nothing if the user has
					// disconnected.
					coreModule.getConnectionHandler().attemptReconnect();

					// The connection to the reactor service was lost.
				} else if ("networkFailure".equals(hook_name)) {

					Log.i( "Service Connection", "Connection lost" );
					// After a user disconnect no lost event is raised, but pending requests are
					// still failed below.
					if ( !coreModule.getConnectionHandler().userDisconnected ) {
						coreModule.raiseReactorEvent( new ServiceConnectionEvent.ServiceConnectionLostEvent() );
					}

					String failureName = resolveFailureName( (Exception) data.get( "exception" ), "ConnectionLostException" );

					StatusFailureMessage message = new StatusFailureMessage(failureName);
					coreModule.getRequestResponseHandler().completeAllRequests( message );

					coreModule.getConnectionHandler().attemptReconnect();

				} else if ( "connectSuccess".equals( hook_name ) ) {

					coreModule.raiseReactorEvent( new ServiceConnectionEvent.ServiceConnectionConnectedEvent() );
				
				} else if ( "disconnectSuccess".equals( hook_name ) ) {

					coreModule.raiseReactorEvent( new ServiceConnectionEvent.ServiceConnectionDisconnectedEvent() );
				}		
			}
		});
	}

	/**
	 * Finds the failure type
	 */
	private String resolveFailureName( Exception e, String default_name ) {

		// Example: a ConnectException whose cause's message contains "ECONNREFUSED" gives
		// ConnectionRefusedException; any other ConnectException gives
		// NetworkingNotAvailableException; other unrecognised types keep the default.
		String failureName = default_name;

		if ( e != null ) {

			if (e instanceof NetworkUnavailableException) {
				failureName = "NetworkingNotAvailableException";

			} else if (e instanceof ConnectException) {
				// unable to connect

				if (e.getCause() != null && e.getCause().getMessage() != null && e.getCause().getMessage().contains("ECONNREFUSED")) {
					failureName = "ConnectionRefusedException";
				} else {
					failureName = "NetworkingNotAvailableException";
				}

			} else if (e instanceof NoRouteToHostException) {
				failureName = "NoRouteToHostException";

			} else if (e instanceof UnknownHostException) {
				failureName = "UnknownHostException";
			}
		}

		return failureName;
	}
}
