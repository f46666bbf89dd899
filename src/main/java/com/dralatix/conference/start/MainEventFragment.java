/*
 * Builds the conference home screen: a header logo, a paged set of icon buttons for the configured
 * components, a circle page indicator and an optional rotating banner ad. onCreateView finds the
 * views, and onActivityCreated requires the host activity to supply icon click listeners before
 * building the icon list and the pixel height left for icons. Both results go to a new
 * MainIconPagerAdapter. The icon list, that height and the skipped-icon count are cached in
 * fields, and refresh and state restore reset all three together before rebuilding. The current
 * page survives stop/start and saved instance state.
 */
package com.dralatix.conference.start;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.bannerads.view.BannerAdCallback;
import com.dralatix.conference.bannerads.view.BannerAdController;
import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.start.view.BadgeAccessor;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMNotificationProvider;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * Implements BannerAdCallback so the banner controller created in enableBannerAd can report ad
 * changes back here for analytics.
 */
public class MainEventFragment extends QMFragment implements BannerAdCallback {

	protected ImageView mMainHeaderView;
	protected LayoutInflater mLayoutInflater;
	protected CirclePageIndicator mIndicator;
	protected MainIconOnClickListener mMainIconOnClickListener;
	protected ArrayList<ViewGroup> mainIconViews;
	protected BannerAdController mBanners;
	protected ViewPager mMainIconPager;
	protected MainIconPagerAdapter mAdapter;

	/**
	 * Cached vertical space for icons; 0 means not yet computed, so getMainScreenPixelsAvailable
	 * recomputes it on the next call.
	 */
	protected int mPixelsAvailable;

	/**
	 * Page shown by onStart; updated in onStop and read from saved state on restore.
	 */
	protected int mViewPagerDefaultPage = 0;

	/**
	 * Counts components that got no icon; it is only incremented and reset in this class.
	 */
	protected int invisibleIcons = 0;
	protected ImageView mBannerAdImageView;

	/**
	 * The MainFragment Layout's activity needs to implement MainIconOnClickListener
	 * interface, in order to properly handle clicks when the icon is clicked.
	 */
	public interface MainIconOnClickListener {
		/**
		 * The returned listener is set on an icon's container, label and image alike.
		 */
		View.OnClickListener getMainIconClickListener(QMComponent qmComponent);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class may return null, in which case none of the view fields are looked up and
		// they stay null.
		View view = super.onCreateView(inflater, container, savedInstanceState);

		mLayoutInflater = inflater;

		if (view != null) {

			mMainIconPager = (ViewPager) view.findViewById(R.id.horizontalPager);
			mIndicator = (CirclePageIndicator)view.findViewById(R.id.pagerIndicator);
			mMainHeaderView = (ImageView)view.findViewById(R.id.mainHeaderView);
			mBannerAdImageView = (ImageView) view.findViewById(R.id.mainBannerAd);

		}

		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The host activity must implement MainIconOnClickListener, because every icon built later
		// asks it for a click listener.
		if (!(getActivity() instanceof MainIconOnClickListener)) {
			throw new IllegalStateException("MainEventFragment activity does not implement MainIconOnClick");
		} else {
			mMainIconOnClickListener = (MainIconOnClickListener) getActivity();
		}

		if (getActivity() instanceof MainEventActivity && mView != null) {
			MainEventActivity mainActivity = (MainEventActivity) getActivity();
			Toolbar toolbar = (Toolbar)mView.findViewById(R.id.toolbar);
			mainActivity.setToolbar(toolbar);
		}

		// Needs mBannerAdImageView, which onCreateView looked up.
		enableBannerAd(qmQuickEvent.isBannerAdEnabled());

		// Clear the caches first so the two getters rebuild views with this instance's inflater
		// and listener instead of returning stale values, then hand the fresh views to each
		// MainIconPageFragment the fragment manager already holds.
		if (savedInstanceState != null) {
			mViewPagerDefaultPage = savedInstanceState.getInt(QMBundleKeys.MAIN_SCREEN_PAGE_POSITION);
			mainIconViews = null;
			mPixelsAvailable = 0;
			invisibleIcons = 0;
			for (Fragment fragment : getFragmentManager().getFragments()) {
				if (fragment instanceof MainIconPageFragment) {
					MainIconPageFragment pageFragment = (MainIconPageFragment) fragment;
					pageFragment.setMainIconViews(getMainScreenMainIconButtons(), getMainScreenPixelsAvailable());
				}
			}
		}

		// The adapter reuses the cached list and height built just above, so icons are not
		// inflated twice.
		layoutButtons();
		bindContents();
	}

	@Override
	protected void bindContents() {
		super.bindContents();

		// The logo is looked up by resource name; if none is found, the header keeps its layout
		// image, which getMainLogoHeight measures instead.
		Drawable main_logo = DrawableUtility.getDrawable(getContext(), "image_main_logo", getQMQuickEvent().getQMContext());

		if (main_logo != null) {
			mMainHeaderView.setImageDrawable(main_logo);
		}
	}

	/**
	 * The banner is shown only when enabled and the banner component exists; otherwise it is
	 * hidden and mBanners stays null, so the start and stop rotation calls skip it.
	 */
	private void enableBannerAd(boolean shouldEnable) {
		if (shouldEnable) {
			QMBannerAdsComponent component = (QMBannerAdsComponent)
					qmQuickEvent.getQMComponentsByKey().get(QMBannerAdsComponent.getComponentKey());
			if (component != null) {
				mBanners = component.createBannerAdController(getActivity(), mBannerAdImageView, this);
				mBannerAdImageView.setVisibility(View.VISIBLE);
			} else {
				mBannerAdImageView.setVisibility(View.GONE);
			}
		} else {
			mBannerAdImageView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.main_content;
	}

	@Override
	public void refresh() {
		// Same reset as on restore. The indicator is made visible again because
		// getMainScreenPixelsAvailable hides it when all components fit on one page.
		mainIconViews = null;
		invisibleIcons = 0;
		mPixelsAvailable = 0;
		mIndicator.setVisibility(View.VISIBLE);
		for (Fragment fragment : getFragmentManager().getFragments()) {
			if (fragment instanceof MainIconPageFragment) {
				MainIconPageFragment pageFragment = (MainIconPageFragment) fragment;
				pageFragment.setMainIconViews(getMainScreenMainIconButtons(), getMainScreenPixelsAvailable());
			}
		}
		layoutButtons();
	}

	@Override
	public void onStart() {
		super.onStart();
		restartBannerAds();
		mMainIconPager.setCurrentItem(mViewPagerDefaultPage);
		mIndicator.setCurrentItem(mViewPagerDefaultPage);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mBanners != null) {
			mBanners.stopRotate();
		}
		// Remember the page so the next onStart returns to it.
		mViewPagerDefaultPage = mMainIconPager.getCurrentItem();
	}

	public Toolbar getToolbar() {
		return (Toolbar)getView().findViewById(R.id.toolbar);
	}

	public ProgressBar getProgressBar() {
		return (ProgressBar)getView().findViewById(R.id.progressBar2);
	}

	/**
	 * With no image set, the height comes from the background, so the header must have one in that
	 * case.
	 */
	private int getMainLogoHeight() {
		return mMainHeaderView.getDrawable() != null ?
				mMainHeaderView.getDrawable().getIntrinsicHeight() :
				mMainHeaderView.getBackground().getIntrinsicHeight();
	}

	@Override
	public void onBannerAdClick(String componentName, String source, String link) {
	}

	@Override
	public void onBannerAdChange(String adId) {
		// Analytics are reported only when the banner listing has more than one ad.
		if (shouldReportBannerAnalytics()) {
			reportAnalyticsWithName(QMBannerAdsComponent.getComponentName(), "details:primary", adId, "HomeView");
		}
	}

	@Override
	public String getOnBannerAdClickAnalyticsEvent() {
		return "HomeView";
	}

	private void restartBannerAds() {
		if (mBanners != null) {
			mBanners.startRotate();
		}
	}
	
	/**
	 * After new data, restarts banner rotation, refreshes beacons if configured and rebuilds the
	 * event sub-session temp tables.
	 */
	public void onDataUpdate() {
		restartBannerAds();
		QMBeaconsComponent component = (QMBeaconsComponent)
				this.qmQuickEvent.getQMComponentsByKey().get(QMBeaconsComponent.getComponentKey());
		if (component != null) {
			component.refresh();
		}
		QMEventsComponent eventsComponent = this.qmQuickEvent.getQuickEventComponent().getEventsComponent();
		if (eventsComponent != null) {
			eventsComponent.getEventDAO().createOrUpdateSubSessionTempTables();
		}
	}
	
	public void onConfigUpdate() {
		refresh();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putInt(QMBundleKeys.MAIN_SCREEN_PAGE_POSITION, mMainIconPager.getCurrentItem());
		}
	}

	private boolean shouldReportBannerAnalytics() {
		boolean shouldReport = false;
		QMBannerAdsComponent comp = (QMBannerAdsComponent)getQMQuickEvent().getQMComponentsByName().get(QMBannerAdsComponent.getComponentName());
		if(comp != null) {
			// The cursor is closed right after counting rows.
			Cursor c = comp.getBannerAdDAO().getListingData();
			shouldReport = c.getCount() > 1;
			c.close();
		}
		return shouldReport;
	}

	/**
	 * Each call creates a new adapter and rebinds the indicator; the indicator's page and stroke
	 * colors follow the navigation text color.
	 */
	private void layoutButtons() {
		mAdapter = new MainIconPagerAdapter(getContext(), getFragmentManager(),
				getMainScreenMainIconButtons(),
				getMainScreenPixelsAvailable(),
				getQMQuickEvent());
		mMainIconPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mMainIconPager);
		mIndicator.setFillColor(Color.WHITE);
		mIndicator.setPageColor(styleSheet.getNavigationTextColor());
		mIndicator.setStrokeColor(styleSheet.getNavigationTextColor());
	}

	/**
	 * Returns the cached list when present; null means rebuild. Example: with components A (icon,
	 * visible), B (icon, not visible) and one named "Collateral" (icon, visible), the list holds
	 * A's view only and invisibleIcons rises by 2.
	 */
	protected ArrayList<ViewGroup> getMainScreenMainIconButtons() {
		if (mainIconViews != null) {
			return mainIconViews;
		}

		mainIconViews = new ArrayList<ViewGroup>();

		//Create one icon button per component
		int compsSize = getQMQuickEvent().getQMComponents().size();
		for (int i = 0; i < compsSize; i++) {
			QMComponent comp = getQMQuickEvent().getQMComponents().get(i);

			// There are components that are not to be associated with an icon
			if (!TextUtils.isEmpty(comp.getIcon()) && (comp.isVisible())) {

				// Skip components that are flagged visible but get no main screen icon
				if (comp.getName().contains("AddRemoveMySchedule") ||
						comp.getName().contains("Collateral") ||
						comp.getTitle().contains("COMPONENT NAME")) {
					invisibleIcons++;
					continue;
				}
				// Inflated without a parent; the adapter places the views later.
				ViewGroup vg = (ViewGroup) mLayoutInflater.inflate(R.layout.main_icon, null);
				ImageButton iv = (ImageButton) vg.findViewById(R.id.main_icon_image);
				// Components that provide notifications get a badge on their icon, shown only when
				// the text is non-empty, and keep the accessor for later badge updates.
				if (comp instanceof QMNotificationProvider) {
					QMNotificationProvider notificationProvider = (QMNotificationProvider) comp;
					String badgeText = notificationProvider.getNotificationText();
					BadgeAccessor accessor = new BadgeAccessor(getContext(), iv, styleSheet.getNavigationTextColor());
					accessor.setBadgeText(badgeText);
					notificationProvider.setBadgeAccessor(accessor);
					if (!TextUtils.isEmpty(badgeText)) {
						accessor.showBadge();
					} else {
						accessor.hideBadge();
					}
				}

				TextView tv = (TextView) vg.findViewById(R.id.main_icon_name);
				TextUtility.setTextColor(tv, styleSheet.getNavigationTextColor());
				TextUtility.setTextTypeFace(tv, styleSheet.getSansSerifLightTypeface());

				if (comp.getIcon() == null) {
					QL.with(qmContext, this).d("The component ICON IS NULL for the component =" + comp.toString());
				} else if (comp.getIcon().equals("")) {
					QL.with(qmContext, this).d("Icon not found for " + comp.getName());
				} else {
					// Falls back to R.drawable.icon when the named icon is not found.
					Drawable d = DrawableUtility.getDrawable(getContext(), comp.getIcon(), R.drawable.icon, qmQuickEvent.getQMContext());
					if (d != null) {
						iv.setBackgroundDrawable(d);
					}
					tv.setText(comp.getTitle());
					vg.setTag(comp.getTitle());

					// The same listener goes on the container, label and image so a tap anywhere
					// on the icon acts the same.
					View.OnClickListener onClickListener = mMainIconOnClickListener.getMainIconClickListener(comp);
					vg.setOnClickListener(onClickListener);
					tv.setOnClickListener(onClickListener);
					iv.setOnClickListener(onClickListener);
					mainIconViews.add(vg);
				}
			} else {
				invisibleIcons++;
			}
		}

		return mainIconViews;
	}

	/**
	 * Window height minus logo height, minus the indicator height when there are more components
	 * than fit on one page, minus the banner height plus 20. Example: 1920 − 400 − 40 − (100 + 20)
	 * = 1360.
	 */
	private int getMainScreenPixelsAvailable() {

		if (this.mPixelsAvailable != 0) {
			return mPixelsAvailable;
		}

		this.mPixelsAvailable = ActivityUtility.getWindowHeight(getContext()) - getMainLogoHeight();

		// Compares the count of all components, including those that get no icon, against the
		// per-page capacity.
		if (qmQuickEvent.getQMComponents().size() > ActivityUtility.getTotalNumberOfIconsPerPage(getContext())) {
			this.mPixelsAvailable -= mIndicator.getLayoutParams().height;
		} else {
			mIndicator.setVisibility(View.INVISIBLE);
		}

		if (mBannerAdImageView != null) {
			this.mPixelsAvailable -= mBannerAdImageView.getLayoutParams().height + 20;
		}

		return this.mPixelsAvailable;
	}
}
