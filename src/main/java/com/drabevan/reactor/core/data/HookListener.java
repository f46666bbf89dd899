/*
 * Receives a dispatched hook name and a parameter map shared with the other listeners.
 */
package com.drabevan.reactor.core.data;

import java.util.Map;

public interface HookListener {
    public void handleHook(String hookName, Map<String, Object> parameters);
}
