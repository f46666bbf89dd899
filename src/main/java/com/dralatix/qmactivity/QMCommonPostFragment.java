/*
 * Base class for post-composing fragments with a character limit. Subclasses bind the text field,
 * counter and hint through the push and pull methods. This class keeps the remaining count, the
 * send-enabled flag and a modified flag consistent with the text. Each edit goes through the
 * TextWatcher into updateTextLengthUI, which recomputes the count and enables or disables the send
 * menu item. That state is saved in onSaveInstanceState and restored in onActivityCreated. Back
 * and send pass through optional discard and confirm dialogs, whose answers return through the
 * dialog listener callbacks, keyed by the dialog ids.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public abstract class QMCommonPostFragment extends QMFragment implements AlertDialogFragmentListener {
	/**
	 * The dialog ids tell the listener callbacks which alert was answered.
	 */
	private static final int DIALOG_DISCARD_WARNING = 331;
	private static final int DIALOG_CONFIRM_WARNING = 332;
	
	/**
	 * Default limit returned by getMaxContentLength. A subclass returning 0 or less turns off the
	 * counter and its colour.
	 */
	public static final int MAX_CONTENT_LENGTH = 320;
	
	private String postContent = "";
	private int mCharRemaining;
	private MenuItem sendOption;

	protected boolean shouldEnableSend;
	protected boolean isModified = false;

	abstract public void pushStyleSheet(QMStyleSheet qmStylesheet);
	abstract public void pushContent(String text);
	abstract public void pushContentHint(String hint);
	abstract public void pushContentLength(int length);
	abstract public void pushContentLengthColor(int color);
	abstract public void pushWatcher(TextWatcher tCWatcher);
	abstract public String pullContentText();
	abstract public String getContentHint();

	/**
	 * Skipping equal values keeps two-way binding from resetting the text and cursor on every
	 * update. When the text is set, the cursor moves to the end.
	 */
	@BindingAdapter("text")
	public static void setText(EditText view, String newValue) {
		if (!TextUtility.equals(view.getText(), newValue)) {
			view.setText(newValue);
			view.setSelection(newValue.length());
		}
	}

	/**
	 * Two-way binding reads the field back through this adapter whenever android:textAttrChanged
	 * fires.
	 */
	@InverseBindingAdapter(attribute = "text", event = "android:textAttrChanged")
	public static String getText(TextView view) {
		return view.getText().toString();
	}

	public String getContent(){
		return postContent;
	}

	public void setContent(String value){
		postContent = value;
	}

	/**
	 * All four dialog text getters return the same default key; subclasses override them to give
	 * distinct text.
	 */
	public L getDiscardWarningTitle() {
		return L.ALERT_WARNING_TITLE;
	}

	public L getDiscardWarningMessage() {
		return L.ALERT_WARNING_TITLE;
	}

	public L getConfirmWarningTitle() {
		return L.ALERT_WARNING_TITLE;
	}

	public L getConfirmWarningMessage() {
		return L.ALERT_WARNING_TITLE;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The field's current text is saved and then restored into postContent, which bindContents
		// pushes back into the field.
		savedInstanceState.putString("pullContentText", pullContentText());
		savedInstanceState.putInt("mCharRemaining", mCharRemaining);
		savedInstanceState.putBoolean("shouldEnableSend", shouldEnableSend);
		savedInstanceState.putBoolean("isModified", isModified);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(savedInstanceState != null){
			this.postContent = savedInstanceState.getString("pullContentText");
			this.mCharRemaining = savedInstanceState.getInt("mCharRemaining");
			this.shouldEnableSend = savedInstanceState.getBoolean("shouldEnableSend");
			this.isModified = savedInstanceState.getBoolean("isModified");
		} else {
			// Without saved state, send starts enabled only if empty posts are allowed, and the
			// full limit remains.
			this.shouldEnableSend = canSendEmptyContent();
			this.mCharRemaining = getMaxContentLength();
		}

		// Binding runs after state is restored, so the pushed values reflect it.
		bindContents();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		// Opens the soft keyboard on the view with id R.id.postText.
		TextUtility.showKeyboardFrom(getActivity().getWindow(), contentView.findViewById(R.id.postText));
		return contentView;
	}

	@Override
	protected void bindContents() {
		super.bindContents();
		pushStyleSheet(getStyleSheet());
		pushContent(getContent());
		pushContentHint(getContentHint());

		if(getMaxContentLength() > 0){
			pushContentLength(mCharRemaining);
		}

		// The watcher is attached after the content is pushed, so the initial or restored text
		// does not set isModified.
		pushWatcher(getTextChangedListener());
		// Recomputes the count and send state from the text that is now in the field.
		updateTextLengthUI();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Registration here is paired with removal in onDetach for the same activity.
		AdjustResizeActivityHelper.setListener(getActivity());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		AdjustResizeActivityHelper.removeListener(getActivity());
	}

	protected int getMaxContentLength() {
		return MAX_CONTENT_LENGTH;
	}

	public boolean shouldEnableSend(){
		return shouldEnableSend;
	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu must already contain R.id.send. The item is cached so that updateTextLengthUI
		// can toggle it.
		sendOption = menu.findItem(R.id.send);
		sendOption.setVisible(true);
		updateOptionsMenuTitle(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean optionsSelected = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.send:
			if(shouldShowConfirmWarning()){
				showConfirmWarning();
			} else {
				confirmSend();
			}
			break;
		default:
			optionsSelected = super.onOptionsItemSelected(item);
			break;
		}
		return optionsSelected;
	}

	public void onBackPressed(){
		// checkAndShowDiscardWarning returns true when a dialog was shown. Otherwise the fragment
		// leaves at once.
		if(!checkAndShowDiscardWarning()) requestReturnToPreviousState();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem item = null;
		for (int i = 0; i < menu.size(); i++) {
			item = menu.getItem(i);
			switch (item.getItemId()) {
			case R.id.send:
				sendOption = item;
				sendOption.setEnabled(shouldEnableSend());
				// Setting i to the menu size ends the loop once the send item is found.
				i = menu.size();
				break;
			default:
				break;
			}
		}
	}
	
	private TextWatcher getTextChangedListener() {
		return new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				//Not used
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Not used
			}

			@Override
			public void afterTextChanged(Editable s) {
				isModified = true;
				updateTextLengthUI();
			}
		};
	}

	protected void updateTextLengthUI() {
		if(getMaxContentLength() > 0){
			// Example with limit 320: 300 characters leave 20 (grey, send on); 0 characters leave
			// 320 (grey, send follows canSendEmptyContent); 325 characters leave -5 (red, send
			// off).
			mCharRemaining = getMaxContentLength() - pullContentText().length();

			pushContentLength(mCharRemaining);

			if (mCharRemaining == getMaxContentLength()) {
				pushContentLengthColor(Color.LTGRAY);
				if(!canSendEmptyContent()){
					shouldEnableSend = false;
				} else {
					shouldEnableSend = true;
				}
			} else if (mCharRemaining < 0) {
				pushContentLengthColor(Color.RED);
				shouldEnableSend = false;
			} else {
				pushContentLengthColor(Color.LTGRAY);
				shouldEnableSend = true;
			}
		} else {
			// With no limit, send is on when the text is non-empty or when empty posts are
			// allowed.
			if(!canSendEmptyContent()){
				if(pullContentText().length() > 0){
					shouldEnableSend = true;
				} else {
					shouldEnableSend = false;
				}
			} else {
				shouldEnableSend = true;
			}
		}

		// sendOption is null until the menu is created. The flag is still updated and is applied
		// later in onPrepareOptionsMenu.
		if (sendOption != null) {
			sendOption.setEnabled(shouldEnableSend());
		}
	}

	protected boolean checkAndShowDiscardWarning() {
		boolean didShowWarning = false;
		if(shouldShowDiscardWarning()){
			didShowWarning = true;
			showDiscardWarning();
		}
		return didShowWarning;
	}

	protected boolean shouldShowDiscardWarning() {
		// Warns only after an edit, and then only if text remains, unless empty posts are allowed.
		// Example: typing and then clearing everything, with empty posts not allowed, gives no
		// warning.
		return isModified && (canSendEmptyContent() || !TextUtils.isEmpty(pullContentText()));
	}

	/**
	 * Hooks with default behaviour: no confirm dialog, no empty posts, and no action on send or
	 * discard until a subclass overrides them.
	 */
	protected boolean shouldShowConfirmWarning() {
		return false;
	}

	protected boolean canSendEmptyContent(){
		return false;
	}

	protected void confirmSend() { }

	protected void discardSend() { }

	private void showDiscardWarning() {
		QMAlertDialogFragment alertFragment = QMAlertDialogFragment.newInstance(
				DIALOG_DISCARD_WARNING,
				null,
				localer.getString(getDiscardWarningTitle()),
				localer.getString(getDiscardWarningMessage()),
				localer.getString(L.BUTTON_OK),
				localer.getString(L.BUTTON_CANCEL));
		// Shown through the child fragment manager under QMAlertDialogFragment.TAG.
		alertFragment.show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
	}

	private void showConfirmWarning() {
		QMAlertDialogFragment alertFragment = QMAlertDialogFragment.newInstance(
				DIALOG_CONFIRM_WARNING,
				null,
				localer.getString(getConfirmWarningTitle()),
				localer.getString(getConfirmWarningMessage()),
				localer.getString(L.BUTTON_OK),
				localer.getString(L.BUTTON_CANCEL));
		alertFragment.show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
	}

	@Override
	public void onPositiveButtonClicked(int id, Bundle data) {
		switch(id){
			case DIALOG_DISCARD_WARNING:
				// Confirming the discard dialog leaves through the fragment manager without
				// sending.
				mQMFragmentManager.requestReturnToPreviousState();
				break;
			case DIALOG_CONFIRM_WARNING:
				confirmSend();
				break;
		}
	}

	@Override
	public void onNegativeButtonClicked(int id, Bundle data) {
		// Cancel on either dialog calls discardSend only when the confirm warning applies and the
		// discard warning does not.
		if(!shouldShowDiscardWarning() && shouldShowConfirmWarning()){
			discardSend();
		}
	}
}
