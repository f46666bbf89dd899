/*
 * Holds the values of one push message in public final fields, set once through the nested
 * Builder. Builder setters return the builder so calls can be chained, and build() copies the
 * current builder values into a new holder. Any field never set stays null, and type stays 0.
 * PushMessageDAOImpl.saveNotification takes one of these holders to fill and save a new message.
 */
package com.dralatix.conference.pushmessaging.dao;

public class DataHolder {

    public final String uuid;
    public final String payload;
    public final String timestamp;
    public final String pushMessageId;
    public final String title;
    public final String message;
    public final String secondaryMessage;
    public final String senderName;
    public final String eventName;
    public final int type;
    public final String component;
    public final String componentObjectId;
    public final String deeplinkUri;

    /**
     * Private, so build() is the only way to create a holder; it copies every builder field one by
     * one.
     */
    private DataHolder(Builder builder) {
        this.uuid = builder.uuid;
        this.payload = builder.payload;
        this.timestamp = builder.timestamp;
        this.pushMessageId = builder.pushMessageId;
        this.title = builder.title;
        this.message = builder.message;
        this.secondaryMessage = builder.secondaryMessage;
        this.senderName = builder.senderName;
        this.eventName = builder.eventName;
        this.type = builder.type;
        this.component = builder.component;
        this.componentObjectId = builder.componentObjectId;
        this.deeplinkUri = builder.deeplinkUri;
    }

    /**
     * Reusable: changing a setter after build() affects only holders built later, because each
     * holder got its own copy of the field values.
     */
    public static class Builder {

        private String uuid;
        private String payload;
        private String timestamp;
        private String pushMessageId;
        private String title;
        private String message;
        private String secondaryMessage;
        private String senderName;
        private String eventName;
        private int type;
        private String component;
        private String componentObjectId;
        private String deeplinkUri;

        public Builder uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder payload(String payload) {
            this.payload = payload;
            return this;
        }

        public Builder timestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Stores the number as its decimal string, e.g. 1700 becomes "1700", so both timestamp
         * setters end in the same String field.
         */
        public Builder timestamp(long timestamp) {
            this.timestamp = Long.toString(timestamp);
            return this;
        }

        public Builder pushMessageId(String pushMessageId) {
            this.pushMessageId = pushMessageId;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder secondaryMessage(String secondaryMessage) {
            this.secondaryMessage = secondaryMessage;
            return this;
        }

        public Builder senderName(String senderName) {
            this.senderName = senderName;
            return this;
        }

        public Builder eventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder component(String component) {
            this.component = component;
            return this;
        }

        public Builder componentObjectId(String componentObjectId) {
            this.componentObjectId = componentObjectId;
            return this;
        }

        public Builder deeplinkUri(String deeplinkUri) {
            this.deeplinkUri = deeplinkUri;
            return this;
        }

        /**
         * Performs no checks; a holder can be built with every field unset.
         */
        public DataHolder build() {
            return new DataHolder(this);
        }
    }
}
