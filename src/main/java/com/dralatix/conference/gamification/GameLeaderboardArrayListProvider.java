/*
 * Supplies an ArrayList-backed recycler list of leaderboard attendees to the generic list
 * framework. The constructor stores the gamification component, the event configuration and an
 * attendee DAO. getLoaderHelper picks the array-list loader helper, and getRecyclerViewAdapter
 * builds a leaderboard adapter from the list the caller passes, plus the stored event and DAO. The
 * remaining callbacks return null, false, 0 or an empty string, so no title, header, placeholder,
 * click target or menu is offered. Both menu creation hooks do nothing.
 */
package com.dralatix.conference.gamification;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.gamification.adapter.QMGameLeaderboardRecyclerViewArrayListAdapter;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewArrayListAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewArrayListLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class GameLeaderboardArrayListProvider implements QMRecyclerViewStandardListProvider<QMRecyclerViewArrayListAdapter, ArrayList<?>, QMLeaderboardAttendee>{

    protected QMGamificationComponent mQMGamificationComponent;
    /**
     * Event configuration handed unchanged to each leaderboard adapter built by
     * getRecyclerViewAdapter.
     */
    protected QMQuickEvent mQmQuickEvent;
    /**
     * Attendee data access object, also passed to each adapter along with the event.
     */
    protected AttendeeDAO mAttendeeDAO;


    public GameLeaderboardArrayListProvider (QMGamificationComponent component, QMQuickEvent qmEvent, AttendeeDAO dao) {
        mQMGamificationComponent = component;
        mQmQuickEvent = qmEvent;
        mAttendeeDAO = dao;
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewArrayListAdapter, ArrayList<?>> getLoaderHelper() {
        // A fresh helper is returned on each call, so no loader state lives in this provider.
        return new QMRecyclerViewArrayListLoaderHelper();
    }

    /**
     * The return type narrows the interface's ArrayList<?> to ArrayList<QMLeaderboardAttendee>.
     * Java permits this as a covariant override.
     */
    @Override
    public ArrayList<QMLeaderboardAttendee> getListData(Context ctx) {
        return null;
    }

    /**
     * The parameter is a raw ArrayList, so the element type is not checked here. The adapter
     * receives the list as given, together with the stored event and DAO, but not the gamification
     * component.
     */
    @Override
    public QMRecyclerViewArrayListAdapter getRecyclerViewAdapter(Context ctx, ArrayList qmLeaderboardAttendees) {
        return new QMGameLeaderboardRecyclerViewArrayListAdapter(ctx, qmLeaderboardAttendees, mQmQuickEvent, mAttendeeDAO);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, ArrayList qmLeaderboardAttendees) {
        // No Intent is returned for a tapped row, whatever its position or id.
        return null;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, ArrayList qmLeaderboardAttendees) {
        return null;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        return null;
    }

    @Override
    public String getListTitle(Context ctx) {
        return null;
    }

    @Override
    public int getPlaceholderResourceId() {
        return 0;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        return null;
    }

    @Override
    public boolean providesOptionsMenu() {
        return false;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, Menu menu, String objectId) {

    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem menuItem, String objectId) {
        return false;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater menuInflater, ArrayList qmLeaderboardAttendees) {

    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem menuItem, ArrayList qmLeaderboardAttendees) {
        return false;
    }

    @Override
    public boolean shouldSendV2Data() {
        return false;
    }

    @Override
    public String getComponentObjectId() {
        // An empty string rather than null is returned, so the id is never null.
        return "";
    }
}
