/*
 * Hosts one fragment, supplied by the like-minded component, inside a toolbar activity that uses
 * the basic fragment layout. The intent's extras are passed to the component so it can build that
 * main fragment.
 */
package com.dralatix.conference.likeminded.view;

import android.os.Bundle;

import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

@SuppressWarnings("rawtypes")
public class LikeMindedSetFragmentActivity
        extends QMToolbarFragmentActivity {


    private QMFragment mFragment;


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

    @Override
    protected void bindFragments(){
        // The component is looked up by its key and cast, so the component registered under that
        // key must be a QMLikeMindedComponent.
        QMLikeMindedComponent component = (QMLikeMindedComponent) this.getQMComponentByKey(QMLikeMindedComponent.getComponentKey());
        Bundle bundle = getIntent().getExtras();
        mFragment = component.getMainFragment(bundle);
        setFragmentContent(mFragment);
    }

    @Override
    protected void bindContents(){
        // Reads the field back from whatever fragment is currently in the content container, so
        // mFragment matches the fragment actually on screen.
        mFragment = this.getCurrentFragmentContent(QMFragment.class);
    }

}
