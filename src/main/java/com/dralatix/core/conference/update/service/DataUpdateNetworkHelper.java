/*
 * Declares the synchronous network calls behind data updates: a status check, with or without an
 * explicit version, and a delta database download.
 */
package com.dralatix.core.conference.update.service;

import com.dralatix.core.networking.NetworkManagerException;

public interface DataUpdateNetworkHelper {

    public QMDataUpdateStatusCheckResponse checkStatus(String locale, long currentVersion, String appTemplateVersion) throws NetworkManagerException;

    public QMDataUpdateStatusCheckResponse checkStatus(String locale, String appTemplateVersion) throws NetworkManagerException;

    public String getDeltaDB(String locale) throws NetworkManagerException;

}
