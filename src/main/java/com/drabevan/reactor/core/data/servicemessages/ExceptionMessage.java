/*
 * Generic exception message whose service name is a protected field, so the reflective converter,
 * which reads only public fields, never serializes it.
 */
package com.drabevan.reactor.core.data.servicemessages;

public class ExceptionMessage extends ServiceMessage {

	protected String serviceName = "N/A";

	
	@Override
	public String getServiceName() {
		return this.serviceName;
	}
	
	@Override
	protected String getServerMessageClassName() {
		return "com.drabevan.common.api.Exception";
	}

}
