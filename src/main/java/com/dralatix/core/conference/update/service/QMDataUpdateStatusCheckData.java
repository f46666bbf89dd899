/*
 * Public fields named like the JSON keys, which Gson fills by default; updateType stays a raw
 * string and is not the DataUpdateCheckUpdateType enum.
 */
package com.dralatix.core.conference.update.service;

/**
 * The "data" section of a getStatus result, read by Gson: whether the database has an update, of
 * which type ("full" or "delta"), the vintage of the server data, and where the full database is.
 */
public class QMDataUpdateStatusCheckData {

    public boolean updateStatus;

    public String updateType;

    public String lastModTime;

    public String fullDBUrl;
}
