/*
 * Shows a full-screen notice that a network connection is needed and closes itself with RESULT_OK
 * once a connection exists. onCreate first checks connectivity itself; if already online it
 * finishes straight away. Otherwise it registers on the shared event bus, finds, styles and fills
 * the two text views, and waits for an OnNetworkConnectedEvent to be delivered to isConnected. A
 * first back press and every search key press are consumed, so the user cannot leave the screen by
 * those keys while offline.
 */
package com.dralatix.conference.networkstatus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

public class CheckOnlineActivity extends QMToolbarFragmentActivity {

	private Context mContext;
	private Localer mLocaler;
    private TextView mForceOnlineMessageHeader;
    private TextView mForceOnlineMessageBody;

    @Override
    protected int getActivityLayout() {
        return R.layout.force_online_screen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The online path finishes before any bus registration or view lookup, so the fields below
        // stay null in that case.
        if(ActivityUtility.isOnline(this)) {
        	isConnected(new OnNetworkConnectedEvent());
        }else {
	    	// Registration happens only on the offline path, so only a waiting screen can receive
	    	// isConnected from the bus.
	    	QMEventBus.getInstance().register(this);
	        mContext = this;
	        // mContext and mLocaler must be set before bindContents, which reads both to build the
	        // two strings.
	        mLocaler = qmQuickEvent.getLocaler();
	        setupActivity();
	        styleViews();
	        bindContents();
        }
    }

    @Override
    protected void onDestroy() {
        QMEventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void bindFragments() {

    }

    @Override
    protected void setupActivity() {
        mForceOnlineMessageHeader = (TextView) findViewById(R.id.forceOnlineMessageHeader);
        mForceOnlineMessageBody = (TextView) findViewById(R.id.forceOnlineMessageBody);
    }
    
    @Override
    protected void styleViews() {
        setBackgroundColor(Color.BLACK);
        mForceOnlineMessageHeader.setTextColor(Color.WHITE);
        mForceOnlineMessageHeader.setTypeface(null, Typeface.BOLD);
        mForceOnlineMessageBody.setTextColor(Color.WHITE);
    }
    
    @Override
    protected void bindContents() {
        TextUtility.setViewVisibility(mForceOnlineMessageBody,
                View.VISIBLE);
        TextUtility.setViewVisibility(mForceOnlineMessageHeader,
                View.VISIBLE);
        // Each text comes from the localizer by key, with the bundled string resource of the same
        // name passed in as the second argument.
        TextUtility.setText(mForceOnlineMessageHeader, mLocaler.getString(L.ALERT_CONNECTION_NEEDED, mContext.getResources().getString(R.string.ALERT_CONNECTION_NEEDED)));
        TextUtility.setText(mForceOnlineMessageBody, mLocaler.getString(L.ALERT_CHECK_CONNECTION, mContext.getResources().getString(R.string.ALERT_CHECK_CONNECTION)));
    }
    
  
    @Override   
    public boolean onKeyDown(int keyCode, KeyEvent event)   {
    	// Returns true only for a back press with repeat count 0 or any search press; a held back
    	// key's repeats and all other keys return false.
    	if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) || keyCode == KeyEvent.KEYCODE_SEARCH) {
    	    return true;   
        }
    	return false; 
    }
    
    /**
     * Reached either from the bus when the event is posted or directly from onCreate;
     * overridePendingTransition(0, 0) before finish suppresses the transition animation.
     */
    @Subscribe
    public void isConnected(OnNetworkConnectedEvent onNetworkConnectedEvent){
    	overridePendingTransition(0, 0);
		setResult(Activity.RESULT_OK);
    	finish();
    }
    
}
