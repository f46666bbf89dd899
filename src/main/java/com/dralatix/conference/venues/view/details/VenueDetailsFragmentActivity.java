/*
 * Hosts whichever detail fragment the configured component supplies, inside a toolbar activity
 * with a basic list layout. When the component returns no fragment, bindFragments logs a warning
 * and leaves the content empty. Screen-active analytics is turned off for this activity, while
 * VenueDetailsFragment reports its own fragment-active analytics.
 */
package com.dralatix.conference.venues.view.details;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class VenueDetailsFragmentActivity extends QMToolbarFragmentActivity{


    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so the layout and the base setup exist before contents are
        // bound and views are styled.
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindContents() {
    }

    @Override
    protected void bindFragments() {
        QMFragment frag = qmComponent.getDetailFragment(this, null);
        if(frag != null){
            setFragmentContent(frag);
        } else {
            QL.with(qmContext, this).w("VenueDetailsFragmentActivity does not have a details fragment.");
        }
    }

    @Override
    protected void styleViews() {

    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics(){
        return false;
    }
}
