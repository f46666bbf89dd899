/*
 * Holds a chat recipient's id and display name in a Serializable value. Equality and hashing use
 * only the id, so two recipients with the same id but different names count as equal and occupy
 * one slot in a HashSet.
 */
package com.dralatix.conference.messaging.chat.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class Recipient implements Serializable {

    private String id;
    private String name;

    public Recipient(@NonNull String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Recipient recipient = (Recipient) o;

        // Null-safe comparison: two recipients whose ids are both null compare equal, despite the
        // NonNull hint on the constructor.
        return id != null ? id.equals(recipient.id) : recipient.id == null;

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
