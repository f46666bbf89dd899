/*
 * Hosts the landmark search list: bindFragments builds a LandmarkSearchFragment from the launching
 * intent's extras and makes it the activity's only content.
 */
package com.dralatix.conference.interactivemaps.view.search;

import android.os.Bundle;

import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;

public class LandmarkSearchActivity extends QMStandardListFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void bindFragments() {
        // The extras may be null, in which case newInstance substitutes an empty Bundle.
        QMFragment listFragment = 
                LandmarkSearchFragment.newInstance(getIntent().getExtras());
        setFragmentContent(listFragment);
    }
    
}
