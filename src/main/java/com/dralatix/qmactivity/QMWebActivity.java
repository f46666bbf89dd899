/*
 * Acts as a launcher for web content. onCreate runs the toolbar setup and then hooks that are
 * empty here. bindFragments decides between handing the URL to a custom tab and showing an in-app
 * web fragment. When the tab opens, the activity reports analytics and finishes itself, so it does
 * not stay behind the tab.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.ActivityUtility;

/**
 * This activity opens a URL in a custom tab, falling back to a QMWebSSOFragment
 */
public class QMWebActivity extends QMToolbarFragmentActivity {


	@Override
	protected int getActivityLayout() {
		return R.layout.list_fragment_activity_basic;
	}


	@Override
	public void onCreate(Bundle savedInstanceBundle) {
		super.onCreate(savedInstanceBundle);

		setupActivity();
		bindContents();
		styleViews();
	}
	
	@Override
	protected void styleViews() {

	}
	
	@Override
	protected void bindFragments() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			ActivityUtility.isOnlineForAction(this);

			String mURL = QMWebFragment.getUrl(qmComponent, bundle);

            boolean webViewActivity = true;
            
		    // An empty or missing URL skips the custom tab, so the fragment is still shown with
		    // the same extras.
		    if(!TextUtils.isEmpty(mURL)){
		        boolean customTabLaunched = ActivityUtility.launchCustomTab(this, getQMQuickEvent(), mURL);
		        
		        if(customTabLaunched){
		            webViewActivity = false;
		            
		            reportAnalytics(qmComponent.getAnalyticsName(), qmComponent.getComponentId(), mURL);
		            
		            finish();
		        }
		    }

            if(webViewActivity) {
                QMWebSSOFragment frag = QMWebSSOFragment.newInstance(bundle);
                setFragmentContent(frag);
            }
		} else {
			// Without extras, no content fragment is set and only a warning is logged.
			QL.with(qmContext, this).w("WebView no bundle was supplied to the WebActivity");
		}

	}

	@Override
	protected void bindContents() {
	
	}

	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		// Screen-active analytics are turned off here, and the custom-tab path reports its own
		// event instead.
		return false;
	}
}
