/*
 * Tracks outstanding requests by integer id. performRequest registers a callback and a delayed
 * timeout runnable on the UI handler, then either sends the addressed packet on the current
 * connection or parks it for the next successful connect. completeRequest, whether triggered by a
 * response or by the timeout, removes both entries before invoking the callback, so each callback
 * runs at most once. completeAllRequests answers every outstanding request with the same response.
 */
package com.drabevan.reactor.core;

import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessageConverter;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.internal.BlobPacket;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestResponseHandler {
	// "Globals"
	private int nextRequestId = 1;
	private CoreModule coreModule = null;
	private HashMap<Integer,RequestResponseCallback> callbacks = new HashMap<Integer, RequestResponseCallback>();
	private HashMap<Integer,Runnable> timeoutRunnables = new HashMap<Integer,Runnable>();
	
	
	RequestResponseHandler(CoreModule core_module) {
		coreModule = core_module;
	}
	
	/**
	 * Negative ids are ignored. The pending timeout is removed from the handler so it cannot fire
	 * later, and callback exceptions are printed rather than propagated.
	 */
	void completeRequest(int request_id, Object response) {
		if(request_id >= 0) {
			RequestResponseCallback callback = callbacks.get(request_id);
			callbacks.remove(request_id);

			Runnable timeout_runnable = timeoutRunnables.remove(request_id);
			if(timeout_runnable != null)
				coreModule.getUiHandler().removeCallbacks(timeout_runnable);
			
			if(callback != null) { 
				try {
					callback.handleResponse(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Both maps are emptied before any callback runs, so a callback that starts a new request
	 * keeps it registered and no callback is invoked twice; exceptions are swallowed.
	 */
	void completeAllRequests(Object response) {
		
		ArrayList<RequestResponseCallback> callbackList = new ArrayList<RequestResponseCallback>();
		callbackList.addAll(callbacks.values());
		callbacks.clear();
		
		for(Runnable runnable : timeoutRunnables.values()) {
			coreModule.getUiHandler().removeCallbacks(runnable);
		}
		
		timeoutRunnables.clear();
		
		for(RequestResponseCallback callback : callbackList) {
			try {
				callback.handleResponse(response);
			} catch (Exception e) {}
		}
		
	}
	
	
	/**
	 * Completes with a StatusFailureMessage, so the caller learns of the timeout through its
	 * normal callback.
	 */
	private void onRequestTimeout(int request_id) {
		completeRequest(request_id, new StatusFailureMessage("TimeoutException"));
	}
	
	
	/**
	 * The timeout is armed before any send, so the callback fires even if the packet is never
	 * sent. If not connected, or if the current server URL fails verifyServerURL, an open
	 * connection is dropped and the packet waits in the controller's on-connect list. A connect is
	 * started only when connection_required is false, using the extended request timeout.
	 */
	public void performRequest(ServiceMessage service_message_object,
			boolean connection_required, RequestResponseCallback callback,
			long timeout_millis) {
		
		final int requestId = allocateRequestId();
		
		BlobPacket blob_packet = ServiceMessageConverter.toAddressedPacket(requestId, service_message_object);
		blob_packet.setResponseId((int)timeout_millis);

		callbacks.put(requestId, callback);
		
		Runnable timeoutRunnable = new Runnable() {
			
			@Override
			public void run() {
				onRequestTimeout(requestId);
			}
		};
		
		coreModule.getUiHandler().postDelayed(timeoutRunnable, timeout_millis);
		timeoutRunnables.put(requestId, timeoutRunnable);
		
		
		if(coreModule.getReactorController().isConnected() && coreModule.getReactorConfig().verifyServerURL(coreModule.getReactorController().getServerUrl(), service_message_object)) {
			
				coreModule.getReactorController().sendPacket(blob_packet);
				
		} else {
			
			if(coreModule.getReactorController().isConnected()) {
				coreModule.getReactorController().disconnectServer();
			}
			
			coreModule.getReactorController().addOnNetworkSuccessPacket(blob_packet);
			
			if(!connection_required) {		
				coreModule.getConnectionHandler().connectWithTimeout(service_message_object, coreModule.getReactorConfig().getExtendedRequestTimeout());
			}
		}
		
	}
	
	
	/**
	 * Ids start at 1 and increase by one per request.
	 */
	private int allocateRequestId() {
		return nextRequestId++;
	}
}
