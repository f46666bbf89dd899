/*
 * Toolbar activity hosting whatever detail fragment the component supplies, created with null
 * arguments; it logs a warning when there is none. bindContents reads the fragment currently shown
 * into frag. The activity is registered on the event bus only between onResume and onPause.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;

public class WidgetDetailsFragmentActivity extends QMToolbarFragmentActivity {

    private QMFragment frag;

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
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindFragments() {
        frag = qmComponent.getDetailFragment(this, null);

        if (frag != null) {
            setFragmentContent(frag);
        } else {
            QL.with(qmContext, this).w("WidgetDetailsFragmentActivity does not have a details fragment.");
        }
    }

    @Override
    protected void bindContents() {
        frag = getCurrentFragmentContent(QMFragment.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with unregister in onPause so the bus does not hold a paused
        // activity.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QMEventBus.getInstance().unregister(this);
    }
}
