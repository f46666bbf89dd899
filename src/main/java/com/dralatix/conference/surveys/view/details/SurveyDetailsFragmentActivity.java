/*
 * Hosts SurveyDetailsFragment in a toolbar activity and forwards activity results to it. onCreate
 * runs setupActivity, bindContents and styleViews in that order; bindFragments asks the component
 * for the details fragment and installs it, and bindContents re-reads whichever
 * SurveyDetailsFragment is currently attached.
 */
package com.dralatix.conference.surveys.view.details;

import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class SurveyDetailsFragmentActivity extends QMToolbarFragmentActivity {

    private SurveyDetailsFragment mDetailsFragment;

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
    public boolean shouldReportScreenIsActiveAnalytics() {
        // This screen never reports the screen-active analytics event.
        return false;
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindFragments() {
        // When the component returns no fragment, nothing is installed and only a warning is
        // logged.
        mDetailsFragment = (SurveyDetailsFragment) qmComponent.getDetailFragment(this, null);
        if (mDetailsFragment != null) {
            setFragmentContent(mDetailsFragment);
        } else {
            QL.with(qmContext, this).w("SurveyDetailsFragmentActivity does not have a details fragment.");
        }
    }

    @Override
    protected void bindContents() {
        // Re-reading the attached fragment keeps the field pointing at the fragment actually
        // shown, not only the one created in bindFragments.
        mDetailsFragment = getCurrentFragmentContent(SurveyDetailsFragment.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the fragment explicitly. It is ignored if no details fragment
        // is attached, because mDetailsFragment is null in that case.
        if (mDetailsFragment != null) {
            mDetailsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
