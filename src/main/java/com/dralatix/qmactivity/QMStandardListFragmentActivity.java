/*
 * Hosts a single list screen whose main fragment is built by the component from the launching
 * Intent's extras. onCreate runs setupActivity, bindContents and styleViews in that order. The
 * search menu item is left unconsumed, and launchSearchView starts the component's search Intent
 * only when it supplies one.
 */
package com.dralatix.qmactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dralatix.conference13.R;

public class QMStandardListFragmentActivity extends QMToolbarFragmentActivity {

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
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
    }

    @Override
    protected void styleViews() { }

    @Override
    protected void bindContents() { }

    @Override
    protected void bindFragments() {
        // The launching Intent's extras are passed through, so the component can configure the
        // fragment from them.
        QMFragment listFragment = qmComponent.getMainFragment(getIntent().getExtras());
        setFragmentContent(listFragment);
    }

    @Override
    public void launchSearchView() {
        Intent intent = qmComponent.getSearchIntent(this);

        if(intent != null){
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch(item.getItemId())
        {
            case R.id.search:
                // Returning false leaves the search item for other handlers, such as the
                // fragment's search helper.
                consumed = false;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }
}
