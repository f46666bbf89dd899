package com.drabevan.reactor.core.module;

import android.util.Log;

import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.ProjectManagerInterface;
import com.drabevan.reactor.core.ReactorConfig;
import com.drabevan.reactor.core.RequestResponseCallback;
import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.events.ReactorEvent;
import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.status.StatusFailure;
import com.drabevan.reactor.core.data.status.StatusSuccess;

import java.util.List;

/**
 * The ReactorContentManager provides structural functions for content managers, includes ensuring they
 * have access to the underlying CoreModule and providing consistent access methods to the CoreModule's
 * functionality.
 *
 */
public abstract class ReactorContentManager implements ReactorContentManagerInterface {

	/**
	 * The CoreModule within which this Content Manager instance lives.
	 */
	protected CoreModule coreModule = null;

	protected ReactorContentManager(CoreModule core_module) {
		// Every helper below dereferences this, so subclasses must pass a non-null CoreModule.
		coreModule = core_module;
	}

	protected final ProjectManagerInterface getProjectManager() {
		return coreModule.getProjectManager();
	}

	/**
	 * Pass the raising of Reactor Events to the CoreModule's access methods for such functionality.
	 */
	protected final void raiseEvent(ReactorEvent event) {
		coreModule.raiseReactorEvent(event);
	}

	/**
	 * Pass the handling of raising a ServiceMessage up to the CoreModule's access methods for such functionality.
	 */
	protected final void raiseServiceMessage(ServiceMessage service_message, boolean internal_message) {
		coreModule.handleServiceMessage(service_message, internal_message);
	}

	/**
	 * Raise a list of ServiceMessages by calling raiseServiceMessage() for each ServiceMessage with internal_message=true.
	 */
	protected final void raiseSuccessMessages(List<ServiceMessage> success_messages) {
		// A null list is treated as empty.
		if (success_messages != null) {
			for (ServiceMessage service_message: success_messages) {
				// Success messages are always raised as internal messages.
				raiseServiceMessage(service_message, true);
			}
		}
	}

	protected final void raiseInternalMessage(InternalMessage internal_message) {
		coreModule.handleInternalMessage(internal_message);
	}

	/**
	 * Forwards unchanged to the CoreModule's request handler; the timeout is in milliseconds.
	 */
	protected final void performRequest(ServiceMessage service_message, boolean connection_required, RequestResponseCallback callback, long timeout_millis) {
		coreModule.getRequestResponseHandler().performRequest(service_message, connection_required, callback, timeout_millis);
	}

	protected final ReactorConfig getReactorConfig() {
		return coreModule.getReactorConfig();
	}

	protected final Failure getFailure(Object service_message) {
		return coreModule.getFailure(service_message);
	}

	protected final void callbackSuccess(OnCompleteCallback callback) {
		if (callback != null) {
			try {
				// A new success status is built for every call.
				callback.onComplete(new StatusSuccess());
			} catch (Exception e) {
				// Exceptions thrown by the callback are logged and swallowed, so they never reach
				// the content manager.
				Log.e("Response Callback", "Exception when handling response callback", e);
			}
		}
	}

	/**
	 * A null callback is ignored; the failure event is wrapped in a StatusFailure.
	 */
	protected final void callbackFailure(OnCompleteCallback callback, ReactorEvent failure_event) {
		if (callback != null) {
			try {
				callback.onComplete(new StatusFailure(failure_event));
			} catch (Exception e) {
				Log.e("Response Callback", "Exception when handling response callback", e);
			}
		}
	}

}
