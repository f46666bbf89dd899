package com.dralatix.core.pattern.observer;

/**
 * A view part that the screen holding it forwards observer messages to, with the id of the object
 * the message is about.
 */
public interface QMObservableContainer {

    /**
     * @return true when the message was handled.
     */
    boolean handleObserverMessage(int message, String objectId);
}
