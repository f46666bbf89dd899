/*
 * Hosts the self sign-up screen in a toolbar activity. onCreate runs the inherited setup, picks up
 * the fragment already shown through bindContents, then styles and titles the screen.
 */
package com.dralatix.conference.logon.view;

import android.os.Bundle;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import javax.inject.Inject;

public class SignupFragmentActivity extends QMToolbarFragmentActivity {

    @Inject
    QMMultiEventManager multiEventManager;

    private QMFragment mSelfSignupFragment;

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
        setTitle("Sign Up");
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindFragments() {

        // Passes the intent's extras to the logon component to build a new sign-up fragment, then
        // shows it.
        mSelfSignupFragment = ((QMLogonComponent) qmComponent).getSelfSignupFragment(getIntent().getExtras());
        setFragmentContent(mSelfSignupFragment);
    }

    @Override
    protected void bindContents() {
        // Reads back whichever fragment is currently in the content area into the field.
        mSelfSignupFragment = getCurrentFragmentContent(QMFragment.class);
    }

}
