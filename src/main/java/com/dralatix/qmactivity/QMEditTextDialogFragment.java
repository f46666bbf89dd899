package com.dralatix.qmactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class QMEditTextDialogFragment extends QMDialogFragment {

    public static final String TAG = QMEditTextDialogFragment.class.getName();

    /**
     * Three lines are always shown; the max-line argument is honoured only when it is above this
     * value.
     */
    private static int EDIT_TEXT_MIN_LINES_DEFAULT = 3;
    private static int EDIT_TEXT_MAX_LINES_DEFAULT = 8;
    private String mTitle;
    private int mEditTextFieldId;
    private String mDefaultEditTextValue;
    private String mDefaultEditTextHint;
    private TextView mCharactersLeftTV;

    public static QMEditTextDialogFragment newInstance(Bundle bundle) {
        QMEditTextDialogFragment frag = new QMEditTextDialogFragment();
        frag.setArguments(bundle);
        return frag;
    }

    public static QMEditTextDialogFragment newInstance(int fieldId, String initialValue, String hint) {

    	return newInstance(  fieldId,  initialValue,  hint, 0);
    }
    
    public static QMEditTextDialogFragment newInstance(int fieldId, String initialValue, String hint, int characterLimit) {
        Bundle bundle = new Bundle();
        bundle.putInt(QMBundleKeys.DIALOG_EDIT_CONTENT_FIELD_ID,fieldId);
        bundle.putString(QMBundleKeys.DIALOG_EDIT_CONTENT_TEXT,initialValue);
        bundle.putString(QMBundleKeys.DIALOG_EDIT_CONTENT_HINT,hint);
        bundle.putInt(QMBundleKeys.DIALOG_EDIT_CONTENT_CHARACTER_LIMIT, characterLimit);

        return newInstance(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitle = getArguments().getString(QMBundleKeys.DIALOG_TITLE);
        mEditTextFieldId = getArguments().getInt(QMBundleKeys.DIALOG_EDIT_CONTENT_FIELD_ID);
        mDefaultEditTextValue = getArguments().getString(QMBundleKeys.DIALOG_EDIT_CONTENT_TEXT);
        mDefaultEditTextHint = getArguments().getString(QMBundleKeys.DIALOG_EDIT_CONTENT_HINT);
        // 0, the default when the key is absent, means no character limit.
        mMaxInputCharacterLength = getArguments().getInt(QMBundleKeys.DIALOG_EDIT_CONTENT_CHARACTER_LIMIT);
        // -1 when absent, which falls back to the default max lines.
        mMaxInputMaxLineLength = getArguments().getInt(QMBundleKeys.DIALOG_EDIT_CONTENT_MAX_LINE_LIMIT, -1);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            // Try to set listener from parent Activity
            mListener = (EditTextDialogFragmentListener) activity;
        } catch (Exception ignored) {}

        if (mListener == null && getParentFragment() != null) {
            try {
                // Try to set listener from parent Fragment
                mListener = (EditTextDialogFragmentListener) getParentFragment();
            } catch (Exception ignored) {}
        }

        // We now have tried for an activity listener, and fragment listener. If we have none, throw and let the dev know.
        if (mListener == null) {
            throw new IllegalArgumentException("An activity or fragment must implement " + EditTextDialogFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);

        // mEditText is already built here, because onCreateDialog runs before onCreateView on a
        // DialogFragment.
        TextUtility.showKeyboardFrom(getDialog().getWindow(), mEditText);
        return mView;
    }

    /**
     * returns the edittext that was built with the dialog,
     * if we're not passing the edittext back to the listener for some reason.
     */
    public EditText getEditText() {
        return mEditText;
    }

    /**
     * setView(View) will be invoked, we can still decide on the content for the dialog here
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Build the dialog
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        // mContext and mLocaler come from the base attach; a null mLocaler fails when the button
        // labels are read below.
        dialog.setTitle(mTitle);

        // Construct the view for the dialog
        View customView = getActivity().getLayoutInflater()
                .inflate(R.layout.standard_edit_text_with_limit_for_dialog,null);
        mEditText = (EditText)customView.findViewById(R.id.editText);
        mCharactersLeftTV = (TextView) customView.findViewById(R.id.charactersLeftTextView);
        // Populate the non-styling/layout-centric items
        mEditText.setText(mDefaultEditTextValue);
        mEditText.setHint(mDefaultEditTextHint);
        //this will move the caret to the end of the text which is what
        //you want when editing text
        mEditText.setSelection(mEditText.getText().length());
        getEditText().setMinLines(EDIT_TEXT_MIN_LINES_DEFAULT);
        //if a value was passed in greater than the minimum min lines default, then
        // use it
        if (mMaxInputMaxLineLength > EDIT_TEXT_MIN_LINES_DEFAULT) {
            mEditText.setMaxLines(mMaxInputMaxLineLength);
        } else {
            //if no value was passed in, or a smaller number was passed in
            // then take the edit text max default.
            mEditText.setMaxLines(EDIT_TEXT_MAX_LINES_DEFAULT);
        }

        dialog.setView(customView);

        dialog.setPositiveButton(mLocaler.getString(L.BUTTON_DONE),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Text is returned even when it exceeds the limit only if the button is
                        // enabled, which the character-limit watcher controls.
                        mListener.onEditTextDialogComplete(mEditTextFieldId, mEditText.getText().toString());
                        TextUtility.hideKeyboardFromTextView(mEditText);
                        dismiss();
                    }
                });
        dialog.setNegativeButton(mLocaler.getString(L.BUTTON_CANCEL),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TextUtility.hideKeyboardFromTextView(mEditText);
                        dismiss();
                    }
                });

        AlertDialog alertDialog = dialog.create();

        // Must run after create(), because the watcher holds this dialog to look up its positive
        // button.
        setCharacterLimitSettings(alertDialog);

        return alertDialog;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // mView may still be null here, because the base onCreateView of a dialog-backed fragment
        // can return none.
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    /**
     * If the user has set a limit of characters, then we must
     * have the feedback in place to updated the view indicating
     * how many characters the user has left.
     * Additionally, we need to have the OK button disabled
     * if the user goes over this limit.
     *
     * @param alertDialog the dialog we wish to turn on/off
     */
    private void setCharacterLimitSettings(final AlertDialog alertDialog) {
        //a limit was set
        if (mMaxInputCharacterLength > 0) {

            //put a lister on the edittext that was just built
            TextWatcher editTextTW = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //since the OK button is android id -1, we will use that
                    //to turn on/off this button
                    Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setEnabled(!(isOverCharacterLimit()));
                    updateCharactersLeft();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            //actually make the listener we created jump to life
            mEditText.addTextChangedListener(editTextTW);

            //show the initial count for the text the edittext starts with
            updateCharactersLeft();
        } else {
            //no limit was set, so lets get rid of that
            //X number of characters left type of feedback
            TextUtility.setViewVisibility(mCharactersLeftTV, View.GONE);
        }
    }

    @Override
    public void styleViews() {
        // Calls getStyleSheet() without a null check, so it needs qmQuickEvent to be set.
        TextUtility.setTextStyle(mEditText, getStyleSheet().getDefaultTextSize(), Color.GRAY, Typeface.NORMAL);
        TextUtility.setHintTextColor(mEditText, Color.LTGRAY);
    }

    /**
     * update the TextView to indicate to the user
     * how many characters they are permitted to type before hitting
     * the end of the allotted space.
     */
    private void updateCharactersLeft() {

        //change display color if the user is over the limit
        if (isOverCharacterLimit()) {
            TextUtility.setTextColor(mCharactersLeftTV, Color.RED);
        } else {
            TextUtility.setTextColor(mCharactersLeftTV, Color.LTGRAY);
        }

        TextUtility.setText(mCharactersLeftTV, "" + getCharactersLeft());
    }

    /**
     * derived by subtracting the current count of characters on the
     * edittext from the max number of chars permitted
     * @return the number of chars left
     */
    private int getCharactersLeft() {
        // Example: a limit of 140 with 150 characters typed gives -10, shown in red with Done
        // disabled.
        return (mMaxInputCharacterLength - mEditText.length());
    }

    /**
     * If the user goes over the limit, then when the characters left
     * is negative, we know that we have crossed over the barrier.
     *
     * @return true if over the limit
     */
    private boolean isOverCharacterLimit() {
        return getCharactersLeft() < 0;
    }

    /**
     * Callback for the activity or fragment hosting this dialog.
     */
    public interface EditTextDialogFragmentListener {
        void onEditTextDialogComplete(int fieldId, String content);
        void launchEditTextDialog(String initialValue, String hint);
    }

    protected EditTextDialogFragmentListener mListener;
    protected View mView;
    private EditText mEditText;
    private int mMaxInputCharacterLength = 0;

    /** -1 when not set; the default max lines is then used */
    private int mMaxInputMaxLineLength = -1;
}
