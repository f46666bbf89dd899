package com.dralatix.core.conference.update;

import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckPackageData;

/**
 * Brings in the new project (application XML) that a getStatus check announces.
 */
public interface QMProjectUpdater {

    /**
     * @return true if a new project was downloaded and put in place
     */
    boolean updateProject(QMDataUpdateStatusCheckPackageData responsePackageData);
}
