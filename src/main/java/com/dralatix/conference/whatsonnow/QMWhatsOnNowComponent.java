/*
 * Provides a "what's on now" list of events on top of the events component. setup sets the time
 * interval to 120, and onPostSetup later builds the event DAO and the list provider from the quick
 * event. The list provider and getDetailObject therefore need onPostSetup to have run first.
 * Detail and search screens are taken from the events component, which is why its key is declared
 * as a dependency. The main view is the standard list fragment activity or a WhatsOnListFragment,
 * each given a bundle from prepareBundle.
 */
package com.dralatix.conference.whatsonnow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.whatsonnow.view.WhatsOnListFragment;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashSet;
import java.util.Set;

public class QMWhatsOnNowComponent extends QMComponentBase {

	private static final String COMPONENT_NAME = "WhatsOnNow";
	private static final String COMPONENT_KEY = "whats-on-now";
	/**
	 * Amount added to the current time when querying events. The list provider passes it to
	 * getEventsWhatsOnNow.
	 */
	private int plusTimeInterval;
	/**
	 * Stays null until onPostSetup, or until a subclass calls setEventDAO.
	 */
	private EventDAO mEventDAO;
	private WhatsOnNowStandardListFragmentImpl mListFragmentProvider;

	public QMWhatsOnNowComponent(Context context, QMQuickEvent qmQuickEvent) {
		super(context, qmQuickEvent);
	}

	/**
	 * @see QMComponent
	 */
	public static String getComponentName() {
		return COMPONENT_NAME;
	}

	/**
	 * @see QMComponent
	 */
	public static String getComponentKey() {
		return COMPONENT_KEY;
	}

	/**
	 * @see QMComponent
	 */
	@Override
	public void setup(Context context) {
		// Runs before onPostSetup, so the interval is already set when the DAO and list provider
		// are created.
		setPlusTimeInterval(120);
	}

	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
		// Built here, not in setup, so the quick event's context, locale manager and database
		// manager are used as they are after setup.
		mEventDAO = new EventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
		mListFragmentProvider = new WhatsOnNowStandardListFragmentImpl(this, getQMQuickEvent().getLocaler());
	}

	@Override
	public Set<String> getDependentComponentKeys() {
		Set<String> dependentComponents = new HashSet<String>();
		// The events component is the only dependency, because getDetailIntent, getDetailFragment
		// and getSearchIntent all delegate to it.
		dependentComponents.add(QMEventsComponent.getComponentKey());
		return dependentComponents;
	}

	/**
	 * @see QMComponent
	 */
	@Override
	public void tearDown() {

	}

	/**
	 * @see QMComponent
	 */
	@Override
	public void refresh() {

	}

	/**
	 * @see QMComponent
	 */
	@Override
	public void refresh(QMCallback callback) {

	}

	/**
	 * @see QMComponent
	 */
	@Override
	public Intent getDetailIntent(Context context, QMObject qmObject) {
		// Casts the component looked up by the events key and hands qmObject through unchanged.
		QMEventsComponent eventsComp = (QMEventsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
		Intent intent = eventsComp.getDetailIntent(context, qmObject);
		return intent;
	}

	/**
	 * @see QMComponent
	 */
	@Override
	public QMFragment getDetailFragment(Context context, QMObject qmObject) {
		QMEventsComponent eventsComp = (QMEventsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
		QMFragment fragment = eventsComp.getDetailFragment(context, qmObject);
		return fragment;
	}

	/**
	 * @see QMComponent
	 */
	@Override
	public Intent getMainViewIntent(Context context) {
		Intent intent = new Intent(context, QMStandardListFragmentActivity.class);

		// The extras come from prepareBundle for this context, so the list activity knows what to
		// show.
		intent.putExtras(prepareBundle(context));

		return intent;
	}

	/**
	 * @see QMComponent
	 */
	@Override
	public QMFragment getMainFragment(Bundle extras) {
		// This overload builds the fragment arguments from the incoming extras instead of a
		// context.
		Bundle bundle = prepareBundle(extras);

		QMFragment frag = new WhatsOnListFragment();
		frag.setArguments(bundle);
		return frag;
	}

	/**
	 * @see QMComponent
	 */
	@Override
	public Intent getSearchIntent(Context context) {
		QMEventsComponent eventsComp = (QMEventsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
		Intent intent = eventsComp.getSearchIntent(context);
		return intent;
	}

	/**
	 * Sets the interval to add to the current time when searching for whats on now events 
	 * @param interval
	 */
	protected void setPlusTimeInterval(int interval){
		plusTimeInterval = interval;
	}
	
	/**
	 * @return the interval added to the current time when searching for whats on now events
	 */
	public int getPlusTimeInterval(){
		return plusTimeInterval;
	}
	
	@Override
	public QMStandardListProvider getListFragmentInterface() {
		return mListFragmentProvider;
	}
	
	@Override
	public QMObject getDetailObject(String id) {
		// Loads the event with this id through the DAO, so the DAO must already exist from
		// onPostSetup or setEventDAO.
		return mEventDAO.init(id);
	}

	/**
	 * The list provider reads the DAO through getEventDAO on every query, so a DAO set here is
	 * also used by the list.
	 */
	protected void setEventDAO(EventDAO mEventDAO) {
		this.mEventDAO = mEventDAO;
	}
	
	protected EventDAO getEventDAO() {
		return mEventDAO;
	}
	
}
