/*
 * Hosts the note detail fragment: it uses the basic fragment layout and runs the setup, bind and
 * style steps in onCreate. bindFragments asks the component for its detail fragment and places it,
 * or logs a warning when there is none.
 */
package com.dralatix.conference.mynotes.view.details;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class MyNotesDetailsViewFragmentActivity extends
        QMToolbarFragmentActivity {
    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_activity_basic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {

    }

    @Override
    protected void bindFragments() {
        // The fragment is created by the component rather than here, so the component controls
        // which detail fragment this screen shows.
        QMFragment frag = qmComponent.getDetailFragment(this, null);
        if (frag != null) {
            setFragmentContent(frag);
        } else {
            QL.with(qmContext, this).w("MyNotesDetailsViewFragmentActivity does not have a details fragment");
        }
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        // Screen-level analytics are off here; MyNotesDetailsViewFragment reports its own activity
        // through shouldReportFragmentIsActiveAnalytics.
        return false;
    }
}
