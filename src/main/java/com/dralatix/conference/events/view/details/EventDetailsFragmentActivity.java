/*
 * Shows one detail fragment inside a toolbar activity that uses the basic list-fragment layout.
 * onCreate runs setupActivity, then bindContents and styleViews, which are both empty here.
 * bindFragments asks the component for a detail fragment and installs it. A successful result for
 * request 3200 refreshes the fragment currently shown, and the back key is routed to
 * requestReturnToPreviousState.
 */
package com.dralatix.conference.events.view.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class EventDetailsFragmentActivity extends QMToolbarFragmentActivity {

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
    protected void styleViews() {}

    @Override
    protected void bindContents() {}

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }        
    
    @Override
    protected void bindFragments() {		
        QMFragment frag = qmComponent.getDetailFragment(this, null);
        if (frag != null) {
            setFragmentContent(frag);
        } else {
            // If the component returns no fragment, nothing is installed and the screen stays
            // empty apart from this logged warning.
            QL.with(qmContext, this).w("EventDetailsFragmentActivity does not have a details fragment.");
        }
    }
        
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Results with any other request code, and any result that is not RESULT_OK, leave the
			// current fragment untouched.
			if(requestCode == 3200) {
				QMFragment frag = getCurrentFragmentContent(QMFragment.class);
				frag.refresh();
			}
		}
	}

    @Override
    public void onBackPressed() {
       // The default back handling is replaced here, so super.onBackPressed is never called.
       requestReturnToPreviousState();
    }
}
