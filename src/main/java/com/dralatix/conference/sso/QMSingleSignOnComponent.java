/*
 * Builds the intent that shows the sign-on web page and supplies no data of its own. setup,
 * tearDown and both refresh methods do nothing beyond logging, and every detail, search and
 * fragment hook returns null. getMainViewIntent is the only way in: it layers the component
 * bundle, the default web-view options and the cookie-parse flag onto one intent for
 * QMWebActivity.
 */
package com.dralatix.conference.sso;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.utility.QMWebViewOptions;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Single sign-on: when configured it replaces the logon screen (QMUserManager.getLogOnView). Its
 * main view is the organiser's identity provider page (the component's url) in a web view that
 * watches for the SSO cookie and returns the user's name id and token as its result
 * (QMWebSSOFragment).
 */
public class QMSingleSignOnComponent extends QMComponentBase {

    private static final String COMPONENT_NAME = "Single Sign-On";
    private static final String COMPONENT_KEY = "sso";

    public QMSingleSignOnComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {

    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {
        // Logs a warning instead of throwing.
        QL.with(this.getQMQuickEvent().getQMContext(), this).w("refresh is not supported by the Single Sign-On Component");
    }

    @Override
    public void refresh(QMCallback callback) {
        // The callback is never invoked, so a caller waiting on it gets no reply.
        QL.with(this.getQMQuickEvent().getQMContext(), this).w("refresh is not supported by the Single Sign-On Component");
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        return null;
    }

    /**
     * The web view opens the component's url in the app (no custom tab) and parses the SSO cookie.
     */
    @Override
    public Intent getMainViewIntent(Context context) {
        // Extras are added in order, so a key from the web-view options replaces the same key from
        // prepareBundle, and the cookie flag is set last.
        Intent intent = new Intent(context, QMWebActivity.class);
        intent.putExtras(this.prepareBundle(context));
        intent.putExtras(new QMWebViewOptions().build());
        intent.putExtra(QMBundleKeys.SSO_LOGON_PARSE_COOKIE, true);
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // There is no fragment form; only the activity intent opens the page.
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }
}
