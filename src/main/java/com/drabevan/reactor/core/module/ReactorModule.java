package com.drabevan.reactor.core.module;

import android.util.Log;

import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.eventhandlers.ReactorEventHandlerInterface;
import com.drabevan.reactor.core.eventhandlers.ReactorEventHandlerRegistrationResult;
import com.drabevan.reactor.core.eventhandlers.ReactorEventHandlerRemovalResult;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 *
 * The base class for ReactorModules, provides event handler and content manager registration.
 */
public abstract class ReactorModule {

    /**
     * The CoreModule this module belongs to.
     */
    protected CoreModule coreModule = null;

    /**
     * The registered Reactor Event Handlers maintained by this Module instance.
     */
    protected Map<Object, ReactorEventHandlerInterface> moduleEventHandlers = null;

    /**
     * The Module's registered ContentManagers.
     */
    protected Set<ReactorContentManagerInterface> moduleContentManagers = null;

    protected ReactorModule(CoreModule core_module) {
        this.coreModule = core_module;
        moduleEventHandlers = new HashMap<>();
        moduleContentManagers = new HashSet<>();
    }

    /**
     * Get the event handlers currently registered within this module.
     *
     * @return a {@code Collection} view of the registered ReactorEventHandlers.
     */
    public Collection<ReactorEventHandlerInterface> getEventHandlers() {
        // This is a live view of the map, so later registrations and removals show up in it.
        return moduleEventHandlers.values();
    }

    /**
     * Allow external classes to register EventHandlers for a module instance.
     *
     * @param handler_tag to identify it.
     * @param event_handler the event handler
     *
     * @return ReactorEventHandlerRegistrationResult
     */
    public ReactorEventHandlerRegistrationResult registerReactorEventHandler(Object handler_tag, ReactorEventHandlerInterface event_handler) {
        ReactorEventHandlerRegistrationResult result;
        // Tags are matched by equals/hashCode; a second handler for an existing tag is rejected
        // and the first one stays.
        if(!moduleEventHandlers.containsKey(handler_tag)) {
            moduleEventHandlers.put(handler_tag, event_handler);
            // The success result carries the new handler count and the result of hydrating the
            // project manager, which runs on every successful registration.
            result = new ReactorEventHandlerRegistrationResult.HandlerRegistrationSuccessful(moduleEventHandlers.size(), coreModule.getProjectManager().hydrate());
            // Notified only when a handler is actually added.
            coreModule.notifyEventHandlerCountChanged();
        } else {
            Log.d("Reactor", "Failed to add another ReactorListenerInterface - there is already an event handler registered for the given tag object");
            result = new ReactorEventHandlerRegistrationResult.HandlerRegistrationFailed(moduleEventHandlers.size(), ReactorEventHandlerRegistrationResult.HandlerRegistrationFailed.EVENT_HANDLER_ALREADY_REGISTERED_FOR_TAG);
        }
        return result;
    }

    /**
     * Allows external classes to remove registered EventHandlers from a module instance.
     *
     * @param handler_tag the mapped tag object of the event handler.
     *
     * @return ReactorEventHandlerRemovalResult
     */
    public ReactorEventHandlerRemovalResult removeReactorEventHandler(Object handler_tag) {
        ReactorEventHandlerRemovalResult result;
        if(moduleEventHandlers.containsKey(handler_tag)) {
            // Removal happens only for a registered tag.
            moduleEventHandlers.remove(handler_tag);
            result = new ReactorEventHandlerRemovalResult.HandlerRemovalSuccessful(moduleEventHandlers.size());
        } else {
            Log.d("Nimbo", "Failed to remove LumiSystemListener - could not find a registered listener for given Context");
            result = new ReactorEventHandlerRemovalResult.HandlerRemovalFailed(moduleEventHandlers.size(), ReactorEventHandlerRemovalResult.HandlerRemovalFailed.HANDLER_NOT_FOUND_FOR_TAG);
        }
        // Called whether or not anything was removed, unlike registration, which notifies only on
        // success.
        coreModule.notifyEventHandlerCountChanged();
        return result;
    }

    /**
     * Get the ContentManagers registered with Module.
     *
     * @return the {@code Set} of moduleContentManagers.
     */
    public  Set<ReactorContentManagerInterface> getContentManagers() { return moduleContentManagers; }

    /**
     * Allows the Module subclass to register content managers within the system.
     *
     * @param content_managers Array of ReactorContentManagerInterfaces to add to the ContentManager set.
     */
    protected void addContentManagers(ReactorContentManagerInterface ... content_managers) {
        // Being a set, a manager added twice is kept once.
        moduleContentManagers.addAll(Arrays.asList(content_managers));
    }

}
