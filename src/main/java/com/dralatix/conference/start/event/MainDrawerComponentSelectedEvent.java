/*
 * Carries the id of the component just opened in the main drawer; the constructor sets the public
 * field and subscribers read it.
 */
package com.dralatix.conference.start.event;

/**
 * Posted on QMEventBus when a component is opened in the main drawer from outside the drawer's
 * list, so that the list marks that component's row.
 */
public class MainDrawerComponentSelectedEvent {
    public String componentId;

    public MainDrawerComponentSelectedEvent(String componentId) {
        this.componentId = componentId;
    }
}
