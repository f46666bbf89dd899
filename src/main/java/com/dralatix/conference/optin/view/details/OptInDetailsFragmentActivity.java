/*
 * Hosts OptInDetailsFragment, taking it from the component, and turns off up navigation on a
 * first-time load. When leaving a page that is not a first-time load and that carries a
 * web-service result, it saves the current toggle selection through the component before
 * returning. onCreate runs setupActivity, bindContents and styleViews in that order.
 */
package com.dralatix.conference.optin.view.details;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qmactivity.detailwidget.widget.QMOptInToggleWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.utility.TextUtility;

import java.util.HashSet;
import java.util.Set;

public class OptInDetailsFragmentActivity extends QMToolbarFragmentActivity {

	OptInDetailsFragment mFragment;
	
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
		// The cast assumes the component's detail fragment is an OptInDetailsFragment.
		mFragment = (OptInDetailsFragment) qmComponent.getDetailFragment(this, null);
		if(mFragment!=null){
			setFragmentContent(mFragment);
		}else{
			QL.with(qmContext,this).w("OptInDetailsFragmentActivity does not have a details fragment");
		}
	}
	
	@Override
	protected void bindContents() {
		// mFragment is re-read from the fragment currently shown, which replaces any earlier
		// reference.
		mFragment = getCurrentFragmentContent(OptInDetailsFragment.class);
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();

		Bundle bundle = getIntent().getExtras();

		// On a first-time load, up and home are disabled only when a toolbar exists and is
		// showing.
		if (bundle.getBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD)) {
			ActionBar ab = getSupportActionBar();
			if (ab != null && ab.isShowing()) {
				ab.setDisplayHomeAsUpEnabled(false);
				ab.setHomeButtonEnabled(false);
			}
		}

	}
	
	@Override
	protected void styleViews() {

	}

	@Override
	public void requestReturnToPreviousState() {
		Bundle bundle = getIntent().getExtras();

		// The "OptInSent" analytics event is reported on every return, whether or not a save
		// follows.
		reportAnalyticsWithName(QMOptInComponent.getComponentName(),
				"OptInSent");

		String restCallResultString = null;

		if (bundle != null) {
			restCallResultString = bundle
					.getString(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT);
		}
		
		// A first-time load saves through the fragment's continue button instead, so here only
		// later visits with a non-empty result string save on return.
		if(bundle != null && !bundle.getBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD)
				&& !TextUtility.isEmpty(restCallResultString)){
			QMOptInComponent optInComp = (QMOptInComponent) getQMQuickEvent().getQMComponentsByKey().
					get(QMOptInComponent.getComponentKey());

			optInComp.saveOptInSelection(saveOptInSelectCallback(), restCallResultString, getUserOptedStatementIDs());
		} else{
			super.requestReturnToPreviousState();
		}
	}
	
	private QMCallback<Boolean> saveOptInSelectCallback() {
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean success, Exception exception) {
				if(success)
					setResult(Activity.RESULT_OK);
				// The return happens whether or not the save succeeded. Calling super avoids
				// re-entering this override, which would start another save.
				OptInDetailsFragmentActivity.super.requestReturnToPreviousState();
			}
		};
	}
	
	private Set<String> getUserOptedStatementIDs(){
		Set<String> optedStatementIDs = new HashSet<String>();
		// This reads the fragment's toggles, so mFragment must have been bound before this runs.
		for (QMOptInToggleWidget statementWidget : mFragment.getOptInStatementList()){
			if (statementWidget.isToggled()){
				optedStatementIDs.add(statementWidget.getOptInStatementId());
			}
		}
		
		return optedStatementIDs;
	}
}
