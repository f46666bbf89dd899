/*
 * Web activity that shows a single info booth by passing its intent extras, as arguments, to a new
 * InfoBoothDetailsWebFragment.
 */
package com.dralatix.conference.infobooths.view.details;

import com.dralatix.qmactivity.QMWebActivity;

public class InfoBoothDetailsActivity extends QMWebActivity{
    @Override
    protected void bindFragments() {
        InfoBoothDetailsWebFragment frag = InfoBoothDetailsWebFragment.newInstance(getIntent().getExtras());
        setFragmentContent(frag);
    }
}
