/*
 * Adds nothing to QMBaseDAO except binding its type to QMArticle, so all article DAOs share the
 * generic loading and query helpers; construction just forwards the three dependencies.
 */
package com.dralatix.conference.articles.dao;

import com.dralatix.conference.articles.model.QMArticle;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Base DAO for articles; ArticleDAOCore supplies the object factories and the listing query.
 */
public abstract class ArticleDAO extends QMBaseDAO<QMArticle> {

    public ArticleDAO(QMContext QMContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager dbManager) {
        super(QMContext, QMLocaleAccessor, dbManager);
    }
}
