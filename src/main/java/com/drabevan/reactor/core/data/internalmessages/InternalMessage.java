/*
 * Abstract base for internal messages, with a public mutable handled flag starting at false.
 */
package com.drabevan.reactor.core.data.internalmessages;

public abstract class InternalMessage {
	public boolean handled = false;
}
