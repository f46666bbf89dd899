/*
 * Hosts ContactExchangeDetailsFragment in the basic list layout and hands it the launching
 * intent's extras as its arguments. onCreate runs setupActivity and then the two hooks, which are
 * empty here. Screen-active analytics are turned off for this activity.
 */
package com.dralatix.conference.contactexchange.view;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class ContactExchangeFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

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
    protected void bindFragments() {
        ContactExchangeDetailsFragment frag = new ContactExchangeDetailsFragment();
        // Forwards the launching extras unchanged, so the fragment reads the same keys the caller
        // put on the intent.
        frag.setArguments(getIntent().getExtras());
        setFragmentContent(frag);
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {

    }
}
