/*
 * Abstract DAO for info booth records. It passes its context, locale accessor and database manager
 * to QMBaseDAO and reports the type name "InfoBooths", leaving row mapping to subclasses.
 */
package com.dralatix.conference.infobooths.dao;

import com.dralatix.conference.infobooths.model.QMInfoBooth;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class InfoBoothDAO extends QMBaseDAO<QMInfoBooth> implements QMObjectTypeNameProvider {

    public InfoBoothDAO(QMContext qmContext,
                        QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, QMLocaleAccessor, databaseManager);
    }

    @Override
    public String getObjectTypeName() {
        // Fixed for every instance.
        return "InfoBooths";
    }
}
