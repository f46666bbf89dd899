/*
 * Hosts the article detail fragment in a toolbar activity using the basic list-fragment layout.
 * onCreate runs setup, binding and styling in that order; the binding and styling hooks are empty
 * here. bindFragments places the component's detail fragment as the content.
 */
package com.dralatix.conference.articles.view.details;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class ArticleDetailsFragmentActivity extends QMToolbarFragmentActivity{

    @Override
    protected int getActivityLayout(){
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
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
        // When the component supplies no fragment, the content is left unset and only a warning is
        // logged.
        QMFragment frag = qmComponent.getDetailFragment(this, null);
        if(frag!=null){
            setFragmentContent(frag, true);
        } else {
            QL.with(qmContext, this).w("ArticleDetailsFragmentActivity does not have a details fragment.");
        }
    }
    
}
