/*
 * Registers search as a quick-event component whose main screen is a universal search list. Its
 * main-view intent opens the standard list activity with this component's id and the event's app
 * id, and its main fragment is a UniversalSearchFragment built from the prepared extras. It
 * declares the attendees, documents, events, exhibitors and speakers components as dependencies
 * and does no work in setup, teardown or either refresh. It offers no detail intent, detail
 * fragment or search intent. isComponentSearchable lets callers check whether another component
 * may be searched for the current user.
 */
package com.dralatix.conference.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.search.view.UniversalSearchFragment;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashSet;
import java.util.Set;

public class QMSearchComponent extends QMComponentBase {

    public static final String COMPONENT_NAME = "Search";
    private static final String COMPONENT_KEY = "search";

    public QMSearchComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    @Override
    public void setup(Context context) {}

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    public void tearDown() {}

    @Override
    protected Set<String> getDependentComponentKeys() {
        // Builds the dependency keys for the five components named below; being a set, a key added
        // twice would count once.
        Set<String> setOfDependentComponents = new HashSet<String>();
        setOfDependentComponents.add(QMAttendeesComponent.getComponentKey());
        setOfDependentComponents.add(QMDocumentsComponent.getComponentKey());
        setOfDependentComponents.add(QMEventsComponent.getComponentKey());
        setOfDependentComponents.add(QMExhibitorsComponent.getComponentKey());
        setOfDependentComponents.add(QMSpeakersComponent.getComponentKey());
        return setOfDependentComponents;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        // Logs a warning and returns null, so any caller asking for a search detail intent gets
        // nothing to start.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail Intent for Search is currently unsupported. ");
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        // Same as the detail intent: a warning is logged and null is returned in place of a
        // fragment.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Search is currently unsupported. ");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // The intent carries this component's id under component_id and the event's app id under
        // snapEventAppId.
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        // Incoming extras go through prepareBundle before the fragment is created from them.
        Bundle bundle = prepareBundle(extras);
        QMFragment frag = UniversalSearchFragment.newInstance(bundle);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // Returns null: this component provides no search intent of its own.
        return null;
    }

    /**
     * True only when a component is registered under compName and it either needs no login or a
     * user is logged in. An unknown name yields false, and a login-only component becomes
     * searchable only after login.
     */
    public boolean isComponentSearchable(String compName) {
        QMComponent comp = getQMQuickEvent().getQMComponentsByName().get(compName);
        if(comp != null && (!comp.isLoginRequired() || getQMQuickEvent().getQMUserManager().getUserLoggedIn())) {
            return true;
        }
        return false;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }
}
