/*
 * Only two values exist, so every status other than archived collapses into none and cannot be
 * told apart afterwards.
 */
package com.dralatix.core.conference.update;

/**
 * The app version status of a getStatus check: archived is the server's value for an app that is
 * no longer served; none stands for any other status, or a check that gave none.
 */
public enum DataUpdateCheckVersionStatusType {
    none,
    archived
}
