/*
 * Opt-in component that serves opt-in data from local storage through two DAOs and from the server
 * through a network helper. setup must run before the DAO-backed methods and getDetailIntent, and
 * onPostSetup before the three network methods, since those fields are only assigned there. After
 * a fetch from the profile page, a usable response opens the details activity with the raw
 * response string in its extras. After login, the response wrapper is handed straight back to the
 * caller. The main view, main fragment and search entry points return null.
 */
package com.dralatix.conference.optin;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.optin.dao.OptInDescriptionDAO;
import com.dralatix.conference.optin.dao.OptInDescriptionDAOImpl;
import com.dralatix.conference.optin.dao.OptInStatementDAOImpl;
import com.dralatix.conference.optin.model.QMOptInDescription;
import com.dralatix.conference.optin.service.OptInNetworkHelper;
import com.dralatix.conference.optin.service.OptInNetworkHelperImpl;
import com.dralatix.conference.optin.service.QPRESTResponseWrapper;
import com.dralatix.conference.optin.view.details.OptInDetailsFragment;
import com.dralatix.conference.optin.view.details.OptInDetailsFragmentActivity;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.Set;

public class QMOptInComponent extends QMComponentBase {

    private static final String COMPONENT_NAME = "Opt-In";
    private static final String COMPONENT_KEY = "opt-in";
    /**
     * Type string reported by getAnalyticComponentType.
     */
    private static final String OPT_IN_COMPONENT_TYPE = "OptIn";

    private OptInDescriptionDAOImpl mOptInDescriptionDAO;
    private OptInStatementDAOImpl mOptInStatementDAO;
    private Context mContext;
    private OptInNetworkHelper mNetworkHelper;

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public QMOptInComponent(Context context, QMQuickEvent event) {
        super(context, event);
    }

    @Override
    public String getAnalyticComponentType() {
        return OPT_IN_COMPONENT_TYPE;
    }

    /**
     * Both refresh overloads do nothing, and the callback variant never calls its callback.
     */
    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    @Override
    public void setup(Context context) {
        // This context is later used by the webservice callback both to build the details intent
        // and to start the activity.
        mContext = context;
        mOptInDescriptionDAO = new OptInDescriptionDAOImpl(getQMQuickEvent()
                .getQMContext(), getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager());
        mOptInStatementDAO = new OptInStatementDAOImpl(getQMQuickEvent()
                .getQMContext(), getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // Needs the quick event component's network manager, and passes this component to the
        // helper, which hands it to its REST base class.
        mNetworkHelper = new OptInNetworkHelperImpl(getQMQuickEvent(), this,
                getQuickEventComponent().getNetworkManager());
    }

    @Override
    public void tearDown() {
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // The description is read from the DAO on every call; its title becomes the
        // "activity_title" extra before invalidate is called on it.
        QMOptInDescription optInDescription = getOptInDescription();
        Intent intent = new Intent(context, OptInDetailsFragmentActivity.class);
        // object may be null, as when the webservice callback asks for this intent.
        Bundle b = prepareBundle(context, object);
        b.putString("activity_title",
                optInDescription.getTitle());
        intent.putExtras(b);
        optInDescription.invalidate();
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context,
            QMObject qmObject) {
        // Unlike getDetailIntent, the fragment gets no title entry, only the prepared bundle.
        QMFragment fragment = new OptInDetailsFragment();
        Bundle bundle = prepareBundle(context, qmObject);
        fragment.setArguments(bundle);
        return fragment;
    }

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

    public QMOptInDescription getOptInDescription() {
        // Builds the description object from the DAO's listing data each time it is called.
        return mOptInDescriptionDAO.init(mOptInDescriptionDAO.getListingData());
    }

    /**
     * Returns the statement DAO's listing data as a Cursor, unchanged.
     */
    public Cursor getOptInStatementList() {
        return mOptInStatementDAO.getListingData();
    }

    public void showOptInDetailsFromMyProfilePage(
            QMCallback<String> callback) {
        mNetworkHelper
                .getOptInFromWebservice(getOptInFromWebserviceCallback(callback));
    }

    public void saveOptInSelection(QMCallback<Boolean> callback, String
            optedInStatement, Set<String> checkedItemsOptIds) {
        // The helper marks the ids in checkedItemsOptIds as opted inside optedInStatement and
        // sends that JSON back with a PUT.
        mNetworkHelper.saveOptInSelection(callback, optedInStatement, checkedItemsOptIds);
    }

    public void showOptInDetailsAfterLogin(QMCallback<QPRESTResponseWrapper> shouldShowOptInPage) {
        mNetworkHelper.getOptInFromWebservice(getHasSeenCallback(shouldShowOptInPage));
    }

    private QMCallback<QPRESTResponseWrapper> getOptInFromWebserviceCallback(
            final QMCallback<String> callback) {
        return new QMCallback<QPRESTResponseWrapper>() {
            @Override
            public void done(QPRESTResponseWrapper responseWrapper,
                             Exception networkManagerException) {
                // The caller is always told done with a null result, error included, before any
                // screen is opened. For example, a 200 response with an empty description is
                // flagged as a bad request, so the caller gets done(null, null) and no activity
                // starts.
                callback.done(null, networkManagerException);
                // responseWrapper is dereferenced only after confirming there is no exception; the
                // helper builds a wrapper for every response it forwards.
                if (networkManagerException == null && responseWrapper.hasValidData() && responseWrapper.getResultString() != null) {
                    Intent intent = getDetailIntent(mContext, null);
                    // A second bundle is merged into the intent's existing extras, adding the
                    // webservice flag and the raw JSON for the details screen to parse.
                    Bundle bundle = prepareBundle(mContext);
                    bundle.putBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_WEBSERVICE, true);
                    bundle.putString(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT,
                            responseWrapper.getResultString());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }

            }
        };
    }

    private QMCallback<QPRESTResponseWrapper> getHasSeenCallback(final QMCallback<QPRESTResponseWrapper> callback) {
        return new QMCallback<QPRESTResponseWrapper>() {
            @Override
            public void done(QPRESTResponseWrapper responseWrapper,
                             Exception networkManagerException) {
                // Passes the wrapper and exception through unchanged, leaving it to the caller to
                // decide whether to show the opt-in page.
                callback.done(responseWrapper, networkManagerException);
            }
        };
    }

    public OptInDescriptionDAO getOptInDescriptionDAO() {
        return mOptInDescriptionDAO;
    }

    /**
     * Returns the concrete DAO type, while the description getter above returns the interface.
     */
    public OptInStatementDAOImpl getOptInStatementDAO() {
        return mOptInStatementDAO;
    }

}
