/*
 * Status success message holding a list of nested service messages, which the converter writes
 * element by element and can rebuild from each element's "@class" tag.
 */
package com.drabevan.reactor.core.data.servicemessages;

import java.util.List;

public class StatusSuccessMessage extends ServiceMessage {

	protected String serviceName = "N/A";
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.reactor.StatusSuccess";
	public List<ServiceMessage> successMessages;
	
	@Override
	public String getServiceName() {
		return this.serviceName;
	}
	
	@Override
	protected String getServerMessageClassName() {
		return StatusSuccessMessage.SERVER_MESSAGE_CLASS_NAME;
	}

}
