/*
 * Shows a full-screen fragment that blocks touches while work runs, with a progress bar and a
 * message. block replaces any earlier blocker under the same tag and puts the new one on the back
 * stack, and unblock pops that entry. initUI fills the views from the values block passed in, and
 * updateProgress then moves the bar once those views exist.
 */
package com.dralatix.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;

public class UiBlockerFragment extends QMFragment {

    public static final String TAG = UiBlockerFragment.class.getName();

    private ProgressBar mProgressBar;
    private TextView mTextView;
    private boolean mIsIndeterminate;
    private String mText;

    public static UiBlockerFragment block(FragmentManager fm, int container, boolean isIndeterminate, String text) {
        FragmentTransaction ft = fm.beginTransaction();
        // Removing a blocker already under TAG keeps only one blocker on screen when block is
        // called twice.
        Fragment prev = fm.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }

        UiBlockerFragment blocker = UiBlockerFragment.getInstance(isIndeterminate, text);

        ft.add(container, blocker, TAG);
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        // unblock later pops the back stack entry named TAG.
        ft.addToBackStack(TAG);

        // Allowing state loss lets the blocker be added even after the host has saved its state.
        ft.commitAllowingStateLoss();

        return blocker;
    }

    private static UiBlockerFragment getInstance(boolean isIndeterminate, String text) {
        UiBlockerFragment frag = new UiBlockerFragment();
        frag.mIsIndeterminate = isIndeterminate;
        frag.mText = text;
        return frag;
    }

    public static void unblock(FragmentManager fm) {
        try {
            // POP_BACK_STACK_INCLUSIVE pops the TAG entry itself and every entry above it;
            // failures are only printed.
            fm.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.ui_blocker;
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        mView.setBackgroundColor(0xFF000000);

        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        mTextView = (TextView) mView.findViewById(R.id.textView);

        // Consuming every touch keeps the views under the blocker from receiving taps.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mProgressBar.setIndeterminate(mIsIndeterminate);

        String updatedText = mText;
        // When the text is the name of the language-setting alert, it is swapped for the localized
        // label, so that key is never shown raw.
        if (TextUtils.equals(L.ALERT_SETTING_LANGUAGE.name(), mText)) {
            updatedText = getString(R.string.LABEL_SETTING_LANGUAGE);
        }
        mTextView.setText(updatedText);
        setLoadingProgressBarVisible(true);
    }

    @Override
    protected void styleViews() {
    }

    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
        }
    }

    public void updateProgress(int percentage) {
        // The bar is null until initUI runs, so an early call only updates the loading indicator.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(percentage);
        }
        setLoadingProgressBarVisible(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        setLoadingProgressBarVisible(false);
    }
}
