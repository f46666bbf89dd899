/*
 * Result of registering an event handler. The base class holds only the handler count, which each
 * subclass constructor writes into the package-visible field. HandlerRegistrationSuccessful adds a
 * boolean flag taken from its constructor. HandlerRegistrationFailed adds a reason string. Callers
 * distinguish the outcome by subclass type.
 */
package com.drabevan.reactor.core.eventhandlers;

public class ReactorEventHandlerRegistrationResult {

    /**
     * Stays 0 for a bare base instance; only the subclass constructors set it.
     */
    int handlerCount = 0;

    public ReactorEventHandlerRegistrationResult() {
        super();
    }

    public int getHandlerCount() {
        return handlerCount;
    }

    public static class HandlerRegistrationSuccessful extends ReactorEventHandlerRegistrationResult {

        private boolean state = false;
        public HandlerRegistrationSuccessful(int count, boolean expectedState) {
            super();
            handlerCount = count;
            state = expectedState;
        }

        // Returns the state flag given when the registration result was created
        public boolean hasState() {
            return state;
        }
    }

    public static class HandlerRegistrationFailed extends ReactorEventHandlerRegistrationResult {

        /**
         * Message text a caller can pass as the reason when the tag already has a handler.
         */
        public static String EVENT_HANDLER_ALREADY_REGISTERED_FOR_TAG = "An event handler is already registered for the handler tag";

        private String reason;

        public HandlerRegistrationFailed(int count, String reason) {
            super();
            handlerCount = count;
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }
    }
}
