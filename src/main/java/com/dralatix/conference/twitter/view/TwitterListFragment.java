/*
 * Shows tweets in a sticky-header list with pull-to-refresh. initData casts the base component to
 * QMTwitterComponent and builds the provider that handles menu items. setupBaseListFragment hides
 * the search header and wires the swipe layout, which styleViews then colours. A swipe asks the
 * component to refresh and then reloads the list. The spinner is cleared when the loader
 * completes, or at once when offline. While registered on the event bus, a Twitter login event
 * also reloads the list.
 */
package com.dralatix.conference.twitter.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.TwitterStandardListProvider;
import com.dralatix.conference.twitter.event.TwitterOnLoginEvent;
import com.dralatix.conference.twitter.service.TwitterHelperClassic;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import twitter4j.Status;

public class TwitterListFragment<Adapter extends QMWidgetListAdapter<Status>, AdapterData extends ArrayList<Status>>
        extends QMStandardListFragment<Adapter, AdapterData>
        implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    /**
     * Found in setupBaseListFragment; styleViews and both swipe callbacks depend on it being set.
     */
    private QMSwipeRefreshLayout mSwipeRefreshLayout;
    private QMTwitterComponent mTwitterComponent;
    /**
     * Twitter-specific provider, used only for menu handling. Placeholder and header text come
     * from the base mQMStandardListProvider.
     */
    protected TwitterStandardListProvider mQMTwitterStandardListProvider;

    public static QMFragment newInstance(Bundle extras) {
        final TwitterListFragment<QMWidgetListAdapter<Status>, ArrayList<Status>> frag = new TwitterListFragment<QMWidgetListAdapter<Status>, ArrayList<Status>>();
        // With null extras no arguments are set, rather than an empty Bundle.
        if (extras != null) {
            frag.setArguments(extras);
        }
        return frag;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Throws ClassCastException if the base component is not a QMTwitterComponent.
        mTwitterComponent = (QMTwitterComponent) qmComponent;
        mQMTwitterStandardListProvider = new TwitterStandardListProvider(mTwitterComponent, qmQuickEvent.getLocaler());
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_swipe_refresh;
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();

        // The shared layout has a search header this list does not use.
        mView.findViewById(R.id.listViewSearchHeader).setVisibility(View.GONE);

        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        // The fragment registers as both refresh listeners, so swipe and activity-driven refreshes
        // both come back here.
        mSwipeRefreshLayout.setOnRefreshListener(this, this);
    }

    @Override
    protected void styleViews() {
        super.styleViews();
        // Needs mSwipeRefreshLayout, so it must run after setupBaseListFragment has found it. The
        // four stylesheet colours become the spinner colours.
        mSwipeRefreshLayout.setColorSchemeColors(
                styleSheet.getTitleColor(),
                styleSheet.getSubtitleColor(),
                styleSheet.getHeaderBarColor(),
                styleSheet.getHeaderTitleColor());
    }

    @Override
    protected void onLoaderFinish(AdapterData data) {
        // The sticky-header list view is populated here instead of in the base class.
        final int placeholderImage = mQMStandardListProvider.getPlaceholderResourceId();
        // The data argument is not read. The adapter comes from mLoaderHelper, and the header
        // values come from the base provider.
        final Drawable placeholderDrawable = mQMStandardListProvider.getPlaceholderDrawable(mContext);
        final String listHeader = mQMStandardListProvider.getListTitle(mContext);
        final String listHeaderMessage = mQMStandardListProvider.getListHeaderMessage(mContext);
        setListAdapter(mLoaderHelper.getAdapter(), placeholderImage, placeholderDrawable, listHeader, listHeaderMessage);
        // The click and scroll listeners are set again each time loading finishes.
        mListView.setOnItemClickListener(getOnItemClickListener());
        mListView.setOnScrollListener(getHideKeyboardOnScrollListener());
    }

    @Override
    public void onRefresh() {
        // When offline, no load will follow to clear the spinner, so the else branch clears it
        // directly.
        if (ActivityUtility.isOnline(mContext)) {
            mTwitterComponent.refresh(mContext, new QMCallback<List<Status>>() {
                @Override
                public void done(List<Status> result, Exception e) {
                    // Runs whether or not the refresh failed, since the error argument is ignored.
                    // List positions reset before the reload.
                    resetListPositions();
                    refresh();
                }
            });
        } else {
            ActivityUtility.showMissingInternetToast(mContext);
            // Stops the spinner the swipe started, because nothing else will stop it.
            onActivitySwipeReset();
        }
    }

    @Override
    public void onActivitySwipeRefreshing() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivitySwipeReset() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onHandlerLoaderComplete() {
        super.onHandlerLoaderComplete();
        // Every loader completion stops the spinner, including loads started by a swipe.
        onActivitySwipeReset();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The provider decides what the item does. A true result reloads the list. A false result
        // shows the placeholder header and hides the list.
        return mQMTwitterStandardListProvider.getOnOptionsItemSelected(mContext, item, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception error) {
                if (result) {
                    refresh();
                } else {
                    setListHeaderMessage(
                            mQMStandardListProvider.getPlaceholderResourceId(),
                            mQMStandardListProvider.getPlaceholderDrawable(mContext),
                            mQMStandardListProvider.getListTitle(mContext),
                            mQMStandardListProvider.getListHeaderMessage(mContext));
                    TextUtility.setViewVisibility(mListView, View.GONE);
                }
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // A throwaway helper is built only to read the login state.
        TwitterHelperClassic twitterHelperClassic = new TwitterHelperClassic(mContext, mTwitterComponent);
        // Scans every item but changes only the logout item. Its title reads Login while login is
        // required and Logout otherwise.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            if (mi.getItemId() == R.id.logout) {
                if (twitterHelperClassic.requireLogin()) {
                    mi.setTitle(localer.getString(L.BUTTON_LOGIN));
                } else {
                    mi.setTitle(localer.getString(L.BUTTON_LOGOUT));
                }
            }
        }
    }

    @Subscribe
    public void onTwitterLoginEvent(TwitterOnLoginEvent event) {
        // The reload is posted to the UI thread whatever thread delivered the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        // Subscribing here is what lets onTwitterLoginEvent receive events.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
    }
}
