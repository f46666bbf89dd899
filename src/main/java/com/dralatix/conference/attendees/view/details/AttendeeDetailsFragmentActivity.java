/*
 * Hosts the attendee detail fragment inside a toolbar activity that uses the basic list-fragment
 * layout. onCreate runs the superclass setup, then setupActivity, bindContents and styleViews; the
 * last two do nothing here. bindFragments asks the component for the detail fragment and shows it,
 * logging a warning when none is returned. The screen does not report screen-active analytics.
 */
package com.dralatix.conference.attendees.view.details;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Attendee detail view for QM
 */

public class AttendeeDetailsFragmentActivity extends QMToolbarFragmentActivity {


    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics(){
        return false;
    }        

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
    }

    @Override
    protected void bindFragments() {
        // The component may return no fragment. In that case the content is left unset and only a
        // warning is logged.
        QMFragment frag = qmComponent.getDetailFragment(this, null);
        if(frag != null){
            setFragmentContent(frag);
        }else{
            QL.with(qmContext, this).w("AttendeeDetailsFragmentActivity does not have a details fragment.");
        }

    }
}
