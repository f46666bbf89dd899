/*
 * Registers the announcements feature with the event configuration under a fixed name and key, and
 * owns the two data-access objects that other code reaches through its getters. Both objects are
 * created only in setup, so the getters return null and getListData fails until setup has run. The
 * feed data source looks this component up by its key and reads both objects from it.
 */
package com.dralatix.conference.announcements;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.conference.announcements.dao.AnnouncementDAO;
import com.dralatix.conference.announcements.dao.AnnouncementDAOImpl;
import com.dralatix.conference.announcementtargetings.dao.AnnouncementTargetingsDAO;
import com.dralatix.conference.announcementtargetings.dao.AnnouncementTargetingsDAOImpl;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMAnnouncementsComponent extends QMComponentBase {
    private static final String COMPONENT_NAME = "Announcements";
    /**
     * The feed data source uses this key to fetch the component from the event's component map.
     */
    private static final String COMPONENT_KEY = "announcements";
    private AnnouncementDAO mAnnouncementDAO;
    private AnnouncementTargetingsDAO mAnnouncementTargetingsDAO;
    public QMAnnouncementsComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }
    public static String getComponentName(){
        return COMPONENT_NAME;
    }
    public static String getComponentKey(){
        return COMPONENT_KEY;
    }
    public AnnouncementDAO getAnnouncementDAO() {
        return mAnnouncementDAO;
    }

    public AnnouncementTargetingsDAO getAnnouncementTargetingsDAO() {
        return mAnnouncementTargetingsDAO;
    }

    @Override
    public void setup(Context context) {
        // Both DAOs share the event's context, locale manager and database manager. Only the
        // announcement DAO takes the user manager, which it uses to find the signed-in attendee
        // when it filters targeted announcements.
        mAnnouncementDAO = new AnnouncementDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent().getQMUserManager());
        mAnnouncementTargetingsDAO = new AnnouncementTargetingsDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }
    /**
     * The context argument is not used. The result holds every active announcement row, with no
     * date or targeting filter.
     */
    public Cursor getListData(Context ctx){
        return mAnnouncementDAO.getListingData();
    }
    @Override
    public void tearDown() {

    }
    @Override
    public void refresh(){
    }
    @Override
    public void refresh(QMCallback qmCallback){
    }
    @Override
    public Intent getSearchIntent(Context context){
        return null;
    }
    @Override
    public Intent getMainViewIntent(Context context){
        return null;
    }
    @Override
    public Intent getDetailIntent(Context context, QMObject object){
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object){
        return null;
    }
    @Override
    public QMFragment getMainFragment(Bundle arguments){
        return null;
    }
}
