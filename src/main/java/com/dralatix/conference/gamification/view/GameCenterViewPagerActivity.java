/*
 * Hosts the gamification component's main fragment in a toolbar activity and turns scanned QR
 * codes into game submissions. An OK scan result is checked for empty content and connectivity,
 * then passed to the component's submitGameActivity with a callback built by
 * getPinCodeSubmitResultListener. That callback shows the server's response text as a toast, or
 * the invalid-code message when the response is blank. The activity is registered on the event bus
 * from onCreate until onDestroy.
 */
package com.dralatix.conference.gamification.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

public class GameCenterViewPagerActivity extends QMToolbarFragmentActivity {

    /**
     * Set in setupActivity; read for every toast text in scan handling and in the submit callback.
     */
    private Localer mLocaler;
    /**
     * Always this activity; the submit callback uses it to show toasts.
     */
    private Context mContext;
    
    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_activity_basic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        // Runs first so mLocaler and mContext are set before any scan result or callback reads
        // them.
        setupActivity();
        bindContents();
        styleViews();
        // Paired with the unregister in onDestroy so the bus drops this activity once it is
        // destroyed.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mLocaler = qmQuickEvent.getLocaler();
        mContext = this;
    }

    @Override
    protected void bindFragments() {
        // Intent.getExtras returns null when the intent carries no extras, and that null is passed
        // on to getMainFragment.
        Bundle args = getIntent().getExtras();
        QMFragment fragment = qmComponent.getMainFragment(args);
        setFragmentContent(fragment);
    }

    @Override
    protected void styleViews() {
    }
    
    @Override
    protected void bindContents() {
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed scan is ignored without a message; only an OK result of a scan
		// started by this activity gets parsed. A fragment's scan comes back here with its own
		// request code, and that fragment handles it.
		if (resultCode == Activity.RESULT_OK && requestCode == IntentIntegrator.REQUEST_CODE) {
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			if (scanResult != null) {
				// An empty scan payload counts as an invalid code. A non-empty payload while
				// online is submitted as a game code.
				if (TextUtils.isEmpty(scanResult.getContents())) {
					ActivityUtility.showSmartToastMessage(this, mLocaler.getString(L.LABEL_INVALID_QR_MSG));
				} else if (!ActivityUtility.isOnline(mContext)) {
					ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_NO_CONNECTION_GAME_MESSAGE));
				} else {
					((QMGamificationComponent) qmComponent).submitGameActivity(getPinCodeSubmitResultListener(), null, scanResult.getContents());
				}
			} else {
				QL.with(qmContext, this).e("scan result was null for the game QR code");
			}
		}
	}

	/**
	 * Builds a new callback for each submission. On success, done reads the response text from
	 * callbackData through the component. On failure, it logs the exception and shows nothing.
	 */
	private QMBundleCallback<Boolean> getPinCodeSubmitResultListener() {
		return new QMBundleCallback<Boolean>() {
			@Override
			public void done(Boolean result, Bundle callbackData, Exception e) {
				if (e == null) {
					final QMGamificationComponent mComponent = (QMGamificationComponent) qmComponent;
					final String response = mComponent.getCallbackResponseString(callbackData);
					// The toast is posted to the main thread, so done may be called from any
					// thread.
					GameCenterViewPagerActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A response of "   " is non-empty but trims to empty, so it shows the
							// invalid QR message rather than blank text.
							if (TextUtils.isEmpty(response) || TextUtils.isEmpty(response.trim())) {
								ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_QRCODE_INVALID_MESSAGE));
							} else {
								ActivityUtility.showSmartToastMessage(mContext, response);
							}
						}
					});
				} else {
					// Here this is the anonymous callback, not the activity.
					QL.with(qmContext, this).e("Game submit: ", e);
				}

				// Runs after both the success and the failure branch, so the progress bar is
				// hidden after every completed submission.
				setLoadingProgressBarVisible(false);
			}
		};
	}
}
