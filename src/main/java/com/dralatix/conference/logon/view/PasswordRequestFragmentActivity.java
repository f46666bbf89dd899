/*
 * Hosts PasswordRequestFragment in a toolbar activity and passes the launching intent's extras to
 * it as arguments, which is how the fragment receives its request type. onCreate runs
 * setupActivity, bindContents and styleViews in that order, and the last two do nothing here.
 */
package com.dralatix.conference.logon.view;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class PasswordRequestFragmentActivity extends QMToolbarFragmentActivity {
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

        PasswordRequestFragment passwordRequestFragment = new PasswordRequestFragment();
        // The extras must contain the "p4ssw0rdRequestType" int that the fragment reads in
        // initData; getExtras returns null when the intent has none.
        passwordRequestFragment.setArguments(getIntent().getExtras());

        setFragmentContent(passwordRequestFragment);
    }
}
