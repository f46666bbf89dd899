/*
 * Plain constants with no fields or behaviour; only their names carry meaning.
 */
package com.dralatix.conference.attendees.model;

/**
 * Names of the flags an attendee field's listItem carries in the event XML: whether the field is
 * shown on profiles, and whether the user may edit it on their own profile.
 */
public enum AttendeeDetailsAttribute {

    isVisible,
    isEditable
}
