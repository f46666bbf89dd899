/*
 * Hosts the login screen, choosing from an intent extra between a silent container login and the
 * regular login fragment. The silent path hides the toolbar and shows the logon component's
 * silent-login fragment. The regular path first sets up the action bar from the launching intent.
 * On recreation, the existing fragment is looked up instead of being built again. Back (outside
 * container login) and the home button (when the container is enabled) lead to cancelLogin, which
 * logs the user out, returns RESULT_CANCELED and may reset the event or send the task to the
 * background.
 */
package com.dralatix.conference.logon.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.localization.L;

public class LogonFragmentActivity extends QMToolbarFragmentActivity{

	private QMFragment mLogonFragment;
	private Intent mOriginalIntent;
	QMMultiEventManager multiEventManager;

	@Override
	protected int getActivityLayout() {
		return R.layout.fragment_activity_basic;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		multiEventManager = appComponent.getMultiEventManager();

		// A missing SILENT_EVENT_LOGON extra defaults to false, giving the regular path. The
		// silent path skips setupActivity and styleViews and leaves mOriginalIntent null.
		if(getIntent()!=null && getIntent().getBooleanExtra(QMBundleKeys.SILENT_EVENT_LOGON, false)){
			mToolbar = (Toolbar) findViewById(R.id.toolbar);
			if(mToolbar!=null){
				mToolbar.setVisibility(View.GONE);
			}
			// A non-null savedInstanceState means the activity is being recreated, so the fragment
			// already in the container is fetched instead of a new one being made.
			if (savedInstanceState == null) {
				bindContainerLoginContents();
			} else {
				mLogonFragment = getCurrentFragmentContent(QMFragment.class);
			}
		} else {
			mOriginalIntent = getIntent();
			setupActivity();
			if (savedInstanceState == null) {
				bindContents();
			} else {
				mLogonFragment = getCurrentFragmentContent(QMFragment.class);
			}
			styleViews(); 
		}
	}

	@Override
	protected void bindFragments() {
	}

	@Override
	protected void setToolbar(){
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar2);
		if(mToolbar!=null){
			setSupportActionBar(mToolbar);
		} else {
			QL.with(qmQuickEvent.getQMContext(),this).w("Toolbar not found");
		}
	}

	@Override
	protected void setupActivity(){
		setToolbar();
		setTitle(qmComponent);
		setBackground();

		ActionBar ab = getSupportActionBar();
		// The action bar is shown only when the launcher passed a "setDisplayShowHomeEnabled"
		// extra. Its boolean sets both the home icon and the up arrow. Without the extra, the bar
		// is hidden.
		if (mOriginalIntent != null
				&& mOriginalIntent.getExtras() != null
				&& mOriginalIntent.getExtras().containsKey("setDisplayShowHomeEnabled")
				&& ab != null) {
			ab.setBackgroundDrawable(new ColorDrawable(styleSheet.getHeaderBarColor()));
			ab.setDisplayShowHomeEnabled(mOriginalIntent.getExtras().getBoolean("setDisplayShowHomeEnabled"));
			ab.setDisplayHomeAsUpEnabled(mOriginalIntent.getExtras().getBoolean("setDisplayShowHomeEnabled"));
			setTitle(localer.getString(L.LABEL_LOGIN));
		} else if (ab != null) {
			ab.hide();
		}
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
		// If no logon component is registered under the key, no fragment is set and mLogonFragment
		// stays null.
		qmComponent = qmQuickEvent.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
		if(qmComponent!=null){
			mLogonFragment = qmComponent.getDetailFragment(this, null);	
			setFragmentContent(mLogonFragment);
		}
	}
	
	private void bindContainerLoginContents() {
		qmComponent = qmQuickEvent.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
		if(qmComponent != null){
			// The cast requires the component under the logon key to be a QMLogonComponent.
			QMLogonComponent logONComp = (QMLogonComponent) qmComponent;
			mLogonFragment = logONComp.getQuickEventSilentLoginFragment(this);
			setFragmentContent(mLogonFragment);
		}
	}

	@Override
	public void onBackPressed() {
		// During a container login, back is ignored, so the login screen cannot be left this way.
		if(getQMQuickEvent().isContainerLogin()){
			return;
		}else{
			cancelLogin();
		}
	}

	@Override
	protected boolean getMenuItemIsVisible(int id) {
		boolean isVisible;
		switch(id){
		case com.facebook.R.id.home:
			isVisible = multiEventManager.getContainerQuickEvent().isContainerEnabled();
			break;
		default:
			isVisible = super.getMenuItemIsVisible(id);
			break;
		}
		return isVisible;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success;
		switch(item.getItemId()){
		case android.R.id.home:
			// Home cancels the login only when the container event is enabled, matching the
			// visibility rule in getMenuItemIsVisible. Otherwise the parent handles it.
			if (multiEventManager.getContainerQuickEvent().isContainerEnabled()) {
				cancelLogin();
				success = true;
			} else {
				success = super.onOptionsItemSelected(item);
			}
			break;
		default:
			success = super.onOptionsItemSelected(item);
			break;
		}

		return success;
	}

	public void cancelLogin(){
		qmQuickEvent.getQMUserManager().setUserLoggedIn(false);
		setResult(RESULT_CANCELED);
		requestReturnToPreviousState();

		// The event is reset when no SSO component is registered or when it exists but is not
		// configured. A configured SSO component skips the reset.
		QMSingleSignOnComponent ssoComponent = (QMSingleSignOnComponent) qmQuickEvent.getQMComponentsByKey().get(QMSingleSignOnComponent.getComponentKey());
		if(ssoComponent!=null){
			if(!ssoComponent.isConfigured()){
				resetQuickEvent();
			}
		}else{
			resetQuickEvent();
		}
	}

	public void resetQuickEvent() {
		// This reads the inherited qmMultiEventManager rather than the multiEventManager field set
		// in onCreate.
		QMMultiEventManager multiEventManager = qmMultiEventManager;
		
		// This only acts on a global login. With the container enabled, the event is reset.
		// Without it, moveTaskToBack(true) backgrounds the whole task.
		if (multiEventManager.getContainerQuickEvent().isContainerEnabled()) {
			if(qmQuickEvent.isGlobalLogin()){
				qmQuickEvent.reset();
			}
		} else {
			if(qmQuickEvent.isGlobalLogin()){
				moveTaskToBack(true);
			}
		}
	}

	@Override
	public QMStyleSheet getStyleSheet(){
		QMStyleSheet styleSheet = null;
		// A container login takes its theme from the container event, so the login screen matches
		// the container, not the current event.
		if(getQMQuickEvent().isContainerLogin()){
			//Go to container quickEvent to grab container theme
			QMMultiEventManager multiEventManager = getMultiEventManager();
			styleSheet = multiEventManager.getContainerQuickEvent().getStyleSheet();
		}else{
			styleSheet =  super.getStyleSheet();
		}
		return styleSheet;
	}
}
