/*
 * Declares a component with no content of its own that shows other components as tabs. Its main
 * view is CommunityViewPagerActivity, or CommunityViewPagerFragment when embedded, and each is
 * given a bundle from prepareBundle. It names the logon, web-view and Twitter components as its
 * dependencies. Refresh, search and detail requests only log a warning, and the detail and search
 * methods return null, so callers must expect null from them.
 */
package com.dralatix.conference.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.community.view.CommunityViewPagerActivity;
import com.dralatix.conference.community.view.CommunityViewPagerFragment;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashSet;
import java.util.Set;

public class QMCommunityComponent extends QMComponentBase {

    private static final String COMPONENT_NAME = "Community";
    private static final String COMPONENT_KEY = "community";

    public QMCommunityComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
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
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    /**
     * A new set is built on each call, so a caller can change the returned set without affecting
     * later calls.
     */
    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMLogonComponent.getComponentKey());
        dependentComponents.add(QMWebViewComponent.getComponentKey());
        dependentComponents.add(QMTwitterComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Community Component");
    }

    @Override
    public void refresh(QMCallback refreshCallback) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Community Component");
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject entity) {
        QL.with(getQMQuickEvent().getQMContext(), this)
                .w("getDetailIntent is supported by the individual comopnents and not the community component.");
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject entity) {
        QL.with(getQMQuickEvent().getQMContext(), this)
                .w("getDetailFragment is supported by the individual comopnents and not the community component.");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // Activity route: the prepared bundle goes in as extras. CommunityViewPagerActivity then
        // builds its page by calling getMainFragment with null arguments.
        Intent mIntent = new Intent(context, CommunityViewPagerActivity.class);
        Bundle extrasBundle = prepareBundle(context);
        mIntent.putExtras(extrasBundle);
        return mIntent;
    }

    @Override
    public QMFragment getMainFragment(Bundle fragmentArgs) {
        // Embedded route: fragmentArgs go through prepareBundle, and newInstance sets arguments
        // only when the resulting bundle is non-null.
        Bundle extrasBundle = prepareBundle(fragmentArgs);
        QMFragment frag = CommunityViewPagerFragment.newInstance(extrasBundle);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("search is unsupported for the Community Component");
        return null;
    }
}
