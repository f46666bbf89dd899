/*
 * Shows a date picker dialog seeded from its argument bundle and reports the chosen date to a host
 * listener. onCreate reads the starting year, month, day and widget id from the arguments, and
 * onAttach finds the listener on the host activity or else on the parent fragment. onDateSet turns
 * the picked fields into a Date, hands it to the listener with the same widget id, then dismisses
 * the dialog.
 */
package com.dralatix.qmactivity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.DatePicker;

import com.dralatix.common.QMBundleKeys;

import java.util.Calendar;
import java.util.Date;

public class QMDatePickerDialogFragment extends QMDialogFragment implements DatePickerDialog.OnDateSetListener {

    public static final String TAG = QMDatePickerDialogFragment.class.getName();

    public static QMDatePickerDialogFragment newInstance(Bundle bundle) {
        QMDatePickerDialogFragment frag = new QMDatePickerDialogFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, so build this through newInstance with a bundle; a missing key
        // reads as 0. The month goes straight to DatePickerDialog, so it is zero-based.
        mYear = getArguments().getInt(QMBundleKeys.DIALOG_DATE_YEAR);
        mMonth = getArguments().getInt(QMBundleKeys.DIALOG_DATE_MONTH);
        mDay = getArguments().getInt(QMBundleKeys.DIALOG_DATE_DAY);
        mWidgetId = getArguments().getInt(QMBundleKeys.DIALOG_DATETIME_WIDGETID);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            // Try to set listener from parent Activity
            mListener = (DatePickerFragmentListener) activity;
        } catch (Exception ignored) {}

        // The activity wins when both implement the listener; the parent fragment is tried only if
        // the activity cast failed.
        if (mListener == null && getParentFragment() != null) {
            try {
                // Try to set listener from parent Fragment
                mListener = (DatePickerFragmentListener) getParentFragment();
            } catch (Exception ignored) {}
        }

        // We now have tried for an activity listener, and fragment listener. If we have none, throw and let the dev know.
        if (mListener == null) {
            throw new IllegalArgumentException("An activity or fragment must implement " + DatePickerFragmentListener.class.getSimpleName());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)  {
        // mContext is set by the base class onAttach, which runs before the dialog is built.
        return new DatePickerDialog(mContext, this, mYear, mMonth, mDay);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Date date = convertToDate(year, monthOfYear, dayOfMonth);

        mListener.onDatePicked(mWidgetId, date);
        dismiss();
    }

    protected Date convertToDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // Only year, month and day are replaced, so the hour, minute, second and millisecond of
        // the moment of the call stay in the result.
        cal.set(year, monthOfYear, dayOfMonth);
        Date date = cal.getTime();
        return date;
    }

    public interface DatePickerFragmentListener {
        void onDatePicked(int widgetId, Date date);
        void launchDatePickerDialog(int widgetId, Date date);
    }

    private int mYear, mMonth, mDay;
    private int mWidgetId;
    protected DatePickerFragmentListener mListener;
}
