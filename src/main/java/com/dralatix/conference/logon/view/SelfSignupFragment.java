/*
 * Shows the self sign-up screen: it sets the create-account title and gets its widget layout from
 * the logon component's sign-up helper.
 */
package com.dralatix.conference.logon.view;

import android.os.Bundle;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.localization.L;

public class SelfSignupFragment extends LogonBaseFragment {

    public static QMFragment newInstance(Bundle args) {
        SelfSignupFragment fragment = new SelfSignupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setActivityTitle(getLocaler().getString(L.LABEL_CREATE_ACCOUNT_TITLE));
    }

    @Override
    protected QMDetailViewFragmentHelper getHelperInterface() {
        // The username comes from the arguments set by newInstance; the helper prefills the
        // username field with it and submits it with the new account.
        String username = getArguments().getString("loginUsername");
        return ((QMLogonComponent)qmComponent).getSelfSignupHelper(username);
    }
}
