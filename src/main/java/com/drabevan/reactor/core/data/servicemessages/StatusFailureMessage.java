/*
 * Status failure message carrying an exception name and nested exception data as public fields for
 * reflective conversion; deserialization creates it through the no-argument constructor.
 */
package com.drabevan.reactor.core.data.servicemessages;

public class StatusFailureMessage extends ServiceMessage {

	protected String serviceName = "N/A";
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.reactor.StatusFailure";

	public String exceptionName;
    public ExceptionMessage exceptionData;
	
	public StatusFailureMessage() {}
	
	public StatusFailureMessage(String exception_name) {
		this.exceptionName = exception_name;
	}
	
	@Override
	public String getServiceName() {
		return this.serviceName;
	}
	
	@Override
	protected String getServerMessageClassName() {
		return StatusFailureMessage.SERVER_MESSAGE_CLASS_NAME;
	}

}
