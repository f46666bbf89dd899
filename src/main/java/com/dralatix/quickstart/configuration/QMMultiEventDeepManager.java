package com.dralatix.quickstart.configuration;

/**
 * Multi event manager with the operation that drops every loaded event and the stored ids.
 */
public interface QMMultiEventDeepManager extends QMMultiEventManager {

	/**
	 * Tears down every loaded event and the container and clears the current and container ids.
	 */
	public void reset();

}
