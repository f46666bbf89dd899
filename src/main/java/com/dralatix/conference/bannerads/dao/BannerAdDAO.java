/*
 * Types the generic base DAO to QMBannerAd so that its queries and factories work on banner rows;
 * the constructor only passes its three arguments to the base.
 */
package com.dralatix.conference.bannerads.dao;

import com.dralatix.conference.bannerads.model.QMBannerAd;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Base DAO for banner ads; BannerAdDAOImpl supplies the object factories and the rotation list.
 */
public abstract class BannerAdDAO extends QMBaseDAO<QMBannerAd> {

    public BannerAdDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }
}
