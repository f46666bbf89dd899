/*
 * Adds a web-view screen to the event framework as a component with no dependencies.
 * getMainViewIntent builds an Intent for QMWebActivity from prepareBundle plus zoom-enabled
 * options. getMainFragment and getCommunityWebviewFragment return a QMWebFragment from a prepared
 * bundle. Refresh and search only log warnings, and the detail hooks return null. onPostSetup
 * builds the network helper that getHTTPHead delegates to, so getHTTPHead must be called after
 * onPostSetup, while the field is still null.
 */
package com.dralatix.conference.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.webview.service.WebNetworkHelper;
import com.dralatix.conference.webview.service.WebNetworkHelperImpl;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMWebViewOptions;
import com.dralatix.utility.TextUtility;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The component provides a basic WebView
 * 
 */
public class QMWebViewComponent extends QMComponentBase {

    /**
     * Returned by getComponentName and reused by getAnalyticsName, so the display name and
     * analytics name always match.
     */
    private static final String COMPONENT_NAME = "WebView";
    private static final String COMPONENT_KEY = "webview";
    /**
     * Null until onPostSetup assigns it; setup leaves it untouched.
     */
    private WebNetworkHelper webNetworkHelper;

    public QMWebViewComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }

    /**
     * Plain english name for the given component 
     * 
     * @return "WebView"
     */
    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    /**
     * Context appropriate component key (Will be unique).
     * 
     * @return webview
     */
    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {

    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // The network manager is taken from the event's shared component, so this helper uses the
        // same manager as the rest of the event.
        NetworkManagerInterface networkManager = getQMQuickEvent().getQuickEventComponent().getNetworkManager();
        webNetworkHelper = new WebNetworkHelperImpl(getQMQuickEvent(),networkManager); 
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // A fresh empty set each call: this component declares no other components it depends on.
        Set<String> dependentComponents = new HashSet<String>();
        return dependentComponents;
    } 

    @Override
    public void tearDown() {

    }

    /** {@inheritDoc} */
    @Override
    public void refresh() {
        QL.with(this.getQMQuickEvent().getQMContext(), this).w("refresh is " +
        "currently unsupported for the WebView Component");
    }

    /** {@inheritDoc} */
    @Override
    public void refresh(QMCallback callback) {
        // Only logs a warning; the callback is never invoked, so a caller waiting on it gets no
        // completion signal.
        QL.with(this.getQMQuickEvent().getQMContext(), this).w("refresh is " +
        "currently unsupported for the WebView Component");
    }

    /** {@inheritDoc} */
    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        // Both detail hooks return null, so callers have to handle a missing detail screen for
        // this component.
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        return null;
    }

    /**
     * Creates an Intent for the QMWebActivity
     *  
     * @return Intent QMWebActivity
     */
    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMWebActivity.class);
        intent.putExtras(this.prepareBundle(context));
        // Added after the prepared bundle, so where a key appears in both, the zoom options' value
        // replaces the prepared one.
        intent.putExtras(new QMWebViewOptions().enableZooming(true).build());
        return intent;
    }

    /** {@inheritDoc} */
    @Override
    public QMFragment getMainFragment(Bundle extras) {
        QMFragment frag = null;
        // A fragment is built only when extras is null, lacks component_url, or holds a
        // component_url that TextUtility.containsUrl rejects; extras whose component_url contains
        // a URL make this return null.
        if(extras==null||!extras.containsKey("component_url")|| !TextUtility.containsUrl(extras.getString("component_url"))){
            Bundle b = prepareBundle(extras);
            frag = QMWebFragment.newInstance(b);
        }
        return frag;
    }
    
    public QMFragment getCommunityWebviewFragment(Bundle extras) {
		Bundle b = prepareBundle(extras);
		// Unlike getMainViewIntent, the options object itself is stored as a Parcelable under
		// QM_WEBVIEW_OPTIONS rather than merged through build(); links stay in the view, zoom is
		// on, and the view hides when offline.
		b.putParcelable(QMBundleKeys.QM_WEBVIEW_OPTIONS, new QMWebViewOptions().openLinksInBrowser(false).enableZooming(true).hideWebViewOffline(true));
		// Built unconditionally, with no component_url check as in getMainFragment.
		QMFragment frag =  QMWebFragment.newInstance(b);
        return frag;
    }

	/** {@inheritDoc} */
	@Override
    public Intent getSearchIntent(Context context) {
		QL.with(this.getQMQuickEvent().getQMContext(), this).w("search is " +
		"unsupported for the WebView Component");
		return null;
	}

	/**
	 * Get the HTTP header for the provided URL.
	 * @return A map of headers.
	 */
    public Map<String, String> getHTTPHead(String url) throws NetworkManagerException {
    	// Throws NullPointerException if called before onPostSetup has created the helper; network
    	// failures surface as NetworkManagerException.
    	return webNetworkHelper.getHTTPHead(url);
    }

    /**
     *	{@inheritDoc}
     */
    @Override
    public String getAnalyticsName() {
        return getComponentName();
    }
}
