/*
 * Full brings a whole new database, while delta applies changes to the local one.
 */
package com.dralatix.core.conference.update;

/**
 * The kinds of data update the getStatus call names in its updateType; the constant names are the
 * server's values.
 */
public enum DataUpdateCheckUpdateType {
    full,
    delta
}
