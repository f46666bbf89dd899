/*
 * Plugs banner ads into the quick-start component framework. setup builds the DAO that reads
 * banner rows from the event database, and createBannerAdController hands this component to a
 * BannerAdControllerCore, which rotates the ads in an ImageView. The controller copies the DAO
 * reference when it is built, so setup or setBannerAdDAO has to run before any controller is
 * created. Banner ads have no screen of their own: each intent and fragment getter returns null,
 * and tearDown and both refresh methods do nothing.
 */
package com.dralatix.conference.bannerads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.dralatix.conference.bannerads.dao.BannerAdDAO;
import com.dralatix.conference.bannerads.dao.BannerAdDAOImpl;
import com.dralatix.conference.bannerads.view.BannerAdCallback;
import com.dralatix.conference.bannerads.view.BannerAdController;
import com.dralatix.conference.bannerads.view.BannerAdControllerCore;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMBannerAdsComponent extends QMComponentBase {

    private BannerAdDAO bannerAdDAO;
    private static final String COMPONENT_NAME = "Banner Ads";
    private static final String COMPONENT_KEY = "banner-ads";

    public QMBannerAdsComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }
    
    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public BannerAdDAO getBannerAdDAO() {
        return bannerAdDAO;
    }

    @Override
    public void setup(Context context) {
        // Builds the DAO from the event's context, its locale manager and the base class's
        // database manager. Until this runs, getBannerAdDAO returns null unless setBannerAdDAO was
        // called.
        bannerAdDAO = new BannerAdDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    @Override
    public Intent getDetailIntent(final Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(final Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        return null;
    }

    @Override
    public Intent getSearchIntent(final Context context) {
        return null;
    }

    /**
     * Replaces the DAO; controllers created earlier keep the DAO they copied when they were built.
     */
    public void setBannerAdDAO(final BannerAdDAO bannerAdDAO) {
        this.bannerAdDAO = bannerAdDAO;
    }

    /**
     * Each call builds a new controller bound to the given view and callback, and the caller
     * starts and stops its rotation.
     */
    public BannerAdController createBannerAdController(final Context c, final ImageView imageView, final BannerAdCallback callback) {
        BannerAdController controller = new BannerAdControllerCore(c, getQMQuickEvent().getQMContext(), this, imageView, callback, getQMQuickEvent());
        return controller;
    }
}
