/*
 * Component for "About the App" whose only real behaviour is opening its content in the shared web
 * activity. Its lifecycle and refresh hooks do nothing, and its detail, search and fragment
 * lookups all return null, so callers must handle null. getMainViewIntent merges the component's
 * standard bundle with web-view options that enable zoom and keep links inside the web view.
 */
package com.dralatix.conference.abouttheapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMWebViewOptions;

public class QMAboutTheAppComponent extends QMComponentBase {

    /**
     * Display name and lookup key returned by the static getters and used to identify this
     * component.
     */
    private static final String COMPONENT_NAME = "About the App";
    private static final String COMPONENT_KEY = "about-the-app";

    public QMAboutTheAppComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }


    @Override
    public void setup(Context context) {
        //nothing here
    }

    @Override
    public void tearDown() {
        //nothing here
    }

    public static String getComponentName() {
        return QMAboutTheAppComponent.COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return QMAboutTheAppComponent.COMPONENT_KEY;
    }

    @Override
    public void refresh() {
        //nothing here
    }

    @Override
    public void refresh(QMCallback callback) {
        //nothing here
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject entity) {
        // No detail intent
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context,QMObject qmObject) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent i = new Intent(context, QMWebActivity.class);
        // The component's standard bundle goes in first, so the web-view options added after it
        // replace any extra with the same key.
        i.putExtras(this.prepareBundle(context));
        Bundle webViewOptions = new QMWebViewOptions()
                .enableZooming(true)
                .openLinksInBrowser(false)
                .build();
        i.putExtras(webViewOptions);
        return i;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // Abouttheapp doesn't have a search view
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle savedInstanceState) {
        // Has no fragment; its only screen is the web activity from getMainViewIntent.
        return null;
    }

}
