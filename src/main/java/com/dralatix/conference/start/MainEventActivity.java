package com.dralatix.conference.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Main screen of an event as a grid of component icons (MainEventFragment); tapping an icon opens
 * that component, or its logon screen when the component needs a login the user lacks.
 */
public class MainEventActivity extends QMToolbarFragmentActivity implements MainEventFragment.MainIconOnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_activity_basic;
    }

    @Override
    protected void bindFragments() {
        MainEventFragment mainEventFragment = new MainEventFragment();
        mainEventFragment.setArguments(getIntent().getExtras());
        setFragmentContent(mainEventFragment);
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
    }

    /**
     * The icon grid brings its own toolbar, which becomes the action bar in the event's header
     * colour; the basic layout's toolbar leaves the screen.
     */
    public void setToolbar(Toolbar toolbar) {
        findViewById(R.id.toolbar).setVisibility(View.GONE);
        mToolbar = toolbar;
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setBackgroundColor(styleSheet.getHeaderBarColor());
        }
    }

    /**
     * The toolbar opens the event's notification centre when the event has push messaging.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getQMComponentByKey(QMPushMessagingComponent.getComponentKey()) != null) {
            getMenuInflater().inflate(R.menu.menu_notifications, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.notifications) {
            launchDialog(((QMPushMessagingComponent) getQMComponentByKey(QMPushMessagingComponent.getComponentKey())).getNotificationCenterFragment(), "notifications");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View.OnClickListener getMainIconClickListener(final QMComponent qmComponent) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (qmComponent.isLoginRequired()) {
                    intent = getQMQuickEvent().getQMUserManager().getLogOnView();
                    intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
                } else {
                    intent = qmComponent.getMainViewIntent(MainEventActivity.this);
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        };
    }
}
