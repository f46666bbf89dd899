/*
 * Supplies the Twitter list screen's data, adapter, header text and options menu, asking the
 * component for the hash code, search terms and login state. getListData always returns a list,
 * empty when there is nothing to search. getListHeaderMessage then either asks for a login or says
 * that no tweets were found. The login/logout item is added in getOnCreateOptionsMenu and handled
 * by the QMCallback overload of getOnOptionsItemSelected.
 */
package com.dralatix.conference.twitter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.conference.twitter.service.TwitterHelperClassic;
import com.dralatix.conference13.R;
import com.dralatix.core.loader.helper.ArrayWidgetListLoaderHelper;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.TwitterWidgetListAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;

/**
 * List of the tweets for the event's hash code and tags, with a login/logout menu item. While the
 * user is logged out of Twitter the list stays empty and asks for a login.
 */
public class TwitterStandardListProvider implements QMStandardListProvider<QMWidgetListAdapter<Status>, ArrayList<Status>> {

    /**
     * Tweets asked for per load.
     */
    static final int TWEETS_PER_LOAD = 50;

    /**
     * Both are held as references, so the hash code and login state are read afresh on every call.
     */
    private final QMTwitterComponent mTwitterComponent;
    private final Localer mLocaler;

    public TwitterStandardListProvider(QMTwitterComponent twitterComponent, Localer localer) {
        mTwitterComponent = twitterComponent;
        mLocaler = localer;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    /**
     * Runs on the loader's thread. No search is made without a hash code or a Twitter login.
     */
    @Override
    public ArrayList<Status> getListData(Context context) {
        ArrayList<Status> tweets = new ArrayList<Status>();
        // For example, a logged-in user with an empty hash code gets an empty list, and the header
        // shows no-tweets rather than the login prompt, because only the login state picks the
        // header.
        if (!TextUtils.isEmpty(mTwitterComponent.getHashCode()) && !mTwitterComponent.isTwitterLoginRequired()) {
            // Searches the hash code plus the tags from TwitterDAO, with startId -1 for the newest
            // and at most 50 tweets. Replies are included because excludeReplies is false.
            List<Status> found = mTwitterComponent.refreshSynchronous(context,
                    mTwitterComponent.getTwitterDAO().getListTwitterTags(), -1, TWEETS_PER_LOAD, false);
            // A null result is treated as no tweets, so the caller never receives null.
            if (found != null) {
                tweets.addAll(found);
            }
        }
        return tweets;
    }

    @Override
    public QMWidgetListAdapter<Status> getListAdapter(Context context, ArrayList<Status> tweets) {
        // Builds a new adapter over the given list on every call, styled from the event's style
        // sheet.
        return new TwitterWidgetListAdapter(mTwitterComponent.getQMQuickEvent(), context, 0, 0, tweets,
                mTwitterComponent.getQMQuickEvent().getStyleSheet());
    }

    @Override
    public ListAdapterLoaderHelper<QMWidgetListAdapter<Status>, ArrayList<Status>> getLoaderHelper() {
        return new ArrayWidgetListLoaderHelper<Status>(true);
    }

    @Override
    public String getListTitle(Context context) {
        return null;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        return mTwitterComponent.isTwitterLoginRequired()
                ? mLocaler.getString(L.LABEL_TWITTER_LOGIN_MESSAGE)
                : mLocaler.getString(L.LABEL_NO_TWEETS);
    }

    @Override
    public boolean getRegisterForContextMenu() {
        // Context menus are not registered, and the two context-menu hooks below do nothing.
        return false;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.icon_twitter;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        return null;
    }

    @Override
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, ArrayList<Status> tweets) {
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, ArrayList<Status> tweets) {
        return false;
    }

    /**
     * One item that logs in or out; the list screen sets its title from the login state.
     */
    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, ArrayList<Status> tweets) {
        // The findItem guard stops a second item from being added when the menu is built again.
        // The item's label is chosen once, from the login state at that moment.
        if (menu.findItem(R.id.logout) == null) {
            menu.add(Menu.NONE, R.id.logout, Menu.NONE,
                    mLocaler.getString(mTwitterComponent.isTwitterLoginRequired() ? L.BUTTON_LOGIN : L.BUTTON_LOGOUT));
        }
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, ArrayList<Status> tweets) {
        // The interface's version handles no item. The login/logout item is handled by the
        // overload below, which the caller must invoke with a QMCallback.
        return false;
    }

    /**
     * Handles the login/logout item. After a login the callback gets true (reload the list); after
     * a logout it gets false (show the login message instead of the list).
     */
    public boolean getOnOptionsItemSelected(final Context context, MenuItem item, final QMCallback<Boolean> callback) {
        // Any other item returns false so that other handlers can process it.
        if (item.getItemId() != R.id.logout) {
            return false;
        }
        // A new TwitterHelperClassic is made for each click, separate from the component's own
        // helper.
        TwitterHelperClassic twitterHelperClassic = new TwitterHelperClassic(context, mTwitterComponent);
        if (twitterHelperClassic.requireLogin()) {
            twitterHelperClassic.loginAndResetDataSourceAggregator(null, callback);
        } else {
            twitterHelperClassic.removeTwitterCredentials(new QMCallback<Boolean>() {
                @Override
                public void done(Boolean removed, Exception e) {
                    // The toast and done(false, null) follow whatever removed and e hold.
                    ActivityUtility.showShortToastMessage(context, mLocaler.getString(L.ALERT_TWITTER_LOGOUT));
                    callback.done(false, null);
                }
            });
        }
        // Returning true marks the item as handled at once, even though login or logout finishes
        // later through the callback.
        return true;
    }

    /**
     * Rows open their tweet themselves (TwitterWidgetListAdapter), so the list adds nothing.
     */
    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long listId, ArrayList<Status> tweets) {
        return null;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long listId, ArrayList<Status> tweets) {
        return null;
    }
}
