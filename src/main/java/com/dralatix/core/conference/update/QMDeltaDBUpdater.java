package com.dralatix.core.conference.update;

/**
 * Applies the delta (getDeltaDb) of the server data to the local database of a locale.
 */
public interface QMDeltaDBUpdater {

    /**
     * @return true if the delta was fetched and applied, false otherwise
     */
    boolean update(String locale);
}
