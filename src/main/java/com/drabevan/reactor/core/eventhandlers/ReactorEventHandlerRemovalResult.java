/*
 * Result of removing an event handler. It mirrors the registration result: the base class carries
 * the handler count, and the two subclasses mark failure, with a reason, or success. Each subclass
 * constructor overwrites the count that the base constructor set to 0.
 */
package com.drabevan.reactor.core.eventhandlers;

public class ReactorEventHandlerRemovalResult {

    int handlerCount;

    public ReactorEventHandlerRemovalResult() {
        super();
        this.handlerCount = 0;
    }

    public int getHandlerCount() {
        return handlerCount;
    }

    public static class HandlerRemovalFailed extends ReactorEventHandlerRemovalResult {

        /**
         * Message text a caller can pass as the reason when no handler matches the tag.
         */
        public static String HANDLER_NOT_FOUND_FOR_TAG = "No handler found for the specified tag object";

        private String reason;

        public HandlerRemovalFailed(int handlerCount, String reason) {
            super();
            this.handlerCount = handlerCount;
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }
    }

    public static class HandlerRemovalSuccessful extends ReactorEventHandlerRemovalResult {
        public HandlerRemovalSuccessful(int count) {
            super();
            this.handlerCount = count;
        }
    }
}
