/*
 * Settings component for the signed-in user's profile. It declares the attendees component as a
 * dependency. onPostSetup then wires the attendee DAO, the network helper and the
 * shared-preference manager, and the profile and LinkedIn methods need all three. The intent and
 * fragment builders open the my-profile details screen, and each one falls back to a localized
 * title when no title is configured. Saving the profile, uploading the photo and removing the
 * photo are passed to the network helper. A per-app, per-attendee boolean records whether the user
 * declined the LinkedIn install.
 */
package com.dralatix.conference.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.settings.service.SettingsNetworkHelper;
import com.dralatix.conference.settings.service.SettingsNetworkHelperImpl;
import com.dralatix.conference.settings.view.MyProfileViewFragmentHelper;
import com.dralatix.conference.settings.view.details.MyProfileDetailsFragment;
import com.dralatix.conference.settings.view.details.MyProfileDetailsFragmentActivity;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QMSettingsComponent extends QMComponentBase {
	
	public static final String COMPONENT_NAME = "Settings";
	private static final String COMPONENT_KEY = "settings";
	private SettingsNetworkHelper mNetworkHelper;
	private Context mContext;
	private AttendeeDAO mAttendeeDAO;
    protected QMSharedPreferenceManager mSharedPreferenceManager;
    /**
     * Prefix of the preference key built by getLinkedInInstallDeniedKey.
     */
    static final String DENIED_LINKEDIN_INSTALL = "deniedLinkedInInstall";
	
	public QMSettingsComponent(Context context, QMQuickEvent qmQuickEvent) {
		super(context, qmQuickEvent);
		mContext = context;
	}
	
	public static String getComponentName(){
		return COMPONENT_NAME;
	}
	
	public static String getComponentKey(){
		return COMPONENT_KEY;
	}
	
	@Override
	protected Set<String> getDependentComponentKeys(){
		Set<String> setOfDependentComponents = new HashSet<String>();
		setOfDependentComponents.add(QMAttendeesComponent.getComponentKey());
		return setOfDependentComponents;
	}

	@Override
	public void setup(Context context) {
        //no op
	}

	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
		// The attendees component is read from the components map, so it must be registered, or
		// the next line fails.
		QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
		mAttendeeDAO = attendeesComponent.getQPAttendeeDAO();
		QMUserManager userManager = getQMQuickEvent().getQMUserManager();
		// The helper receives the attendee DAO so that removing the photo can also blank the image
		// URLs on the local attendee record.
		mNetworkHelper = new SettingsNetworkHelperImpl(getQMQuickEvent(), userManager, mAttendeeDAO, getQuickEventComponent().getNetworkManager());
        // mSharedPreferenceManager is first set here, so the LinkedIn flag methods need
        // onPostSetup to have run.
        mSharedPreferenceManager = new QMSPManagerImpl(context);
	}

	@Override
	public void tearDown() {
        //no op
	}

	@Override
	public void refresh() {
        //no op
	}

	@Override
	public void refresh(QMCallback callback) {
        //no op
	}
	
	@Override
	public Intent getDetailIntent(Context context,QMObject qmObject) {
		Intent intent = new Intent(context, MyProfileDetailsFragmentActivity.class);
		Bundle bundle =  prepareBundle(context, qmObject);
		// Only the activity variants set activityBackgroundMain; the two fragment variants leave
		// it out.
		bundle.putBoolean("activityBackgroundMain", true);
		String title = getTitle();
		// A configured title that is empty or equals the no-key marker counts as missing. In that
		// case the localized my-profile label is stored under activity_title; otherwise the bundle
		// stays as prepareBundle built it.
		if(TextUtility.isEmpty(title)||"***NO_KEY_DEFINED***".equals(title)){
			bundle.putString("activity_title", getLocaler().getString(L.LABEL_MY_PROFILE_TITLE));
		}
		intent.putExtras(bundle);
		return intent;
	}
	
	@Override
	public QMFragment getDetailFragment(Context context, QMObject qmObject) {
		Bundle bundle = prepareBundle(context, qmObject);
		String title = getTitle();
		if(TextUtility.isEmpty(title)||"***NO_KEY_DEFINED***".equals(title)){
			bundle.putString("activity_title", getLocaler().getString(L.LABEL_MY_PROFILE_TITLE));
		}
		QMFragment fragment = MyProfileDetailsFragment.newInstance(bundle);
		return fragment;
	}
	
	@Override
	public Intent getMainViewIntent(Context context) {
		Intent intent = new Intent(context, MyProfileDetailsFragmentActivity.class);
		// Same title fallback as getDetailIntent, but the bundle is prepared without a QMObject.
		Bundle bundle =  prepareBundle(context);
		bundle.putBoolean("activityBackgroundMain", true);
		String title = getTitle();
		if(TextUtility.isEmpty(title)||"***NO_KEY_DEFINED***".equals(title)){
			bundle.putString("activity_title", getLocaler().getString(L.LABEL_MY_PROFILE_TITLE));
		}
		intent.putExtras(bundle);
		return intent;
	}
	
	@Override
	public QMFragment getMainFragment(Bundle extras) {
		// Builds from the extras passed in rather than from a context.
		Bundle bundle = prepareBundle(extras);
		String title = getTitle();
		if(TextUtility.isEmpty(title)||"***NO_KEY_DEFINED***".equals(title)){
			bundle.putString("activity_title", getLocaler().getString(L.LABEL_MY_PROFILE_TITLE));
		}
		QMFragment frag = MyProfileDetailsFragment.newInstance(bundle);		
		return frag;
	}
	
	@Override
	public Intent getSearchIntent(Context context) {
		// Settings has no search, so callers get a null intent and must handle it.
		QL.with(getQMQuickEvent().getQMContext(), this).d("No Search for Settings");
        return null;
	}


	
	public void saveMyProfile(QMCallback<Boolean> completionCallback, Map<String, String> myProfileInfo, QMCallback<Integer> progressCallback) {
		// Needs mNetworkHelper, which is set in onPostSetup or by setSettingsNetworkHelper.
		mNetworkHelper.saveMyProfile(completionCallback, myProfileInfo, progressCallback);
		
	}
	
	public void updateMyProfilePhoto(QMCallback<String> completionCallback, Context cxt, String uploadUrl, byte[] imageData, Map<String, String> args, QMCallback<Integer> progressCallback) {
		// Returns at once; the uploaded photo's URL comes back through completionCallback.
		mNetworkHelper.uploadMyProfilePhoto(completionCallback, cxt, uploadUrl, imageData, args, progressCallback);

	}

	public void removeMyProfilePhoto(QMCallback<Boolean> completionCallback, QMCallback<Integer> progressCallback) {
		mNetworkHelper.removeMyProfilePhoto(completionCallback, progressCallback);

	}


	@Override
	public QMDetailViewFragmentHelper getDetailFragmentInterface() {
		// The like-minded component is passed to the helper exactly as looked up, with no null
		// check.
		QMLikeMindedComponent likeMindedComponent = (QMLikeMindedComponent) getQMQuickEvent().getQMComponentsByKey().get(QMLikeMindedComponent.getComponentKey());
		QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
		QMUserManager userManager = getQMQuickEvent().getQMUserManager();
		// Builds a new helper on each call, bound to this component and the current user manager.
		MyProfileViewFragmentHelper helper = new MyProfileViewFragmentHelper(mContext, getQMQuickEvent(), this, attendeesComponent, likeMindedComponent, userManager);
		return helper;
	}

    /**
     * If this runs after onPostSetup, the given helper replaces the one built there; if it runs
     * before, onPostSetup overwrites it.
     */
    public void setSettingsNetworkHelper(SettingsNetworkHelper settingsHelper) {
        mNetworkHelper = settingsHelper;
    }

	public String getPhotoUploadURL() {
		 QMAttendeesComponent attendeeComp = (QMAttendeesComponent) getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
		 // Returns an empty string when no attendees component is registered.
		 return attendeeComp != null ? attendeeComp.getPhotoUploadURL() : "";
	}

    /**
     * Returns true if the user has already declined installing LinkedIn for this attendee.
     */
    public boolean getLinkedInInstallDenied(String attendeeId) {
        QMQuickEvent qmQuickEvent = getQMQuickEvent();
        QMContext qmContext = qmQuickEvent.getQMContext();
        String key = getLinkedInInstallDeniedKey(attendeeId);
        // Returns false when the key has never been written.
        return mSharedPreferenceManager.getBooleanSharedPreferences(qmContext, key, false);
    }

    /**
     * Records that the user has declined installing LinkedIn for this attendee.
     */
    public void setLinkedInInstallDenied(String attendeeId) {
        QMQuickEvent qmQuickEvent = getQMQuickEvent();
        QMContext qmContext = qmQuickEvent.getQMContext();
        String key = getLinkedInInstallDeniedKey(attendeeId);
        // Only ever writes true; nothing in this class clears the flag.
        mSharedPreferenceManager.putBooleanSharedPreferences(qmContext, key, true);
    }

    private String getLinkedInInstallDeniedKey(String attendeeId) {
        String appId = getQMQuickEvent().getAppId();
        // For example, app id A1 and attendee 42 give deniedLinkedInInstall_A1_42, so the flag is
        // kept separately for each app and each attendee.
        return DENIED_LINKEDIN_INSTALL + "_" + appId + "_" + attendeeId;
    }

}
