/*
 * Receives the response, or a failure message, for one completed request.
 */
package com.drabevan.reactor.core;

public abstract class RequestResponseCallback {
	protected abstract void handleResponse(Object response);
}
