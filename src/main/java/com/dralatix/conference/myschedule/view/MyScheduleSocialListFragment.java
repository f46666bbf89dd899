/*
 * Adds social status data and a reminder toggle to the schedule list. initData takes the social
 * loader provider from the component before the base setup, and fails if there is none. Each
 * onStart restarts a dedicated loader whose map of statuses, keyed by string, is passed to the
 * helper for the adapter. The options menu drops the reminder item when the feature is inactive;
 * otherwise selecting it toggles the reminder and invalidates the menu, and onPrepareOptionsMenu
 * then shows the matching icon.
 */
package com.dralatix.conference.myschedule.view;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.social.loader.QMSocialListLoader;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponentBase;

import java.util.Map;

public class MyScheduleSocialListFragment extends MyScheduleListFragment {


    /**
     * With a fixed id, restartLoader replaces the previous social load instead of adding another
     * one on each start.
     */
    private static final int SOCIAL_DATA_LOADER_ID = 3131;

    private QMSocialListLoaderProvider mSocialListLoaderProvider;
    private QMSocialListLoaderHelper mSocialListLoaderHelper;
    private LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> mSocialLoaderCallbacks;

    public static MyScheduleSocialListFragment newInstance(Bundle args) {
        MyScheduleSocialListFragment fragment = new MyScheduleSocialListFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * initData overwrites this value with the component's provider; a value set here remains only
     * if that lookup throws.
     */
    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider mProvider) {
        this.mSocialListLoaderProvider = mProvider;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        try {
            mSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();
        } catch (Exception e) {
            QL.with(this.qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
        }

        // Without a provider, the fragment fails during initialisation with
        // IllegalArgumentException.
        if (mSocialListLoaderProvider == null) {
            throw new IllegalArgumentException(QMSocialListLoaderProvider.class.getSimpleName() + " must be provided by the " + QMComponentBase.class.getSimpleName());
        }
        // The helper is ready before the base initialisation and the loader callbacks use it.
        mSocialListLoaderHelper = mSocialListLoaderProvider.getSocialListLoaderHelper();
        super.initData(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Social statuses reload every time the fragment starts.
        startSocialLoader();
    }

    protected LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> getSocialLoaderCallbacks() {
        // The loader is built from the shared helper and provider; finished maps go to the
        // helper's adapter data, and a reset clears that data.
        return new LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>>() {
            @Override
            public Loader<Map<String, QMSocialStatusObject>> onCreateLoader(int id, Bundle args) {
                return new QMSocialListLoader(getContext(), mSocialListLoaderHelper, mSocialListLoaderProvider);
            }

            @Override
            public void onLoadFinished(Loader<Map<String, QMSocialStatusObject>> loader, Map<String, QMSocialStatusObject> data) {
                mSocialListLoaderHelper.updateAdapterData(data);
            }

            @Override
            public void onLoaderReset(Loader<Map<String, QMSocialStatusObject>> loader) {
                mSocialListLoaderHelper.resetAdapterData();
            }
        };
    }

    private void startSocialLoader() {
        // Nothing happens when the fragment is detached or social features are disabled; the
        // callbacks are created once and reused on later restarts.
        if (this.isAdded() && mSocialListLoaderProvider.isSocialEnabled()) {
            if (mSocialLoaderCallbacks == null) {
                mSocialLoaderCallbacks = getSocialLoaderCallbacks();
            }
            getLoaderManager().restartLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_schedule, menu);
        updateOptionsMenuTitle(menu);

        // The reminder item is dropped entirely when the reminder feature is inactive.
        if (!getQMQuickEvent().getQuickEventComponent().getMyScheduleComponent().getReminderHelper().reminderFeatureIsActive()) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                int id = item.getItemId();
                if (id == R.id.localReminder) {
                    menu.removeItem(item.getItemId());
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            // The reminder item is handled here and reported as consumed; all other ids go to the
            // base class.
            case R.id.localReminder: {
                setReminder();
                consumed = true;
                break;
            }
            default: {
                consumed = super.onOptionsItemSelected(item);
                break;
            }
        }
        return consumed;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int id = item.getItemId();
            if (id == R.id.localReminder) {
                // For the reminder item, visibility means "reminder enabled", so it picks the on
                // or off icon and the item is never hidden.
                if (getMenuItemIsVisible(id)) {
                    item.setIcon(R.drawable.icon_reminder);
                } else {
                    item.setIcon(R.drawable.icon_reminder_off);
                }
            }
        }
    }

    @Override
    protected boolean getMenuItemIsVisible(int id) {
        boolean visible;
        switch (id) {
            case R.id.localReminder:
                visible = isMyScheduleReminderEnabled();
                break;
            default:
                visible = super.getMenuItemIsVisible(id);
                break;
        }
        return visible;
    }

    private boolean isMyScheduleReminderEnabled() {
        return getQMQuickEvent().getQuickEventComponent().getMyScheduleComponent().isMyReminderEnabled();
    }

    private void setReminder() {
        // Flips the setting: enabled turns off; otherwise it turns on with a null argument.
        // Invalidating the menu re-runs onPrepareOptionsMenu so the icon changes.
        boolean isActive = getQMQuickEvent().getQuickEventComponent().getMyScheduleComponent().isMyReminderEnabled();
        if (isActive) {
            getQMQuickEvent().getQuickEventComponent().getMyScheduleComponent().turnOffMyReminder();
        } else {
            getQMQuickEvent().getQuickEventComponent().getMyScheduleComponent().turnOnMyReminder(null);
        }
        invalidateOptionsMenu();
    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        // The fragment joins the shared event bus after the base registrations.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        // Removes only this fragment from the shared bus.
        QMEventBus.getInstance().unregister(this);
    }
}
