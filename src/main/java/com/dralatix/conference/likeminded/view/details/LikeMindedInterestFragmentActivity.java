package com.dralatix.conference.likeminded.view.details;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class LikeMindedInterestFragmentActivity
        extends QMToolbarFragmentActivity {

    private LikeMindedInterestListFragment mFragment;



    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_activity_basic;
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void styleViews(){
    }


    /**
     * The Up button also runs the fragment's save, then lets the base class go on handling the
     * item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Make sure that if the back button is pressed that we called the onBackPress method
        //of the LikeMindedInterestListFragment to make sure that we save the data properly.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                mFragment.onBackPress();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void bindFragments(){
        // A null or non-matching detail fragment is not shown; the missing one is only logged, so
        // mFragment can be null below.
        mFragment = (LikeMindedInterestListFragment)qmComponent.getDetailFragment(this,null);
        if(mFragment != null){
            setFragmentContent(mFragment);
        }else{
            QL.with(qmContext,this).w(
                    "LikeMindedInterestFragmentActivity does not have a details " +
                            "fragment."
            );
        }
    }

    @Override
    protected void bindContents(){
        // Replaces the field with the fragment actually in the container, which keeps it set after
        // recreation.
        mFragment = this.getCurrentFragmentContent(LikeMindedInterestListFragment.class);
    }

    /**
     * If the user is going to go back then we need to do something if we haven't already
     * done something on a previous screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts; held-key repeats would save the interests again each time.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)
                && (mFragment != null)) {
            //If the device's back button was pressed and we are on the same screen
            //then lets call that objects onBackPress method.
            mFragment.onBackPress();
        }
        return super.onKeyDown(keyCode, event);
    }

}
