/*
 * Builds a two-tab pager, inbox then sent, where each tab is a MessageBoxFragment whose arguments
 * name its folder, and links a TabLayout to the ViewPager. While attached it listens on the event
 * bus. When messages are read or the unread count changes, it rewrites every tab title from the
 * pager adapter's getPageTitle.
 */
package com.dralatix.conference.messaging.view;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.event.QMMessagingDidReadMessagesEvent;
import com.dralatix.conference.messaging.event.QMMessagingNumberUnreadMessagesDidChangeEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMViewPagerFragment;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

public class MessagePagerFragment extends QMViewPagerFragment {

    /**
     * Created in bindContents and null before it runs; updateTabTitle checks it.
     */
    protected FragmentPagerAdapter mPagerAdapter;

    public static MessagePagerFragment newInstance(Bundle bundle) {
        MessagePagerFragment frag = new MessagePagerFragment();

        // A null bundle simply leaves the fragment without arguments.
        if (bundle != null) {
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        // bindContents uses mViewPager and mTabLayout, so it runs last, after layout setup and
        // styling.
        setupFragment(mView);
        styleViews();
        bindContents();

    }

    @Override
    protected int getFragmentLayout() {
        return super.getFragmentLayout();
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }



    @Subscribe
    public void onMessagingDidReadEvent(final QMMessagingDidReadMessagesEvent event) {
        updateTabTitle();
    }

    @Subscribe
    public void onMessagingNumberUnreadMessageChangedEvent(final QMMessagingNumberUnreadMessagesDidChangeEvent event) {
        updateTabTitle();
    }

    private void updateTabTitle() {
        // Bus events arrive on whichever thread posted them, so tab views are touched only through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Refresh each tab's title from the pager adapter

                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = mTabLayout.getTabAt(i);
                    if(tab != null && mPagerAdapter != null) {
                        tab.setText(mPagerAdapter.getPageTitle(i));
                    }
                }
            }
        });
    }

    @Override
    protected void bindContents() {
        super.bindContents();

        String inBoxFolderName = localer.getString(L.LABEL_INBOX);
        Bundle bundleInBox = new Bundle();
        bundleInBox.putString("activity_title", localer.getString(L.LABEL_INBOX));
        bundleInBox.putString("component_id", qmComponent.getComponentId());
        // The folder travels as the enum's name string, which is the form MessageBoxFragment
        // compares against.
        bundleInBox.putString("folder", QMMessagingComponent.QMFolderType.QMInboxFolderType.name());
        MessageBoxFragment inboxFragment = MessageBoxFragment.newInstance(bundleInBox);
        QMTabData inboxTab = new QMTabData(inBoxFolderName, inboxFragment);


        String sentFolderName = localer.getString(L.LABEL_SENT);
        Bundle bundleSent = new Bundle();
        bundleSent.putString("activity_title", localer.getString(L.LABEL_INBOX));
        bundleSent.putString("component_id", qmComponent.getComponentId());
        bundleSent.putString("folder", QMMessagingComponent.QMFolderType.QMSentFolderType.name());
        MessageBoxFragment sentFragment = MessageBoxFragment.newInstance(bundleSent);
        QMTabData sentTab = new QMTabData(sentFolderName, sentFragment);


        // The order of insertion gives the tab order: inbox first, then sent.
        mListOfFragment.add(inboxTab);
        mListOfFragment.add(sentTab);

        // The messaging component for the adapter is looked up by its key on the quick event
        // rather than taken from qmComponent.
        QMMessagingComponent qmMessagingComponent = (QMMessagingComponent)getQMQuickEvent().getQMComponentsByKey().get(QMMessagingComponent.getComponentKey());
        mPagerAdapter = new QMTabsPagerAdapter(getChildFragmentManager(), mListOfFragment, qmMessagingComponent);
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mPagerAdapter);

        // setupWithViewPager creates the tabs with titles from the adapter, and updateTabTitle
        // later rewrites those titles in place.
        mTabLayout.setupWithViewPager(mViewPager);

        //hide the tabs if we have fewer than 2 fragments
        if(mPagerAdapter.getCount() <= 1) {
            TextUtility.setTextVisibility(mTabLayout, View.GONE);
        }
    }

    protected boolean isLoginRequired() {
        // Returns true when no user is logged in.
        return !getQMQuickEvent().getQMUserManager().getUserLoggedIn();
    }

    @Override
    public void refresh() {
    }

    protected void setContext(Context ctx) {
        mContext = ctx;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Registering on attach and unregistering on detach limits title updates to the time the
        // fragment is attached.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        QMEventBus.getInstance().unregister(this);
    }
}
