/*
 * Shows a dialog where the user types an event id to look up. Find checks that the text is not
 * blank. If it is blank, a toast is shown and the dialog stays open; otherwise the text goes to
 * the hosting ContainerMainFragmentActivity's addEvent and the dialog closes. Cancel closes the
 * dialog and hides the keyboard. The keyboard is shown at the end of initUI, and the analytics
 * overrides return fixed values.
 */
package com.dralatix.snap.dialogfragment;

import android.graphics.drawable.Drawable;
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
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

@SuppressWarnings("rawtypes")
public class ContainerEventIdDialogFragment extends QMDialogFragment {
	
	private static final String TAG = ContainerEventIdDialogFragment.class.getName();

	private Button mCancelButton;
	private Button mFindButton;
	private TextView mTitleTextView;
	private EditText mEditText;
	private TextView mDescriptionTV;
	private LinearLayout mBackground;
	
	 /**
     * Instantiate the ContainerEventIdDialogFragment
     * 
     * @return new instance of ContainerEventIdDialogFragment
     * 
     */
    public static ContainerEventIdDialogFragment newInstance() {
    	// Takes no arguments, so there is no state to read back in onCreate or after recreation.
    	ContainerEventIdDialogFragment fragment = new ContainerEventIdDialogFragment();
        return fragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    mView = inflater.inflate(R.layout.container_enter_id_dialog_fragment, container, false);
	    return mView;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		setDefaultBackground(mView);
		setTitle(mView, mLocaler.getString(L.LABEL_SNAP_ENTER_ID));
		mBackground = (LinearLayout) mView.findViewById(R.id.eventIdLayout);
		mTitleTextView = (TextView) mView.findViewById(R.id.titleTextView);
        mCancelButton = (Button) mView.findViewById(R.id.cancelButton);
        mFindButton = (Button) mView.findViewById(R.id.addEventButton);
        mEditText = (EditText) mView.findViewById(R.id.pinEditText);
        mDescriptionTV = (TextView) mView.findViewById(R.id.descriptionTextView);

		Drawable background = mBackground.getBackground();
		BitmapDrawableUtility.styleDrawable(background, getStyleSheet().getBackgroundColor());
		mBackground.setBackgroundDrawable(background);
		
		TextUtility.setTextColor(mTitleTextView, getStyleSheet().getTitleColor());
		// The input text uses the title colour rather than the body colour.
		mEditText.setTextColor(getStyleSheet().getTitleColor());
		mEditText.setHint(mLocaler.getContainerString(L.SNAP_ID_CODE_HINT, getString(R.string.SNAP_ID_CODE_HINT)));
		mDescriptionTV.setText(mLocaler.getContainerString(L.SNAP_ID_CODE_DESCRIPTION, getString(R.string.SNAP_ID_CODE_DESCRIPTION)));
		mDescriptionTV.setTextColor(getStyleSheet().getBodyTextColor());
		mFindButton.setText(mLocaler.getContainerString(L.BUTTON_FIND, getString(R.string.BUTTON_FIND)));
		mCancelButton.setText(mLocaler.getContainerString(L.BUTTON_CANCEL, getString(R.string.BUTTON_CANCEL)));
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Closes the dialog first, then hides the keyboard that was opened for the input
            	// field.
            	dismiss();
            	TextUtility.hideKeyboardFromTextView(mEditText);
            }
        });
        
		// The header bar colour is applied here with no transparent-theme check, and the Cancel
		// button gets no styling at all.
		BitmapDrawableUtility.styleButton(mFindButton, getStyleSheet().getHeaderBarColor());
        mFindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Example: "   " trims to empty and only shows the toast. " 123 " passes the check
            	// and is handed on untrimmed as " 123 ".
            	String pin = mEditText.getText().toString();
            	if(pin == null || TextUtils.isEmpty(pin.trim())){
            		ActivityUtility.showSmartToastMessage(getActivity(),mLocaler.getContainerString(L.ALERT_EVENT_ID_MISSING_MESSAGE, getString(R.string.ALERT_EVENT_ID_MISSING_MESSAGE)));
            	}
            	else{
	            	((ContainerMainFragmentActivity)getActivity()).addEvent(pin);
	
	                dismiss();
            	}
            }
        });
        
        // show the keyboard
        TextUtility.showKeyboardFrom(this.getDialog().getWindow(), mEditText);
	}

	/**
	 * The analytics name, view key and single empty parameter are constants; changing them changes
	 * what this dialog reports.
	 */
	@Override
	public String getComponentAnalyticsName() {
		return "SnapApp";
	}

	@Override
	public String getAnalyticsViewKey() {
		return "details:secondary";
	}

	@Override
	public String[] getAnalyticsParams() {
		return new String[]{""};
	}
}
