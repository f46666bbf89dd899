/*
 * Hosts the community tabs in a toolbar activity. onCreate runs setup, binding and styling and
 * then registers on the shared event bus, which onDestroy undoes. Its single fragment is the
 * component's main fragment, built with null arguments.
 */
package com.dralatix.conference.community.view;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class CommunityViewPagerActivity extends QMToolbarFragmentActivity {

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        bindContents();
        styleViews();
        // This registration must stay paired with the unregister in onDestroy, or the bus would
        // keep a reference to a destroyed activity.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
    }

    @Override
    protected void styleViews() {
        //Do nothing
    }

    @Override
    protected void bindContents() {
    }

    @Override
    protected void bindFragments() {
        QMFragment frag = qmComponent.getMainFragment(null);
        setFragmentContent(frag);
    }
}
