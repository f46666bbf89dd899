/*
 * Plain Gson target: keys absent from the JSON leave updateStatus false and the strings null.
 */
package com.dralatix.core.conference.update.service;

/**
 * The "package" section of a getStatus result, read by Gson: whether a new project (application
 * XML) is out, where to download it, and its vintage.
 */
public class QMDataUpdateStatusCheckPackageData {

    public boolean updateStatus;

    public String url;

    public String lastModTime;
}
