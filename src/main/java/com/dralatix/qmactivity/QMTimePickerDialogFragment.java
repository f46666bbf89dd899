/*
 * Shows a TimePickerDialog seeded with the hour, minute and widget id from the fragment arguments.
 * When attached, it finds its listener in the host activity or, failing that, the parent fragment,
 * and throws when neither implements it. A chosen time is turned into a Date on the current day
 * and reported together with the widget id, and then the dialog is dismissed.
 */
package com.dralatix.qmactivity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.dralatix.common.QMBundleKeys;

import java.util.Calendar;
import java.util.Date;

public class QMTimePickerDialogFragment extends QMDialogFragment implements TimePickerDialog.OnTimeSetListener{

    public static final String TAG = QMTimePickerDialogFragment.class.getName();
    
    public interface TimePickerFragmentListener {
        void onTimePicked(int widgetId, final Date time);
        void launchTimePickerDialog(int widgetId, final Date time);
    }
    protected TimePickerFragmentListener mListener;
    private int mHour;
    private int mMinute;
    private int mWidgetId;
    
    /**
     * The bundle should hold the hour, minute and widget id keys that onCreate reads.
     */
    public static QMTimePickerDialogFragment newInstance(Bundle b){
        QMTimePickerDialogFragment frag = new QMTimePickerDialogFragment();
        frag.setArguments(b);
        return frag;
    }

    public QMTimePickerDialogFragment(){}
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, so without hour and minute the picker opens
        // at 00:00.
        mHour = getArguments().getInt(QMBundleKeys.DIALOG_TIME_HOUR);
        mMinute = getArguments().getInt(QMBundleKeys.DIALOG_TIME_MIN);
        mWidgetId = getArguments().getInt(QMBundleKeys.DIALOG_DATETIME_WIDGETID);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try{
            // A host that does not implement the listener throws ClassCastException, which is
            // ignored so the parent fragment can be tried.
            mListener = (TimePickerFragmentListener)activity;
        } catch (Exception e) {
            //fail silently, another possible activity will be a Fragment
        }

        if(mListener == null && getParentFragment() != null) {
            try{
                mListener = (TimePickerFragmentListener)getParentFragment();
            } catch (Exception e) {
                //fail silently, another possible activity will be a Fragment
            }
        }

        // Failing here on attach prevents a null listener in onTimeSet.
        if(mListener == null) {
            throw new IllegalArgumentException("An activity or fragment must implement " + TimePickerFragmentListener.class.getSimpleName());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The picker follows the device's 12- or 24-hour setting.
        return new TimePickerDialog(mContext, this, mHour, mMinute,
                                           DateFormat.is24HourFormat(mContext));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The widget id is passed back so one host can serve several time widgets.
        mListener.onTimePicked(mWidgetId, convertToDate(hourOfDay,minute));
        dismiss();
        
    }
    
    @SuppressWarnings("deprecation")
    protected Date convertToDate(int hour, int min){
        // Starts from the current date and time and replaces only hour and minute; seconds and
        // milliseconds keep their current values, so picking 14:30 at 09:12:45 gives today at
        // 14:30:45.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        Date date = cal.getTime();
        return date;
    }

}
