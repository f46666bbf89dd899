/*
 * Adds nothing to QMBaseDAO except the QMOptInDescription element type, so callers can depend on
 * this abstract type while OptInDescriptionDAOImpl supplies construction and queries.
 */
package com.dralatix.conference.optin.dao;

import com.dralatix.conference.optin.model.QMOptInDescription;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Base DAO for the stored opt-in description.
 */
public abstract class OptInDescriptionDAO extends QMBaseDAO<QMOptInDescription> {

    /**
     * Keeps no state; every argument passes unchanged to QMBaseDAO.
     */
    public OptInDescriptionDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }
}
