/*
 * Hosts SurveyOpenEndedFragment in a toolbar activity and passes the intent extras to it as
 * arguments. The back key is forwarded to the fragment. The toolbar home item is reported as
 * unhandled here, so it reaches the fragment's own handler. Screen-active analytics are turned
 * off.
 */
package com.dralatix.conference.surveys.view.details;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * SurveyOpenEndedFragmentActivity class, used for display form, for adding or editing
 */
public class SurveyOpenEndedFragmentActivity extends QMToolbarFragmentActivity {
    
    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
    	return false;
    }
    
    SurveyOpenEndedFragment mSurveyOpenEndedFragment;
    
    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_activity_basic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        bindContents();
        styleViews();
    }
    
    @Override
    protected void styleViews() {
    }
    
    @Override
    protected void bindFragments() {
    	mSurveyOpenEndedFragment = new SurveyOpenEndedFragment();
    	mSurveyOpenEndedFragment.setArguments(getIntent().getExtras());
        setFragmentContent(mSurveyOpenEndedFragment);
    }
    
    @Override
    protected void bindContents() {
        // Reads the fragment currently shown in the container; onKeyDown forwards back presses to
        // this reference.
        mSurveyOpenEndedFragment = getCurrentFragmentContent(SurveyOpenEndedFragment.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is forwarded, not repeats. Every key returns false, and the
        // superclass handler is not called.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            mSurveyOpenEndedFragment.onBackPressed();
        }
        return false;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returning false leaves home for the fragment's onOptionsItemSelected to handle.
                handled = false;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
