/*
 * Holds one title; setTitle returns the header itself, so new Header().setTitle("Past") builds one
 * in a single expression.
 */
package com.dralatix.quickstart.model;

/**
 * Section header row in a mixed list of items, e.g. "Past", "Future" or "Current" events.
 */
public class Header {

    private String title;

    public String getTitle() {
        return title;
    }

    public Header setTitle(String title) {
        this.title = title;
        return this;
    }
}
