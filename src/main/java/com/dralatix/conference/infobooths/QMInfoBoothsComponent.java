/*
 * Provides the info booth component, which covers a recycler-view list of booths from the DAO,
 * detail screens shown in a web fragment, and beacon alerts that deep-link to a booth. setup has
 * to run before the list, detail-object and beacon paths, because it creates the DAO they all use.
 * List clicks reuse getDetailIntent or getDetailFragment and add the row id under "ID". The
 * booth's publish flag filters visibility, and the remaining list-provider hooks return fixed
 * defaults.
 */
package com.dralatix.conference.infobooths;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.beacons.BeaconsComponent;
import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.service.BeaconEvent;
import com.dralatix.conference.infobooths.adapter.InfoBoothRecyclerViewCursorAdapter;
import com.dralatix.conference.infobooths.dao.InfoBoothDAO;
import com.dralatix.conference.infobooths.dao.InfoBoothDAOImpl;
import com.dralatix.conference.infobooths.model.QMInfoBooth;
import com.dralatix.conference.infobooths.view.details.InfoBoothDetailsActivity;
import com.dralatix.conference.infobooths.view.details.InfoBoothDetailsWebFragment;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Set;

public class QMInfoBoothsComponent extends QMComponentBase implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMInfoBooth>, BeaconsComponent {

	private static final String COMPONENT_NAME = "InfoBooths";
	private static final String COMPONENT_KEY = "info-booths";
	private static final String INFOBOOTH_COMPONENT_TYPE = "InfoBooth";

	/**
	 * Null until setup or setInfoBoothDAO assigns it, yet the list, detail-object and beacon
	 * methods dereference it.
	 */
	private InfoBoothDAO mInfoBoothDAO;

	public static String getComponentName() {
		return COMPONENT_NAME;
	}

	public static String getComponentKey() {
		return COMPONENT_KEY;
	}

	@Override
	public String getAnalyticComponentType() {
		return INFOBOOTH_COMPONENT_TYPE;
	}

	public InfoBoothDAO getInfoBoothDAO() {
		return mInfoBoothDAO;
	}

	public QMInfoBoothsComponent(Context context, QMQuickEvent qmQuickEvent) {
		super(context, qmQuickEvent);
	}

	@Override
	public void setup(Context context) {
		// The DAO is created here rather than in the constructor, bound to the event's locale
		// manager and this component's database manager.
		mInfoBoothDAO = new InfoBoothDAOImpl(getQMQuickEvent().getQMContext(),
				getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
	}

	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
	}

	@Override
	protected Set<String> getDependentComponentKeys() {
		Set<String> dependentComponentKeys = new HashSet<String>();
		// Declares the webview component as the single dependency; booth details are shown in a
		// web fragment.
		dependentComponentKeys.add(QMWebViewComponent.getComponentKey());
		return dependentComponentKeys;
	}

	@Override
	public void tearDown() {
		// no tear down for InfoBooths Component
	}

	@Override
	public void refresh() {
		// no refresh supported
	}

	@Override
	public void refresh(QMCallback callback) {
		// no refresh supported
	}

	@Override
	public Intent getDetailIntent(Context context, QMObject recordObject) {
		Intent detailIntent = new Intent(context, InfoBoothDetailsActivity.class);
		// The localized details title is added after prepareBundle, so every detail intent carries
		// it.
		Bundle bundle = prepareBundle(context, recordObject);
		bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
		detailIntent.putExtras(bundle);
		return detailIntent;

	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject recordObject) {
		Bundle args = prepareBundle(context, recordObject);
		return InfoBoothDetailsWebFragment.newInstance(args);
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		// The main view is the generic list activity, and the list itself comes from this class
		// acting as the recycler-view provider.
		Intent mainViewIntent = new Intent(context, QMStandardListFragmentActivity.class);
		mainViewIntent.putExtras(prepareBundle(context));
		return mainViewIntent;
	}

	@Override
	public QMFragment getMainFragment(Bundle bundle) {
		bundle = prepareBundle(bundle);
		QMFragment fragment = new QMRecyclerViewStandardListFragment<>();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		// Returns null, so callers have to handle a missing search screen.
		QL.with(getQMQuickEvent().getQMContext(), this).w("Search fragment for InfoBooth is currently unsupported. Please use getDetailIntent() instead");
		return null;
	}

	/**
	 * RecyclerViewFragment Interface Implementation
	 */

	public void setInfoBoothDAO(InfoBoothDAO infoBoothDAO) {
		// Replaces the DAO that setup created, and whichever DAO was assigned last is used by
		// every list, detail-object and beacon call.
		this.mInfoBoothDAO = infoBoothDAO;
	}

	public Cursor getListData(Context ctx) {
		return mInfoBoothDAO.getListingData();
	}

	public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context ctx, Cursor cursor) {
		return new InfoBoothRecyclerViewCursorAdapter(ctx, cursor, getQMQuickEvent(), mInfoBoothDAO);
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position,
											 long id, Cursor cursor) {
		// Passes null as the record, so the booth is identified only by the row id put under "ID";
		// for a row id of 42, the intent carries ID=42L.
		Intent detailIntent = getDetailIntent(context, null);
		detailIntent.putExtra("ID", id);
		return detailIntent;
	}

	@Override
	public Fragment getOnListItemClickedFragment(Context context, int position,
												 long id, Cursor cursor) {
		Fragment fragment = getDetailFragment(context, null);
		// Adds the row id, as a long under "ID", to the arguments bundle of the fragment that
		// getDetailFragment built.
		fragment.getArguments().putLong("ID", id);
		return fragment;
	}

	@Override
	public String getListHeaderMessage(Context ctx) {
		// The header message is empty; getListTitle supplies the localized empty-list label,
		// filled in with the component title.
		return "";
	}

	public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
		return new QMRecyclerViewCursorLoaderHelper();
	}

	@Override
	public String getListTitle(Context ctx) {
		return getLocaler().getString(L.LABEL_EMPTY_INFO_BOOTH, getTitle());
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_info_booth;
	}

	@Override
	public boolean providesOptionsMenu() {
		// Reports that an options menu is provided, but the menu callbacks below add no items and
		// handle none, returning false.
		return true;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public void getOnCreateContextMenu(Context ctx, Menu menu, String analyticTargetId) {

	}

	@Override
	public boolean getOnContextItemSelected(Context ctx, MenuItem item, String targetObjectId) {
		return false;
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {

	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
		return false;
	}

	public boolean shouldSendV2Data() {
		return false;
	}

	@Override
	public String getComponentObjectId() {
		return "";
	}

	@Override
	public QMStandardListProvider getListFragmentInterface() {
		// Only the recycler-view provider interface is offered, and the older list provider is
		// null.
		return null;
	}

	@Override
	public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
		return this;
	}

	public QMObject getDetailObject(String targetObjectId) {
		// Loads a booth by its string object id through the DAO, which needs setup to have run
		// first.
		return mInfoBoothDAO.init(targetObjectId);
	}

	@Override
	public BeaconEvent getBeaconEvent(Context context, QMBeaconsComponent beaconsComponent, String objectId, QMComponentNavigator navigator) {
		BeaconEvent beaconEvent = null;
		QMInfoBooth infoBooth = null;

		// A beacon alert is built only when there is a beacons component with messaging enabled.
		// When the event uses login, this component also must not require it; otherwise the method
		// returns null.
		if ((beaconsComponent != null) && (beaconsComponent.isMessagingEnabled())
				&& (!getQMQuickEvent().isFeatureLogin() || !isLoginRequired())) {

			try {

				infoBooth = mInfoBoothDAO.init(objectId);
				// A booth that doesn't exist or isn't active produces no event, so the method
				// returns null for it.
				if(infoBooth.exists() && infoBooth.isActive()){

					// The deep link is created for this component and the booth's object id, so
					// the view intent points at that booth.
					Uri uri = navigator.createDeepLinkUri(this, infoBooth.getObjectId());
					Intent deepLink = new Intent(Intent.ACTION_VIEW, uri);
					deepLink.addCategory("com.dralatix.cepmeetings17");
					beaconEvent = new BeaconEvent(deepLink, "",getQMQuickEvent().
							getLocaler().getString(L.ALERT_INFOBOOTH_MESSAGE, infoBooth.getTitle()));
					beaconEvent.setNotificationSecondaryMessage(getQMQuickEvent().getLocaler().getString(
									L.LABEL_INFOBOOTH_NOTIFICATION_MESSAGE, infoBooth.getTitle()));
					beaconEvent.setTargetObjectId(infoBooth.getObjectId());
					// The follow-up message formats the booth title and this component's name into
					// the localized template.
					String followUpMessage = getLocaler().getString(L.LABEL_INFOBOOTH_FOLLOW_UP_MESSAGE,infoBooth.getTitle(), getName());
					beaconEvent.setFollowUpMessage(followUpMessage);

				}

			}finally{
				// invalidate runs in finally, so the loaded booth is invalidated even if building
				// the event throws.
				if(infoBooth != null){
					infoBooth.invalidate();
				}
			}

		}

		return beaconEvent;
	}

	@Override
	public Boolean isAllowedToDisplayObject(QMObject object) {
		// Default to true
		Boolean visible = true;

		// Objects that are not booths stay visible, while a booth is hidden unless getPublish
		// returns exactly 1, so a value of 0 or 2 both hide it.
		if(object instanceof QMInfoBooth) {
			QMInfoBooth qmInfoBooth = (QMInfoBooth) object;
			if(qmInfoBooth.getPublish() != 1) {
				visible = false;
			}
		}

		return visible;
	}
}
