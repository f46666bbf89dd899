/*
 * A swipe-to-refresh recycler list of one topic's speakouts. initData reads the topic id and the
 * optional hashtag from the arguments and sets them on the component's shared list provider.
 * setupBaseListFragment adds a tappable new-post row to the header. The list reloads when the
 * speakouts table of this app changes, when a report is inserted, or after a pull-down refresh.
 * The fragment is on the event bus only between registerBusStops and unregisterBusStops, and a
 * hashtag tap opens a new instance filtered by that tag.
 */
package com.dralatix.conference.speakouts.view;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.speakouts.QMSpeakOutsRecyclerViewStandardListProvider;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.event.QMHashtagClickEvent;
import com.dralatix.conference.speakouts.event.QMSpeakOutReportInsertedEvent;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.conference13.R;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

/**
 * The speakouts of one topic ("activeRecordObjectID"), optionally only those with a hashtag
 * ("clickedHashtag"). A row on top starts a new post; pulling down fetches the speakouts again.
 */
public class QMSpeakOutsRecyclerViewFragment extends QMRecyclerViewStandardListFragment<QMRecyclerViewCursorAdapter, Cursor, QMSpeakOut>
        implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Both come from the arguments and stay null without them; the new-post row and the hashtag
     * navigation reuse the topic id.
     */
    private String mTopicId;
    private String mHashtag;

    public static QMSpeakOutsRecyclerViewFragment newInstance(Bundle bundle) {
        QMSpeakOutsRecyclerViewFragment fragment = new QMSpeakOutsRecyclerViewFragment();
        // A null bundle leaves the fragment without arguments, so topic and hashtag stay null.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTopicId = bundle.getString("activeRecordObjectID");
            mHashtag = bundle.getString("clickedHashtag");
        }
        // The provider belongs to the component and serves every speakout list, so each list
        // sets its own topic and hashtag.
        QMSpeakOutsRecyclerViewStandardListProvider provider = (QMSpeakOutsRecyclerViewStandardListProvider) mQMStandardListProvider;
        provider.setTopic(mTopicId);
        provider.setHashtag(mHashtag);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.standard_recycler_view_swipe_refresh;
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        LinearLayout header = (LinearLayout) mView.findViewById(R.id.header);
        // The pseudo row is inflated with no parent only to borrow its text field background view
        // and placeholder text.
        View pseudoView = mLayoutInflater.inflate(R.layout.list_view_pseudo_with_textview, null);
        View newPostView = pseudoView.findViewById(R.id.textfield_bg);
        TextView newPostText = (TextView) pseudoView.findViewById(R.id.textPlaceholder);
        newPostView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The background follows the theme, transparent or opaque, with rounded bottom corners.
        newPostView.setBackgroundResource(styleSheet.isThemeTransparent() ? R.drawable.bg_transparent_rounded_bottom_selector : R.drawable.bg_opaque_rounded_bottom_selector);
        newPostText.setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size));
        newPostText.setHintTextColor(styleSheet.getTitleColor());
        newPostText.setHint(localer.getString(L.LABEL_SPEAKOUT_MESSAGE));
        newPostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the submit screen for this fragment's topic.
                startActivity(((QMSpeakoutsComponent) qmComponent).getSubmitSpeakoutIntent(mContext, mTopicId));
            }
        });

        ((ViewGroup) newPostView.getParent()).removeView(newPostView);
        // The row was detached from the inflated layout just before, since a view that has a
        // parent cannot be added to another; the header is then made visible to show it.
        header.setVisibility(View.VISIBLE);
        header.addView(newPostView);
    }

    @Override
    protected void styleViews() {
        super.styleViews();
        // The spinner cycles through four style sheet colors.
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(), styleSheet.getSubtitleColor(), styleSheet.getHeaderBarColor(), styleSheet.getHeaderTitleColor());
    }

    /**
     * Posts, edits, deletes and refreshes all land in the SpeakOuts table of this event, which
     * reloads the list.
     */
    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver() {
            @Override
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent data) {
                // Example: a change to the SpeakOuts table of another app id, or to another table
                // of this app, does not reload the list.
                return qmQuickEvent.getQMContext().getAppId().equals(data.dbContext.getAppId())
                        && QMSpeakOut.TABLE_NAME.equals(data.tableName);
            }
        };
    }

    /**
     * The callback's result and exception are ignored, so success and failure both reload the list
     * and stop the spinner. Both steps are posted to the UI thread because the callback may arrive
     * off the main thread.
     */
    @Override
    public void onRefresh() {
        // Offline no fetch starts, so the spinner is reset at once.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            ((QMSpeakoutsComponent) qmComponent).refresh(new QMCallback<Integer>() {
                @Override
                public void done(Integer result, Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                            onActivitySwipeReset();
                        }
                    });
                }
            });
        } else {
            onActivitySwipeReset();
        }
    }

    @Override
    public void onActivitySwipeRefreshing() {
        // Lets the host activity show this fragment's spinner.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivitySwipeReset() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Subscribe
    public void onSpeakOutReportInserted(QMSpeakOutReportInsertedEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /**
     * Opens the speakouts of this topic that carry the tapped hashtag. Only the visible list
     * reacts, so a hidden one on the bus does not navigate too.
     */
    @Subscribe
    public void onHashtagClicked(QMHashtagClickEvent event) {
        if (isVisible()) {
            // The new list keeps this topic, and the tag becomes both the screen title and the
            // filter; the new instance replaces the current fragment content.
            Bundle bundle = ((QMSpeakoutsComponent) qmComponent).prepareBundle(getActivity());
            bundle.putString("activeRecordObjectID", mTopicId);
            bundle.putString("activity_title", event.mTag);
            bundle.putString("clickedHashtag", event.mTag);
            ActivityUtility.setActivityFragmentContent(getActivity(), newInstance(bundle));
        }
    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        // Registration comes after the base stops and unregistration before them, so the order is
        // symmetric; the @Subscribe methods get events only in between.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
        super.unregisterBusStops();
    }
}
