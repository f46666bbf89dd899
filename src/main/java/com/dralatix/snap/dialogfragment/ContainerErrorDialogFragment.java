/*
 * Shows a simple message dialog with a title, a message, an OK button and an optional Cancel
 * button. newInstance puts all three settings into the arguments bundle. onCreate reads them and
 * lets a saved state override them, and onSaveInstanceState writes the same keys back so they
 * survive recreation. Each button dismisses the dialog first and then tells the optional callback
 * which button was pressed. The callback lives only in a field, so it is set by newInstance or
 * setCallbackListener and is not restored from a bundle.
 */
package com.dralatix.snap.dialogfragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class ContainerErrorDialogFragment extends QMDialogFragment {
	
	final static public String FRAGMENT_IDENTIFIER = "snapErrorDialogFrag";

	/**
	 * The same keys are used in the arguments and in the saved state, so onCreate reads both
	 * bundles the same way.
	 */
	private final static String DIALOG_TITLE = "DialogTitle";
	private final static String DIALOG_MESSAGE = "DialogMessage";
	private final static String DIALOG_ENABLE_CANCEL = "DialogEnableCancel";
	
	private Button mOkButton;
	private Button mCancelButton;
	private TextView mTitleTextView;
	private TextView mDescriptionView = null;
	
	/**
	 * The empty defaults are replaced in onCreate; Bundle.getString returns null for a missing
	 * key, so these can end up null.
	 */
	private String title = "";
	private String message = "";
	private LinearLayout mBackground;
	
	// save state
    private boolean mEnableCancelButton = false;
	
    
	/**
	 * Null when no listener was given; both notify methods check for that.
	 */
	private OnButtonClickListener mCallback;
	
	public interface OnButtonClickListener {
        public void onOkButtonClick() ;
        public void onCancelButtonClick() ;
    }
	
	  /**
     * Instantiate the ContainerErrorDialogFragment
     * @param title
     * @param message
     * @param listener
     * @param enableCancel Whether or not the cancel button is shown.
     * @return new instance of ContainerErrorDialogFragment
     * 
     */
    public static ContainerErrorDialogFragment newInstance(String title, String message, OnButtonClickListener listener, boolean enableCancel) {
        ContainerErrorDialogFragment fragment = new ContainerErrorDialogFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString(DIALOG_TITLE, title);
        mBundle.putString(DIALOG_MESSAGE, message);
        mBundle.putBoolean(DIALOG_ENABLE_CANCEL, enableCancel);
        fragment.setArguments(mBundle);
        fragment.setCallbackListener(listener);
        return fragment;
    }
    
    /**
     * Shortcut for a dialog with no callback and no Cancel button.
     */
    public static ContainerErrorDialogFragment newInstance(String title, String message) {
    	return ContainerErrorDialogFragment.newInstance(title, message, null, false);
    }
    
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Copies title and message (and the argument flag) into the saved state; an empty or
		// missing bundle is skipped.
		if (getArguments() != null && getArguments().size() > 0) { 
	        outState.putAll(getArguments()); 
	    }
		

    	// Written after putAll, so the current field value replaces the flag copied from the
    	// arguments.
    	outState.putBoolean(DIALOG_ENABLE_CANCEL,this.mEnableCancelButton);
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// grab our configuration
		title = getArguments().getString(DIALOG_TITLE);
		message = getArguments().getString(DIALOG_MESSAGE);
		// Bundle.getBoolean gives false when the key is missing, so Cancel is hidden by default.
		mEnableCancelButton = getArguments().getBoolean(DIALOG_ENABLE_CANCEL);
    
		// check if there is a saved state
		// if there is a saved state use that
		if(savedInstanceState != null){
			// The strings are overridden only when present in the saved bundle. The flag is always
			// taken from it and falls back to false when absent.
			if(savedInstanceState.getString(DIALOG_TITLE) != null)
				title = savedInstanceState.getString(DIALOG_TITLE);
			if(savedInstanceState.getString(DIALOG_MESSAGE) != null)
				message = savedInstanceState.getString(DIALOG_MESSAGE);
			mEnableCancelButton = savedInstanceState.getBoolean(DIALOG_ENABLE_CANCEL);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    mView = inflater.inflate(R.layout.container_invalid_event_dialog_fragment, container, false);
	    return mView;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		setDefaultBackground(mView);
		setTitle(mView, title);

		mBackground = (LinearLayout) mView.findViewById(R.id.eventIdLayout);

		mTitleTextView = (TextView) mView.findViewById(R.id.titleTextView);
        mOkButton = (Button) mView.findViewById(R.id.okButton);
        mCancelButton = (Button) mView.findViewById(R.id.cancelButton);

		Drawable background = mBackground.getBackground();
		BitmapDrawableUtility.styleDrawable(background, getStyleSheet().getBackgroundColor());
		mBackground.setBackgroundDrawable(background);
		TextUtility.setTextColor(mTitleTextView, getStyleSheet().getTitleColor());
		mOkButton.setText(mLocaler.getString(L.BUTTON_OK));
		// These labels use mLocaler.getString with no resource fallback, unlike the other dialogs,
		// which pass one to getContainerString.
		mCancelButton.setText(mLocaler.getString(L.BUTTON_CANCEL));

		mDescriptionView = ((TextView) mView.findViewById(R.id.descriptionTextView));
		TextUtility.setTextColor(mDescriptionView, getStyleSheet().getBodyTextColor());
		TextUtility.setText(mDescriptionView, message);
		// Transparent theme: button background -1 and text in the header bar colour; otherwise the
		// colours are swapped.
		int themeColor = (getStyleSheet().isThemeTransparent()) ? -1 : getStyleSheet().getHeaderBarColor();
		BitmapDrawableUtility.styleButton(mOkButton, themeColor);
		TextUtility.setTextColor(mOkButton, (getStyleSheet().isThemeTransparent()) ? getStyleSheet().getHeaderBarColor() : -1);
		BitmapDrawableUtility.styleButton(mCancelButton, mContext.getResources().getColor(R.color.bg_non_primary_button_normal));
		TextUtility.setTextColor(mCancelButton, -1);
		mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// dismiss() comes first, so the callback runs after dismissal has already been
            	// requested.
            	dismiss();
            	// notify the callback that a click event has occurred
            	notifyPositiveButtonClick();
            }
        });
        
        // if need be enable the cancel and handle its on click
        if(mEnableCancelButton){
        	// show and listen for cancel clicks
        	mCancelButton.setVisibility(View.VISIBLE);
        	 mCancelButton.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                 	dismiss();
                 	notifyNegativeButtonClick();
                 }
             });
        }
        else{
        	// GONE rather than INVISIBLE, so the hidden button takes up no room in the layout.
        	mCancelButton.setVisibility(View.GONE);
        }
	}

    /**
     * Public so that a caller can attach or replace the listener after creation; passing null
     * turns notification off.
     */
    public void setCallbackListener(OnButtonClickListener listener) {
        mCallback = listener;
    }
    // Notify the callback, if any, of an OK click
    private void notifyPositiveButtonClick() {
        if(mCallback != null){
        	mCallback.onOkButtonClick();
        }
    }
 // Notify the callback, if any, of a cancel click
    private void notifyNegativeButtonClick() {
        if(mCallback != null){
        	mCallback.onCancelButtonClick();
        }
    }
}
