/*
 * Hosts the user's own profile detail screen inside a toolbar activity using the shared basic list
 * layout. onCreate runs setup, then binding, then styling, with the last two left as empty hooks.
 * The content fragment is whatever the component's detail fragment is when asked with no object.
 * If there is none, only a warning is logged, and analytics screen reporting is turned off.
 */
package com.dralatix.conference.settings.view.details;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class MyProfileDetailsFragmentActivity extends QMToolbarFragmentActivity {


    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupActivity runs before the hooks so that any view binding or styling added later
        // works on an activity that is already set up.
        setupActivity();
        bindContents();
        styleViews();
    }


    @Override
    protected void styleViews() {
        // place code here to style views in the view hierarchy associated with
        // this activity if desired
    }


    @Override
    protected void bindContents() {
        // place code here to bind variables to views for content display
    }


    @Override
    protected void bindFragments() {
        // Asks the component for a detail fragment with a null object, so the fragment has to load
        // the profile itself. A null result leaves the content empty and only logs a warning.
        QMFragment frag = qmComponent.getDetailFragment(this, null);
        if (frag != null){
            setFragmentContent(frag);
        } else {
            QL.with(qmContext, this)
                    .w(com.dralatix.conference.settings.view.details.MyProfileDetailsFragmentActivity.class.getSimpleName()
                            + " does not have a details fragment");
        }
    }


    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

}
