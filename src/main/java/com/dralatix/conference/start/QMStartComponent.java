/*
 * Start component, registered under the name "Start", that decides which home activity an event
 * opens with: MainDrawerActivity or MainEventActivity, which shows the main icons. setup must run
 * before getMainViewIntent, because setup creates the shared-preference manager that
 * getMainViewIntent reads. Detail requests also go to the drawer intent. The fragment and search
 * lookups return null, and refresh and tearDown do nothing.
 */
package com.dralatix.conference.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drabevan.sdkui.R;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.search.QMSearchComponent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class QMStartComponent extends QMComponentBase{

	QMSharedPreferenceManager mSharedPreferenceManager;
	
	
	public static final String getComponentName(){
		return "Start";
	}
	
	public QMStartComponent(Context context, QMQuickEvent qmQuickEvent){
		super(context, qmQuickEvent);
	}

	@Override
	public String getTitle() {
		return "";
	}
	
    @Override
    protected Set<String> getDependentComponentKeys(){
    	Set<String> dependentNames = new HashSet<String>();
    	dependentNames.add(QMBannerAdsComponent.getComponentKey());
    	dependentNames.add(QMLogonComponent.getComponentKey());
    	dependentNames.add(QMPushMessagingComponent.getComponentKey());
    	dependentNames.add(QMSearchComponent.getComponentKey());
    	dependentNames.add(QMSettingsComponent.getComponentKey());
    	dependentNames.add(QMWebViewComponent.getComponentKey());
    	return dependentNames;
    }

	@Override
	public void setup(Context mContext) {
		setName(getComponentName());
        // The preference manager comes from the context given to setup. Until setup has run it is
        // null, and getMainViewIntent cannot read it.
        mSharedPreferenceManager = new QMSPManagerImpl(mContext);
	}
	
    @Override
    public void onPostSetup(Context context){
    	super.onPostSetup(context);
    }

	@Override
	public void tearDown() {
	}
	
	@Override
	public void refresh(){
	}

	@Override
	public void refresh(QMCallback callback){}

	@Override
	public Intent getDetailIntent(Context context, QMObject object) {
		// The object is ignored, so any detail request opens the drawer home screen.
		return getMainDrawerIntent(context);
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject object) {
		return null;
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		// Developer override that defaults to false. When it is true, the drawer is chosen no
		// matter how the container is configured.
		final boolean showDrawer = mSharedPreferenceManager.getBooleanSharedPreferences("settingDev_showDrawerMainEvent", false);


		QMHomeScreenContainer container = null;
		// The container at the main position sets the default home screen from the event's
		// configuration.
		container = getQMQuickEvent().getHomeScreenContainerByPosition(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE.main);

		boolean applicationXMLSettingToShowDrawer = false;
		if(container != null){
			// nineIcon keeps the icon screen, while component and none pick the drawer. Any other
			// type leaves the flag false, the same as a missing container.
			if(container.getContainerType().equals(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.nineIcon)){
				//main event opens with main icons
				applicationXMLSettingToShowDrawer = false;
			}
			else if(container.getContainerType().equals(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.component)){
				//main event opens with the drawer
				applicationXMLSettingToShowDrawer = true;
			}else if(container.getContainerType().equals(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.none)){
				//main event opens with the drawer
				applicationXMLSettingToShowDrawer = true;
			}
		}else{
			applicationXMLSettingToShowDrawer = false;
		}

		// Checks run in order: developer override, then container type or the disable9icon
		// resource. The icon screen is chosen only when all three are false. Example: override
		// false and container type component gives the drawer intent.
		final Intent intent = showDrawer ? getMainDrawerIntent(context) :
			(applicationXMLSettingToShowDrawer || context.getResources().getBoolean(R.bool.disable9icon) ?
					getMainDrawerIntent(context) :
					getMain9IconIntent(context));

		return intent;
	}

	@Override
	public QMFragment getMainFragment(Bundle arguments) {
		return null;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		return null;
	}

	public Intent getMain9IconIntent(Context context){
		Intent intent = new Intent(context, MainEventActivity.class);
        Bundle intentBundle = prepareBundle(context);
        // Only the icon screen's bundle gets fragmentIgnoreBackground set to true, on top of the
        // shared bundle from prepareBundle.
        intentBundle.putBoolean("fragmentIgnoreBackground", true);
        intent.putExtras(intentBundle);
        return intent;
	}

	public Intent getMainDrawerIntent(Context context){
        Intent intent = new Intent(context, MainDrawerActivity.class);
        Bundle intentBundle = prepareBundle(context);
        intent.putExtras(intentBundle);
        return intent;
	}

	@Override
	public String getAnalyticsName(){
		return "Home";
	}
}
