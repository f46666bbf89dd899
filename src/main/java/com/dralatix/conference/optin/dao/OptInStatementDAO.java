/*
 * Extends QMBaseDAO for opt-in statements with a single emptiness check, leaving construction and
 * queries to OptInStatementDAOImpl.
 */
package com.dralatix.conference.optin.dao;

import com.dralatix.conference.optin.model.QMOptInStatement;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Base DAO for the stored opt-in statements.
 */
public abstract class OptInStatementDAO extends QMBaseDAO<QMOptInStatement> {

    /**
     * Keeps no state of its own; all arguments pass unchanged to QMBaseDAO.
     */
    public OptInStatementDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    /**
     * Whether a statement was stored by an earlier opt-in, so that the opt-in screen can be
     * built from the database when the server gives nothing.
     */
    public abstract boolean hasOptInStatement();
}
