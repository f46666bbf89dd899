/*
 * Splash screen that shows the event's splash image and rotates banner ads, then closes with a
 * result when the ads handler signals. An intent flag marks a snap-app splash, which skips the
 * event splash image. The result is RESULT_OK when the ads report they are finished and
 * RESULT_CANCELED for any other message.
 */
package com.dralatix.conference;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageButton;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.splash.SplashBannerAds;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Splash screen showing the splash image and banner ads, finished through the banner ads handler
 */

public class SplashActivity extends QMToolbarFragmentActivity {

    protected ImageButton splashScreenButton;
    protected SplashBannerAds mSplashBanners;
    private QPicQMContext mQPicContext;

    private int nbSplash;
    private boolean mForSnapApp;

    /**
     * Extras key for the snap-app flag; getIntentBundle writes it and onCreate reads it.
     */
    private static final String SHOW_SNAP_APP_SPLASH = "com.dralatix.conference.splashactivity.snapapp";

    /**
     * Builds the extras a caller attaches to the launching intent to set the snap-app flag.
     */
    public static Bundle getIntentBundle(boolean isSnappAppSplash) {
        Bundle b = new Bundle();
        b.putBoolean(SHOW_SNAP_APP_SPLASH, isSnappAppSplash);
        return b;
    }


    public SplashActivity() {
        super();
        // Passed unchanged to SplashBannerAds as its count argument.
        nbSplash = 1;
        splashScreenButton = null;
        mForSnapApp = false;
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.splashscreen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Disable the transition animation.
        overridePendingTransition(0, 0);
        Bundle b = getIntent().getExtras();
        // Without extras the flag stays false, so the event splash image is shown.
        if (b != null) {
            mForSnapApp = b.getBoolean(SHOW_SNAP_APP_SPLASH, false);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // setupActivity must run first, because bindContents uses the button and picture context
        // it sets.
        setupActivity();
        styleViews();
        bindContents();

    }

    @Override
    protected void bindFragments() {

    }

    @Override
    protected void setupActivity() {
        super.setupActivity();

        splashScreenButton = (ImageButton) findViewById(com.dralatix.conference13.R.id.splashscreenButton);
        mQPicContext = getQMQuickEvent().getQPicContext();
    }

    @Override
    protected void styleViews() {

    }

    /**
     * Set the splash image
     */
    @Override
    protected void bindContents() {

        // The current event must register the banner ads component under this key, since its DAO
        // is read without a null check.
        QMBannerAdsComponent bannerAdsComponent = (QMBannerAdsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMBannerAdsComponent.getComponentKey());

        mSplashBanners = new SplashBannerAds(this, qmContext,
                bannerAdsComponent.getBannerAdDAO(), mQPicContext,
                createFinishSplashAdHandler(),
                splashScreenButton, nbSplash, "");

        // For a snap-app splash the event image is not set, leaving the button as the layout
        // defines it.
        if (!mForSnapApp) {
            final Drawable drawable = qmQuickEvent.getSplash();
            if (drawable != null) {
                splashScreenButton.setImageDrawable(drawable);
            }
        }

        // Rotation starts only after the splash image is in place; the activity finishes when the
        // handler receives a message.
        mSplashBanners.startRotate();
    }


    /**
     * Each call returns a new handler bound to the main thread, through which SplashBannerAds
     * hands control back.
     */
    private Handler createFinishSplashAdHandler() {
        //Used by SplashBannerAds callback to return control back here.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Only the finished signal yields RESULT_OK; any other message falls to the
                    // default branch and yields RESULT_CANCELED. Both branches close without
                    // animation.
                    case SplashBannerAds.HANDLER_SPLASH_ADS_FINISHED:
                        //just finish splash
                        overridePendingTransition(0, 0);
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                    default:
                        overridePendingTransition(0, 0);
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                        break;
                }
            }
        };
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        // Returning false keeps the splash out of screen-activity analytics.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the first back press and the search key so they cannot close the splash before
        // the banner ads finish.
        return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) || (keyCode == KeyEvent.KEYCODE_SEARCH);
    }
}
