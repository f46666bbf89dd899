/*
 * Types the generic base DAO to QMDisclaimer so that its factories and queries yield disclaimer
 * rows; the constructor only forwards its arguments.
 */
package com.dralatix.conference.disclaimer.dao;

import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Base DAO for the stored disclaimer; DisclaimerDAOImpl supplies the object factories and the
 * listing query.
 */
public abstract class DisclaimerDAO extends QMBaseDAO<QMDisclaimer> {

    public DisclaimerDAO(QMContext QMContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager dbManager) {
        super(QMContext, QMLocaleAccessor, dbManager);
    }
}
