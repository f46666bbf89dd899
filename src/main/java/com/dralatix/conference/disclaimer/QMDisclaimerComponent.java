/*
 * Plugs the disclaimer into the component framework. After setup it builds the disclaimer DAO and
 * a network helper that refreshes the stored disclaimer from the server. It opens the disclaimer
 * as a detail activity or fragment. Each detail entry point loads the active disclaimer, takes its
 * title or falls back to the component title, and invalidates the loaded object before returning.
 * There is no main or search screen. Whether the user has accepted is kept as a boolean in the
 * event's shared preferences.
 */
package com.dralatix.conference.disclaimer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.disclaimer.dao.DisclaimerDAO;
import com.dralatix.conference.disclaimer.dao.DisclaimerDAOImpl;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.conference.disclaimer.service.DisclaimerNetworkHelper;
import com.dralatix.conference.disclaimer.service.DisclaimerNetworkHelperImpl;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragment;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class QMDisclaimerComponent extends QMComponentBase {

    private static final String COMPONENT_NAME = "Disclaimer";
    private static final String COMPONENT_KEY = "disclaimer";

    /**
     * Shared-preferences key for the acceptance flag; the fragment's accept button sets it to
     * true.
     */
    private static final String SP_HAS_SEEN_DISCLAIMER = "hasSeenDisclaimer";

    private static final String DISCLAIMER_COMPONENT_TYPE = "Disclaimer";

    private DisclaimerDAO mDisclaimerDAO;

    private DisclaimerNetworkHelper mNetworkHelper;

    private NetworkManagerInterface networkManager;

    public QMDisclaimerComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public String getAnalyticComponentType() {
        return DISCLAIMER_COMPONENT_TYPE;
    }

    @Override
    public void setup(Context context) {

    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // The DAO must exist before the network helper is built, because the helper's constructor
        // copies it through getDisclaimerDAO(); reversing these lines would leave the helper with
        // a null DAO.
        mDisclaimerDAO = new DisclaimerDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        networkManager = getQuickEventComponent().getNetworkManager();
        mNetworkHelper = new DisclaimerNetworkHelperImpl(getQMQuickEvent(), this, networkManager);
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
        // With a null callback the downloaded disclaimer is still parsed and saved, but nobody is
        // told the outcome.
        mNetworkHelper.getDisclaimer(null);
    }

    @Override
    public void refresh(QMCallback callback) {
        mNetworkHelper.getDisclaimer(callback);
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        QMDisclaimer disclaimer = getActiveDisclaimer();
        String disclaimerTitle = disclaimer.getTitle();
        // An empty or missing stored title falls back to the component's own title.
        if(TextUtility.isEmpty(disclaimerTitle)){
            disclaimerTitle = getTitle();
        }

        Intent intent = new Intent(context, DisclaimerDetailsFragmentActivity.class);
        // Unlike the container and fragment paths, this bundle is prepared without the passed
        // object.
        Bundle extras = prepareBundle(context);
        extras.putString("activity_title", disclaimerTitle);
        intent.putExtras(extras);
        // Invalidated once the title has been read; the details screen loads the disclaimer again
        // itself.
        disclaimer.invalidate();
        return intent;
    }

    public Intent getContainerDetailIntent(Context context, QMObject qmObject){
        QMDisclaimer disclaimer = getActiveDisclaimer();
        String disclaimerTitle = disclaimer.getTitle();
        if(TextUtility.isEmpty(disclaimerTitle)){
            disclaimerTitle = getTitle();
        }

        Intent intent = new Intent(context, DisclaimerDetailsFragmentActivity.class);
        Bundle extras = prepareBundle(context, qmObject);
        extras.putString("activity_title", disclaimerTitle);
        // The fragment reads this flag: when an event was chosen at start and a container event is
        // enabled, it shows only the accept button, and with a transparent theme it uses a blurred
        // container background instead of default styling.
        extras.putBoolean("containerDisclaimer", true);
        intent.putExtras(extras);
        disclaimer.invalidate();
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QMDisclaimer disclaimer = getActiveDisclaimer();
        String disclaimerTitle = disclaimer.getTitle();
        if(TextUtility.isEmpty(disclaimerTitle)) {
            disclaimerTitle = getTitle();
        }
        QMFragment fragment = new DisclaimerDetailsFragment();
        Bundle extras = prepareBundle(context, qmObject);
        extras.putString("activity_title", disclaimerTitle);
        // The fragment gets the same title extra as the activity path but no container flag, so it
        // behaves as a normal disclaimer.
        fragment.setArguments(extras);
        disclaimer.invalidate();
        return fragment;
    }

    /**
     * This component has no main view, main fragment or search view; all three return null.
     */
    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    /**
     * Initialises a disclaimer from the DAO's listing data; callers here invalidate the returned
     * object once they have read what they need.
     */
    public QMDisclaimer getActiveDisclaimer(){
       return mDisclaimerDAO.init(mDisclaimerDAO.getListingData());
    }

    public boolean getUserHasSeenDisclaimer() {
        return getQMQuickEvent().getEventSharedPreferences().getBooleanValue(SP_HAS_SEEN_DISCLAIMER);
    }

    /**
     * Passing false is the only way this class clears the flag again.
     */
    public void setUserHasSeenDisclaimer(boolean flag) {
        getQMQuickEvent().getEventSharedPreferences().setBooleanValue(SP_HAS_SEEN_DISCLAIMER, flag);
    }

    public DisclaimerDAO getDisclaimerDAO() {
        return mDisclaimerDAO;
    }

    /**
     * Replacing the DAO after onPostSetup does not reach the network helper, which kept its own
     * reference at construction.
     */
    public void setDisclaimerDAO(DisclaimerDAO disclaimerDAO) {
        mDisclaimerDAO = disclaimerDAO;
    }
}
