/*
 * Delivers a named hook with a shared parameter map to each registered listener, in the order they
 * were added. Registration and dispatch lock the same instance, but dispatch walks a snapshot, so
 * a listener added during a dispatch is first reached by the next one. A listener that throws is
 * logged and recorded in the parameter map under "exceptions", and the remaining listeners still
 * run.
 */
package com.drabevan.reactor.core.data;

import com.drabevan.reactor.core.Console;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class HookDispatcher {
    private ArrayList<HookListener> hooks = new ArrayList<HookListener>();

    public void dispatchHook(final String hookName, final Map<String, Object> parameters) {
        ArrayList<HookListener> hook_list;
        synchronized (this) {
            // Copying under the lock lets handlers call addHook without disturbing the list being
            // iterated.
            hook_list = (ArrayList<HookListener>)this.hooks.clone();
        }
        for (HookListener hook : hook_list) {
            try {
                hook.handleHook(hookName, parameters);
            } catch (Exception e) {
                try {
                    Console.println("Hook handler " + hook + " could not handle hook " + hookName, e);
                    Object exceptions_obj = parameters.get("exceptions");
                    Collection<Map<String, Object>> exceptions;
                    // An existing collection is reused; otherwise a new list is installed, which
                    // needs a mutable parameter map or the record is silently lost.
                    if ((exceptions_obj == null) || !(exceptions_obj instanceof Collection<?>)) {
                        exceptions = new ArrayList<Map<String, Object>>();
                        parameters.put("exceptions", exceptions);
                    } else exceptions = ((Collection<Map<String, Object>>)exceptions_obj);
                    Map<String, Object> exception = new HashMap<String, Object>();
                    exception.put("exception", e);
                    exception.put("handler", hook);
                    exceptions.add(exception);
                } catch (Exception e_2) {}
            }
        }
    }

    public synchronized void addHook(HookListener hook) {
        this.hooks.add(hook);
    }
}
