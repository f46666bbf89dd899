/*
 * Activity that hosts one QMFragment as its content. After the base creation it runs setup, a
 * styling hook and content binding, and mFragment keeps a reference to the hosted fragment.
 */
package com.dralatix.qmactivity.tabs;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Activity that shows a single fragment as its content.
 */
public class QMFragmentPagerActivity  extends QMToolbarFragmentActivity {

    protected QMFragment mFragment;


    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_activity_basic;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base creation must run first; the three steps after it always run in this fixed
        // order, so subclasses can style views before contents are bound.
        super.onCreate(savedInstanceState);
        setupActivity();
        styleViews();
        bindContents();
    }


    protected void setupActivity() {
        super.setupActivity();
    }


    protected void styleViews() {
        /*override to style views*/
    }

    @Override
    protected void bindFragments() {
        // Asks the component for its main fragment with a null argument and installs it as the
        // content, and mFragment holds that same instance.
        mFragment = getQMComponent().getMainFragment(null);
        setFragmentContent(mFragment);
    }

    @Override
    protected void bindContents() {
        // Replaces mFragment with whatever QMFragment is currently installed as content, looked up
        // by type.
        mFragment = getCurrentFragmentContent(QMFragment.class);

    }


}
