/*
 * Declares the sponsor DAO type and fixes its object type name to the sponsor table name; the
 * subclass supplies the row factories and the listing query.
 */
package com.dralatix.conference.sponsors.dao;

import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Base DAO for sponsors; subclasses supply the storage details.
 */
public abstract class SponsorDAO extends QMBaseDAO<QMSponsor> implements QMObjectTypeNameProvider {

    public SponsorDAO(QMContext qmContext,
                      QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, QMLocaleAccessor, databaseManager);
    }

    /**
     * The type name is the table name itself, "Sponsors".
     */
    @Override
    public String getObjectTypeName() {
        return QMSponsor.TABLE_NAME;
    }
}
