/*
 * Gson target for the version section; an absent forceUpgrade stays false, and an absent status or
 * updateUrl stays null.
 */
package com.dralatix.core.conference.update.service;

/**
 * The "version" section of a getStatus result, read by Gson: the app's status ("archived" for an
 * app no longer served), the store url of its update, and whether an upgrade is forced.
 */
public class QMDataUpdateStatusCheckStatus {

    public String status;

    public String updateUrl;

    public boolean forceUpgrade;
}
