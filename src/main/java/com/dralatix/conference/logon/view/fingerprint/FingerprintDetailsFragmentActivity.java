/*
 * Hosts the fingerprint details fragment in a toolbar activity with up navigation turned off and
 * the back key ignored, so the user can leave only through the fragment's accept or decline
 * buttons. The intent extras are passed to the logon component, which builds the fragment from
 * them.
 */
package com.dralatix.conference.logon.view.fingerprint;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class FingerprintDetailsFragmentActivity extends QMToolbarFragmentActivity {

    private QMFragment mFragment;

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
        // qmComponent must be a QMLogonComponent or this cast throws. If no fragment comes back,
        // only a warning is logged and the activity shows no content.
        mFragment = ((QMLogonComponent) qmComponent).getFingerprintDetailFragment(getIntent().getExtras());
        if (mFragment != null) {
            setFragmentContent(mFragment);
        } else {
            QL.with(qmContext, this).w("Activity does not have a details fragment.");
        }
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        ActionBar ab = getSupportActionBar();
        // The up affordance is switched off only when an action bar exists and is showing.
        if (ab != null && ab.isShowing()) {
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setHomeButtonEnabled(false);
        }
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {
        // Re-reads whatever fragment the content container now holds. This replaces the reference
        // stored by bindFragments.
        mFragment = getCurrentFragmentContent(QMFragment.class);
    }

    /**
     * The empty body swallows the back key; the super call is left out on purpose, so the activity
     * does not close.
     */
    @Override
    public void onBackPressed() {
        //Prevent going back to the details pages
    }
}
