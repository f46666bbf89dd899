/*
 * Hosts one side of the main event's drawer, chosen by the position type passed in through
 * newInstance. initData turns the stored position name back into an enum and looks up the matching
 * home-screen container. initUI then styles the container, binds optional top and bottom banners,
 * and fills the content area with either the component listing or a single component's fragment.
 * The banner ad controllers rotate only while the fragment is started and the drawer is open;
 * drawer status events from the bus pause or restart them. The fragment is registered on the bus
 * only between onStart and onStop.
 */
package com.dralatix.conference.start;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabevan.sdkui.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.bannerads.view.BannerAdCallback;
import com.dralatix.conference.bannerads.view.BannerAdController;
import com.dralatix.conference.logon.view.LoginForComponentWarningFragment;
import com.dralatix.conference.start.event.MainDrawerStatusEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer.HOME_SCREEN_CONTAINER_CONFIG_POSITION;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.Map;

public class MainEventDrawerContainerFragment extends QMFragment {
    
    private QMHomeScreenContainer mContainer;
    private HOME_SCREEN_CONTAINER_POSITION_TYPE mPositionType = HOME_SCREEN_CONTAINER_POSITION_TYPE.left;

    private ImageView mTopImageView, mBottomImageView;
    private View mContainerRootView;
    private BannerAdController mTopBannerAd, mBottomBannerAd;

    /**
     * The enum travels as its name() string in the arguments bundle, so it can be restored after
     * the fragment is recreated.
     */
    public static MainEventDrawerContainerFragment newInstance(HOME_SCREEN_CONTAINER_POSITION_TYPE positionType) {
        MainEventDrawerContainerFragment frag = new MainEventDrawerContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(QMBundleKeys.MAIN_SCREEN_DRAWER_POSITION_TYPE, positionType.name());
        frag.setArguments(bundle);
        return frag;
    }
    
    public MainEventDrawerContainerFragment() {
        super();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer starts out treated as open on a landscape tablet and as closed everywhere
        // else. onStart checks this flag before starting banner rotation.
        isDrawerClosed = !getResources().getBoolean(R.bool.isLandscapeTablet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the root view, so touches inside the
                // drawer do not pass through to views behind it.
                return true;
            }
        });
        return mView;
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        String positionType = getArguments().getString(QMBundleKeys.MAIN_SCREEN_DRAWER_POSITION_TYPE);
        // If the stored name is missing or not a valid constant, the error is only logged and
        // mPositionType keeps its default of left.
        try {
            mPositionType = HOME_SCREEN_CONTAINER_POSITION_TYPE.valueOf(HOME_SCREEN_CONTAINER_POSITION_TYPE.class, positionType);
        } catch (Exception e) {
            QL.with(qmContext, this).e("Could not parse Position Type: " + positionType, e);
        }
        
        // A null result leaves the drawer empty, because initUI styles and binds only when
        // mContainer is set.
        mContainer = getQMQuickEvent().getHomeScreenContainerByPosition(mPositionType);
    }
    
    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setupFragment(mView);
        if(mContainer != null) {
            styleViews();
            bindContents();
        }
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        mTopImageView = (ImageView) view.findViewById(com.dralatix.conference13.R.id.topBannerIV);
        mBottomImageView = (ImageView) view.findViewById(com.dralatix.conference13.R.id.bottomBannerIV);
        mContainerRootView = view.findViewById(com.dralatix.conference13.R.id.layout);
    }

    @Override
    protected void styleViews() {
        // The navigation background is applied for listing containers, or when the disable9icon
        // resource is set. Other containers keep the layout's own background.
        if(mContainer.getContainerType().equals(HOME_SCREEN_CONTAINER_TYPE.componentsListing) || getResources().getBoolean(R.bool.disable9icon)) {
            QMStyleSheet styleSheet = getStyleSheet();
            mContainerRootView.setBackgroundColor(styleSheet.getNavigationBackgroundColor());
        }
    }

    @Override
    protected void bindContents() {
        super.bindContents();

        Map<String, String> topConfig = mContainer.getTopConfig();
        Map<String, String> bottomConfig = mContainer.getBottomConfig();

        // Each banner slot is bound only when its config map exists. A slot with no config keeps
        // whatever visibility the layout gives it.
        if(topConfig != null) {
            bindTopImage(mContainer);
        }

        if(bottomConfig != null) {
            bindBottomImage(mContainer);
        }
        bindContentArea();
    }
    
    /**
     * An image config shows the named drawable, or hides the view if it cannot be loaded. A
     * component config is bound only if the id resolves to a banner-ads component, which then gets
     * a controller that drives mTopImageView. Any other component, or an unknown id, hides the
     * view.
     */
    private void bindTopImage(QMHomeScreenContainer container) {
        if (container.containsConfigForImage(HOME_SCREEN_CONTAINER_CONFIG_POSITION.top)) {
            String imageFileName = container.getConfigRefValue(HOME_SCREEN_CONTAINER_CONFIG_POSITION.top);
            Drawable drawable = DrawableUtility.getDrawable(mContext, imageFileName, getQMQuickEvent().getQMContext());
            if (drawable == null) {
                TextUtility.setViewVisibility(mTopImageView, View.GONE);
            } else {
                TextUtility.setViewVisibility(mTopImageView, View.VISIBLE);
                mTopImageView.setImageDrawable(drawable);
            }
        } else if (container.containsConfigForComponent(HOME_SCREEN_CONTAINER_CONFIG_POSITION.top)) {
            String componentId = container.getConfigRefValue(HOME_SCREEN_CONTAINER_CONFIG_POSITION.top);
            Object component = qmQuickEvent.getQMComponentsById().get(componentId);
            if (component == null) {
                TextUtility.setViewVisibility(mTopImageView, View.GONE);
            } else {
                if (component instanceof QMBannerAdsComponent) {
                    QMBannerAdsComponent bannerAdsComponent = (QMBannerAdsComponent) component;
                    mTopBannerAd = bannerAdsComponent.createBannerAdController(mContext, mTopImageView, getBannerAdCallback());
                } else {
                    TextUtility.setViewVisibility(mTopImageView, View.GONE);
                }
            }
        }
    }

    /**
     * Follows the same rules as bindTopImage, but for the bottom slot and mBottomImageView.
     */
    private void bindBottomImage(QMHomeScreenContainer container) {
        if (container.containsConfigForImage(HOME_SCREEN_CONTAINER_CONFIG_POSITION.bottom)) {
            String imageFileName = container.getConfigRefValue(HOME_SCREEN_CONTAINER_CONFIG_POSITION.bottom);
            Drawable drawable = DrawableUtility.getDrawable(mContext, imageFileName, getQMQuickEvent().getQMContext());
            if (drawable == null) {
                TextUtility.setViewVisibility(mBottomImageView, View.GONE);
            } else {
                TextUtility.setViewVisibility(mBottomImageView, View.VISIBLE);
                mBottomImageView.setImageDrawable(drawable);
            }
        } else if (container.containsConfigForComponent(HOME_SCREEN_CONTAINER_CONFIG_POSITION.bottom)) {
            String componentId = container.getConfigRefValue(HOME_SCREEN_CONTAINER_CONFIG_POSITION.bottom);
            Object component = qmQuickEvent.getQMComponentsById().get(componentId);
            if (component == null) {
                TextUtility.setViewVisibility(mBottomImageView, View.GONE);
            } else {
                if (component instanceof QMBannerAdsComponent) {
                    QMBannerAdsComponent bannerAdsComponent = (QMBannerAdsComponent) component;
                    mBottomBannerAd = bannerAdsComponent.createBannerAdController(mContext, mBottomImageView, getBannerAdCallback());
                    // Starting and then stopping rotation leaves both controllers paused right
                    // after binding. Only onStart with the drawer open, a drawer-open event or a
                    // data update restarts them.
                    restartBannerAds();
                    pauseBannerAds();
                } else {
                    TextUtility.setViewVisibility(mBottomImageView, View.GONE);
                }
            }
        }
    }
    
    private void bindContentArea() {
        // The full component listing is shown for listing containers, and on any tablet or when
        // disable9icon is set, whatever the container type. Only a component container on other
        // devices shows one component.
        if(mContainer.getContainerType().equals(HOME_SCREEN_CONTAINER_TYPE.componentsListing) || getResources().getBoolean(R.bool.isTablet) || getResources().getBoolean(R.bool.disable9icon)) {
            MainEventComponentListingFragment componentListingFrag = new MainEventComponentListingFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(com.dralatix.conference13.R.id.drawer_content, componentListingFrag)
                    .commit();
        } else if(mContainer.getContainerType().equals(HOME_SCREEN_CONTAINER_TYPE.component)) {
            QMComponent containerComponent = mContainer.getQMComponent(qmQuickEvent);
            if(containerComponent != null) {
                // A component that needs login gets a warning fragment in the content area instead
                // of its own main fragment.
                if(containerComponent.isLoginRequired()) {
                    showLoginWarningForComponent(containerComponent);
                } else {
                    Bundle bundle = new Bundle();
                    QMFragment frag = containerComponent.getMainFragment(bundle);
                    getChildFragmentManager().beginTransaction()
                            .setCustomAnimations(com.dralatix.conference13.R.anim.accelerate_interpolator, com.dralatix.conference13.R.anim.decelerate_interpolator)
                            .replace(com.dralatix.conference13.R.id.drawer_content, frag)
                            .commit();
                }
            }
        }
    }

    @Override
    protected int getFragmentLayout() {
        return com.dralatix.conference13.R.layout.drawer_container;
    }
    
    /**
     * Depends on LoginForComponentWarningFragment.newInstance having set an arguments bundle,
     * since the container position name is written straight into it.
     */
    private void showLoginWarningForComponent(QMComponent comp) {  
        LoginForComponentWarningFragment frag = LoginForComponentWarningFragment.newInstance(comp);
        Bundle bundle = frag.getArguments();
        bundle.putString(QMBundleKeys.MAIN_SCREEN_DRAWER_POSITION_TYPE, mContainer.getContainerPosition().name());
        getChildFragmentManager().beginTransaction()
                .replace(com.dralatix.conference13.R.id.drawer_content, frag)
                .commit(); 
    }

    private BannerAdCallback getBannerAdCallback() {
        return new BannerAdCallback() {

            @Override
            public void onBannerAdChange(String bannerId) {
                // Each banner change is reported with the banner id under the HomeView event, but
                // only when more than one banner exists. Clicks report nothing here.
                if(shouldReportBannerAnlaytics()) {
                    qmAnalyticsHelper.reportAnalyticsByKey(QMBannerAdsComponent.getComponentName(), "details:primary", bannerId, getOnBannerAdClickAnalyticsEvent());
                }
            }

            @Override
            public void onBannerAdClick(String bannerId, String title, String url) {
            }

            @Override public String getOnBannerAdClickAnalyticsEvent() {
                return "HomeView";
            }
        };
    }
    
    /**
     * Kept in step with the drawer by onCreate and onDrawerStatusChanged, so that onStart resumes
     * rotation only when the drawer is open.
     */
    private boolean isDrawerClosed = true;
    
    @Override
    public void onStart() {
        super.onStart();
        if(!isDrawerClosed){
            restartBannerAds();
        }
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Rotation is paused and bus events stop at onStop, so nothing rotates or reacts while the
        // fragment is not visible.
        pauseBannerAds();
        QMEventBus.getInstance().unregister(this);
    }
    
    @Subscribe
    public void onDrawerStatusChanged(MainDrawerStatusEvent event){
        // The flag is stored before acting, so a later onStart follows the latest drawer state. A
        // closed drawer pauses both banners and an open one restarts them.
        isDrawerClosed = event.isDrawerClosed;
        if(event.isDrawerClosed){
            pauseBannerAds();
        } else {
            restartBannerAds();
        }
    }
    
    @Subscribe
    public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {
        // Only data updates for this event's app id restart rotation, on the UI thread. This
        // restart runs even when the drawer is closed.
        if (qmQuickEvent.getAppId().equals(event.qmContext.getAppId())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    restartBannerAds();
                }
            });
        }
    }

    /**
     * Each controller may be null when its slot has no banner-ads component, so both are checked
     * separately.
     */
    private void restartBannerAds(){
        if (mTopBannerAd != null) {
            mTopBannerAd.startRotate();
        }
        if (mBottomBannerAd != null){
            mBottomBannerAd.startRotate();
        }
    }

    private void pauseBannerAds(){
        if (mTopBannerAd != null) {
            mTopBannerAd.stopRotate();
        }
        if (mBottomBannerAd != null){
            mBottomBannerAd.stopRotate();
        }
    }

    /**
     * Reads the banner listing and returns true only if it has more than one row. With one row, or
     * no banner-ads component, it returns false. The cursor is closed in the finally block even if
     * reading its count throws.
     */
    public boolean shouldReportBannerAnlaytics() {
        boolean shouldReportDetails = false;
        QMBannerAdsComponent bannerComp = (QMBannerAdsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMBannerAdsComponent.getComponentKey());
        Cursor bannerCursor = null;
        try {
            if (bannerComp != null) {
                bannerCursor = bannerComp.getBannerAdDAO().getListingData();
                if (bannerCursor.getCount() > 1) {
                    shouldReportDetails = true;
                }
            }
        } finally {
            if (bannerCursor != null){
                bannerCursor.close();
            }
        }
        return shouldReportDetails;
    }

}
