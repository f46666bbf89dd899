/*
 * Base fragment for logon screens: it takes the logon component from the event's user manager and
 * gets the detail view helper from it, and fails fast if there is none. Completion reports back to
 * the caller in three steps: it notifies the loginCallback ResultReceiver in the arguments, sets
 * RESULT_OK with the arguments as extras, and returns to the previous state. returnToPreviousState
 * follows all three steps, while onActivityResult skips the receiver.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;

public class LogonBaseFragment extends QMDetailsViewFragment {

	public static final String TAG = LogonBaseFragment.class.getName();
	private QMLogonComponent mLogonComponent;

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		mLogonComponent = getQMQuickEvent().getQMUserManager().getLogOnComponent();
		// An exception from getting or attaching the helper is only logged; the null check then
		// throws if no helper was obtained, but a helper that failed to attach stays in place.
		try {
			mDetailViewFragmentHelper = getHelperInterface();
			mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
		} catch (Exception e) {
			QL.with(qmContext, this).e("Exception during onCreate()", e);
		}
		if (mDetailViewFragmentHelper == null) {
			throw new IllegalArgumentException(
					QMDetailViewFragmentHelper.class.getSimpleName()
							+ " must be provided by the "
							+ QMComponent.class.getSimpleName());
		}
	}

    /**
     * Subclasses override this to supply a different helper.
     */
    protected QMDetailViewFragmentHelper getHelperInterface() {
	    return mLogonComponent.getDetailFragmentInterface();
    }

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Each item's visibility comes from getMenuItemIsVisible for its id.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem menuItem = menu.getItem(i);
			int menuItemID = menuItem.getItemId();
			menuItem.setVisible(getMenuItemIsVisible(menuItemID));
		}
	}

    public void returnToPreviousState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The receiver is notified even when the fragment is no longer added; only
                // setResult is skipped then, since getActivity would not be usable.
                ResultReceiver receiver = getArguments().getParcelable("loginCallback");
                if (receiver != null) {
                    receiver.send(0, null);
                }

                Intent intent = new Intent();
                intent.putExtras(getArguments());
                if (isAdded()) {
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                // Qualified super call because this runs inside the Runnable.
                LogonBaseFragment.super.requestReturnToPreviousState();
            }
        });
    }

	public void showOkDialog(String title, String message) {
		new AlertDialog.Builder(mContext)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(localer.getString(L.BUTTON_OK), null)
        .show();
	}

	/**
	 * False when there is no multi-event manager.
	 */
	public boolean isMultiEvent() {
		if (qmMultiEventManager != null) {
			return qmMultiEventManager.getContainerQuickEvent().isContainerEnabled();
		}
		return false;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first-time opt-in request code closes the screen; other results are ignored and
        // not passed to the superclass.
        if(resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtras(getArguments());
            if(requestCode == QMLogonComponent.OPTIN_FIRST_TIME_LOAD_REQUEST_CODE) {
                getActivity().setResult(Activity.RESULT_OK, intent);
                requestReturnToPreviousState();
            }
        }
    }

	public String getContainerAppId() {
		return getMultiEventManager().getContainerAppId();
	}

}
