/*
 * Declares the persistence contract for push messages, saving one from a DataHolder and listing
 * all saved ones, and fixes their object type name. getObjectTypeName is final, and the
 * implementation uses its value as the table to read from.
 */
package com.dralatix.conference.pushmessaging.dao;

import com.dralatix.conference.pushmessaging.model.QMPushMessage;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public abstract class PushMessageDAO extends QMBaseDAO<QMPushMessage> implements QMObjectTypeNameProvider{

    public PushMessageDAO(QMContext context, QMLocaleAccessor localeAccessor , QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    /**
     * Returns whether the save succeeded rather than throwing.
     */
    public abstract boolean saveNotification(DataHolder dataHolder);
    public abstract ArrayList<QMPushMessage> getPushMessageList();

    @Override
    public final String getObjectTypeName(){
        return "PushMessages";
    }
}
