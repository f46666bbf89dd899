/*
 * Callback contract with one method per dialog button; the dialog id tells apart several dialogs
 * that share one listener.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;

/**
 * Receives the button clicks of the alert dialogs (QMAlertDialogFragment,
 * QMEstabrookErrorDialogFragment), with the dialog id and the dialog's arguments bundle.
 */
public interface AlertDialogFragmentListener {

    void onPositiveButtonClicked(int dialogId, Bundle bundle);

    void onNegativeButtonClicked(int dialogId, Bundle bundle);
}
