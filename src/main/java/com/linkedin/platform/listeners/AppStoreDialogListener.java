package com.linkedin.platform.listeners;

/** Receives the button clicks of the app store dialog. */
public interface AppStoreDialogListener {
    /** Invoked when the positive button of the dialog is clicked. */
    void onPositiveButtonClicked();

    /** Invoked when the negative button of the dialog is clicked. */
    void onNegativeButtonClicked();
}
