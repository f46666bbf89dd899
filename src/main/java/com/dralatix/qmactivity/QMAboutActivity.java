/*
 * Shows an about screen whose body is a QMWebFragment built from the launching intent's extras,
 * and turns a long hold on the toolbar into a shortcut to the developer settings screen. onCreate
 * runs the base creation first, then setupActivity, bindContents and styleViews in that order.
 * bindContents needs this order because its touch listener launches through mContext, which
 * setupActivity assigns. The listener records the press time on ACTION_DOWN and compares it with
 * the release time on ACTION_UP.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.developer.QMDeveloperSettingsFragmentActivity;

public class QMAboutActivity extends QMToolbarFragmentActivity {

    private Context mContext;
    private TextView mToolbarTitleTextView;

    //Developer Quick Settings
    private long lastTime;
    /**
     * Minimum hold in milliseconds; the release must come strictly later than this, so a hold of
     * exactly 3000 ms does not open developer settings.
     */
    private int longClickDuration = 3000;

    @Override
    protected int getActivityLayout() {
        return R.layout.about_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments() {
        Bundle bundle = getIntent().getExtras();
        //In case bundle is empty for some reason
        if (bundle != null) {
            QMWebFragment frag = QMWebFragment.newInstance(bundle);
            setFragmentContent(frag);
        } else {
            // Without extras no fragment is set, so the screen shows no web content and only this
            // warning is logged.
            QL.with(qmContext, this).w("WebView: no bundle was supplied to QMAboutActivity.");
        }

    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override
    public void setupActivity() {
        super.setupActivity();
        mToolbarTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mContext = this;
    }

    @Override
    protected void bindContents() {
        //Developer Quick Settings: holding the toolbar opens the developer settings
        mToolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTime = System.currentTimeMillis();
                }else if(event.getAction() == MotionEvent.ACTION_UP) {
                    long currentTime = System.currentTimeMillis();
                    // Example: a press at 1000 ms and a release at 4500 ms give 3500, which is
                    // above 3000, so the developer screen starts with the current event's app id
                    // under "snapEventAppId".
                    if ((currentTime - lastTime) > longClickDuration) {
                        Bundle bundle = new Bundle();
                        bundle.putString("snapEventAppId", qmQuickEvent.getAppId());
                        Intent intent = new Intent(mContext, QMDeveloperSettingsFragmentActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                    // The release is left unconsumed, so the toolbar still gets its normal
                    // handling of it.
                    return false;
                }
                // Returning true for ACTION_DOWN consumes it, which keeps the rest of the gesture,
                // including ACTION_UP, coming to this listener.
                return true;
            }
        });
    }

    @Override
    protected void styleViews() {
    }
}
