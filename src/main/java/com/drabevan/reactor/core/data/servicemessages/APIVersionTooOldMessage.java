/*
 * Exception message naming its server class, with a public downloadURL that the reflective
 * converter reads and writes.
 */
package com.drabevan.reactor.core.data.servicemessages;

public class APIVersionTooOldMessage extends ExceptionMessage {

	public String downloadURL;
	
	@Override
	protected String getServerMessageClassName() {
		return "com.drabevan.deviceservice.api.exceptions.APIVersionTooOldException";
	}

}
