/*
 * Assembled from the three parsed sections, so every field has to be checked for null before use.
 */
package com.dralatix.core.conference.update.service;

/**
 * The result of a getStatus call: its "version", "data" and "package" sections, each null when
 * it was missing or could not be read.
 */
public class QMDataUpdateStatusCheckResponse {

    public QMDataUpdateStatusCheckStatus versionData;

    public QMDataUpdateStatusCheckData dataData;

    public QMDataUpdateStatusCheckPackageData packageData;
}
