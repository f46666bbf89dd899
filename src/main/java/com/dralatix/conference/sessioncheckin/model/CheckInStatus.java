/*
 * Three constants with no fields or methods of their own.
 */
package com.dralatix.conference.sessioncheckin.model;

public enum CheckInStatus {
        CHECK,
        PROCEED,
        ABANDON,
}
