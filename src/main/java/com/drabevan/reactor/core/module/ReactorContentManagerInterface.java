/*
 * Contract each content manager meets: handle service and internal messages, turn a status-failure
 * message into a Failure, and reset its own state; ReactorModule keeps implementations in a set.
 */
package com.drabevan.reactor.core.module;

import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;

public interface ReactorContentManagerInterface {
		public void handleServiceMessage(ServiceMessage service_message);
		public void handleInternalMessage(InternalMessage internal_message);
		public Failure resolveFailure(StatusFailureMessage failure_message);
		public void resetState();
}
