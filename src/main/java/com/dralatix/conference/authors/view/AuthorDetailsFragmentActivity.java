/*
 * Shows one fragment, the authors component's detail fragment, in the basic list layout under the
 * toolbar. onCreate runs the base setup, then the two hooks, both of which are empty here.
 */
package com.dralatix.conference.authors.view;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Host activity whose only job is to place the authors component's details fragment.
 */
public class AuthorDetailsFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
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
    protected void bindContents() {

    }

    @Override
    protected void bindFragments() {
        // The component builds the fragment for this activity, with null as the second argument.
        QMFragment frag = qmComponent.getDetailFragment(this, null);
        if (frag != null) {
            setFragmentContent(frag, true);
        } else {
            // Only logged: the activity stays open with no fragment placed.
            QL.with(qmContext, this).w("AuthorDetailsFragmentActivity does not have a details fragment.");
        }
    }
}
