/*
 * Asks for a password to unlock a locked event before it can be added. initData loads the event by
 * the app id in the arguments, and initUI styles the views and wires the buttons. Unlock needs a
 * connection and a non-blank password; it then sends the password to the container component's
 * verifyEventPassword and shows a progress dialog. The callback returns to the UI thread. On error
 * it shows a toast and closes the progress dialog; on success it closes both dialogs and starts
 * the download with the typed password.
 */
package com.dralatix.snap.dialogfragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class ContainerLockedDialogFragment extends QMDialogFragment {
	
	private QMContainerComponent mQPContainerComponent;
    private ContainerQuickEventDAO mContainerQuickEventDAO;
	private QMContainerQuickEvent mEvent;
	private TextView mTitleTextView;
	private EditText mPasswordEditText;
	private TextView mPasswordHintTextView;
	private Button mCancelButton;
	private Button mUnlockButton;
	/**
	 * Created on each unlock attempt and closed by the verify callback whether verification
	 * succeeds or fails.
	 */
	private ProgressDialog dialog;
	private LinearLayout mBackground;

    /**
     * The app id is stored under the same "activeRecordObjectID" key that initData and
     * getAnalyticsParams read back.
     */
    public static ContainerLockedDialogFragment newInstance(String appId) {
        ContainerLockedDialogFragment f = new ContainerLockedDialogFragment();
        Bundle b = new Bundle();
        b.putString("activeRecordObjectID", appId);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.container_event_lock_dialog_fragment, container, false);
        return mView;
    }
	
    @Override
    protected void initData() {
		super.initData();
		
		mQPContainerComponent = (QMContainerComponent) qpComponent;
		mContainerQuickEventDAO = mQPContainerComponent.getSnapEventDAO();
		
		String objId = getArguments().getString("activeRecordObjectID");
		mEvent = mContainerQuickEventDAO.init(objId);
	}
    
    @Override
    protected void initUI() {
        super.initUI();
        
		setDefaultBackground(mView);
		setTitle(mView,mLocaler.getString(L.SNAP_PWD_REQUIRED));
        
        mBackground = (LinearLayout) mView.findViewById(R.id.eventIdLayout);
        mTitleTextView = (TextView) mView.findViewById(R.id.titleTextView);
         
        mCancelButton = (Button) mView.findViewById(R.id.cancelButton);
        mUnlockButton = (Button) mView.findViewById(R.id.unlockButton);
        
        // Style dialog background
        Drawable background = mBackground.getBackground();
        BitmapDrawableUtility.styleDrawable(background, getStyleSheet().getBackgroundColor());
        mBackground.setBackgroundDrawable(background);
        TextUtility.setTextColor(mTitleTextView, getStyleSheet().getTitleColor());
        mUnlockButton.setText(mLocaler.getString(L.BUTTON_ADD_EVENT));
        mCancelButton.setText(mLocaler.getString(L.BUTTON_CANCEL));
        
        mPasswordEditText = (EditText) mView.findViewById(R.id.passwordEditText);
        mPasswordEditText.setHint(mLocaler.getString(L.LABEL_PASSWORD));
        
        mPasswordHintTextView = (TextView) mView.findViewById(R.id.descriptionTextView);
        mPasswordHintTextView.setText(mLocaler.getString(L.ALERT_PSW_MISSING_MESSAGE));
        // Black password text before Honeycomb, title color otherwise
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        	TextUtility.setTextColor(mPasswordEditText, Color.BLACK);
        } else {
    		TextUtility.setTextColor(mPasswordEditText,getStyleSheet().getTitleColor());
		}
        
        mPasswordHintTextView = (TextView) mView.findViewById(R.id.descriptionTextView);
		TextUtility.setTextColor(mPasswordHintTextView, getStyleSheet().getBodyTextColor());
		
		// Same inversion as the event info dialog: white button with header-bar-colored text in a
		// transparent theme, header-bar-colored button with white text otherwise.
		BitmapDrawableUtility.styleButton(mUnlockButton, getStyleSheet().isThemeTransparent()?Color.WHITE:getStyleSheet().getHeaderBarColor());
		TextUtility.setTextColor(mUnlockButton, getStyleSheet().isThemeTransparent()?getStyleSheet().getHeaderBarColor():Color.WHITE);
		
		BitmapDrawableUtility.styleButton(mCancelButton, mContext.getResources().getColor(R.color.bg_non_primary_button_normal));
		TextUtility.setTextColor(mCancelButton, Color.WHITE);

        mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContainerLockedDialogFragment.this.dismiss();
			}
		});
        
        mUnlockButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// When this returns false, the click does nothing else here: no request is sent
				// and no progress dialog is shown.
				if(ActivityUtility.isOnlineForAction(mContext)){
					String pwd = mPasswordEditText.getText().toString();
					// Whitespace-only input counts as empty, but the untrimmed text is what gets
					// sent, so " abc " is verified with its spaces.
					if(pwd == null || TextUtils.isEmpty(pwd.trim())){
						ActivityUtility.showSmartToastMessage(getActivity(), "Enter password");
					} else {
						
						mQPContainerComponent.verifyEventPassword(getVerifyPasswordCallback(), 
								mEvent.getAppId(), 
								pwd);
						
						// The progress dialog appears after the request is started and is closed
						// only inside the callback.
						dialog = new ProgressDialog(getActivity());
						dialog.setMessage(mLocaler.getString(L.SNAP_UNLOCKING_EVENT_MSG));
						dialog.setIndeterminate(true);
						dialog.show();
					}
				}
			}
		});
        
        // Opens the soft keyboard on the password field; this uses getDialog(), so the fragment
        // has to be showing as a dialog at this point.
        TextUtility.showKeyboardFrom(getDialog().getWindow(), mPasswordEditText);
        
	}
    
    /**
     * Each call builds a fresh callback. Both branches move to the UI thread before touching
     * views, toasts or the progress dialog.
     */
    private QMCallback<Boolean> getVerifyPasswordCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, final Exception e) {
                if(e != null) {
                    QL.with(qmQuickEvent.getQMContext(), this).d("WebServiceFailed "+ e.getMessage());
                    runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// An error message containing "404" means the event is not available;
							// any other error, including one with a null message, is reported as
							// an invalid password.
							if(e.getMessage() != null && e.getMessage().contains("404")){
								
								ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_EVENT_NOT_AVAILABLE));
								
							} else {
							
								ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PSW_INVALID_TITLE));
							}
							
							dialog.dismiss();
						}
					});
                } else {
                	runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On success the fragment and the progress dialog close, then the
							// download starts with the password read again from the field.
							dismiss();
							dialog.dismiss();
							((ContainerMainFragmentActivity)getActivity()).downloadSnapEvent(mEvent.getAppId(),mPasswordEditText.getText().toString());
						}
					});
                }
            }
        };
    }
    
	@Override
	public void onDestroy() {
		// mEvent stays null if initData never ran, so the guard keeps invalidate from being called
		// on nothing.
		if (mEvent != null) {
			mEvent.invalidate();
		}
		super.onDestroy();
	}
	@Override
	public String getComponentAnalyticsName() {
		return "SnapApp";
	}
	@Override
	public String getAnalyticsViewKey() {
		return "details:quaternary";
	}
	@Override
	public String[] getAnalyticsParams() {
		// Loads a separate copy of the record only to read its app id, and releases that copy
		// before returning.
		String objId = getArguments().getString("activeRecordObjectID");
		QMContainerQuickEvent qEvent = mContainerQuickEventDAO.init(objId);
		String[] params = {qEvent.getAppId()};
		qEvent.invalidate();
		return params;
	}
}
