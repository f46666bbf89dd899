/*
 * Plugs Session QA into the component framework. It builds the main, detail and search intents and
 * acts as its own list provider. The list shows events that have Session QA, read through the
 * EventDAO that onPostSetup takes from the events component, which is declared as a dependency for
 * that reason. onPostSetup also builds the network helper used by sendSessionQA, so list loading
 * and sending both need it to have run. setup registers on the event bus and tearDown unregisters.
 * showSessionQADialog needs setFragmentManager to have been called first.
 */
package com.dralatix.conference.sessionqa;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.events.view.details.EventDetailsSessionQADialogFragment;
import com.dralatix.conference.sessionqa.service.SessionQANetworkHelper;
import com.dralatix.conference.sessionqa.service.SessionQANetworkHelperImpl;
import com.dralatix.conference.sessionqa.view.SessionQAListFragment;
import com.dralatix.conference.sessionqa.view.details.SessionQADetailsActivity;
import com.dralatix.conference.sessionqa.view.search.SessionQASearchActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.SessionQAWidgetCursorAdapter;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Set;

public class QMSessionQAComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor>{
	private static final String COMPONENT_KEY = "sessionqa";
	private static final String SESSIONQA_COMPONENT_TYPE = "SessionQA";

	public static final String COMPONENT_NAME = "Session QA";

    private Context mContext;

	private SessionQANetworkHelper mNetworkHelper;
	private EventDAO mEventDAO;
	/**
	 * Supplied only by setFragmentManager and read by showSessionQADialog.
	 */
	private FragmentManager mFragmentManager;

	public QMSessionQAComponent(Context context, QMQuickEvent event) {
		super(context, event);
	}

	public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public String getAnalyticComponentType(){
        return SESSIONQA_COMPONENT_TYPE;
    }

	@Override
	public void setup(Context context) {
        mContext = context;
		// tearDown undoes this registration.
		QMEventBus.getInstance().register(this);

	}

    @Override
    public void onPostSetup(Context context){
        super.onPostSetup(context);
        //Initialize event specific data access objects
        QMEventsComponent eventsComponent = ((QMEventsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey()));
        // When no events component is present, mEventDAO stays null unless setEventDAO supplies
        // one.
        if(eventsComponent != null){
            mEventDAO = eventsComponent.getEventDAO();
        }
		// Wraps the event's network manager; sendSessionQA delegates to it.
		mNetworkHelper = new SessionQANetworkHelperImpl(getQMQuickEvent(), getQuickEventComponent().getNetworkManager());
    }

    @Override
    protected Set<String> getDependentComponentKeys(){
        Set<String> dependentComponents = new HashSet<>();
        // The only dependency is the events component, whose DAO onPostSetup reads.
        dependentComponents.add(QMEventsComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
	public void tearDown() {
		QMEventBus.getInstance().unregister(this);
	}

	@Override
	public void refresh() {
		// Session QA doesn't retrieve any data itself; its data comes
		// from the Events component
	}

	@Override
	public void refresh(QMCallback callback) {
	}

	@Override
	public Intent getDetailIntent(Context context, QMObject QMObject) {
		Intent intent = new Intent(context, SessionQADetailsActivity.class);
		Bundle bundle = prepareBundle(context, QMObject);
        // Every detail screen opened through this method gets the localized Session QA title.
        bundle.putString("activity_title", getLocaler()
                .getString(L.LABEL_SESSION_QA_TITLE));
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject QMObject) {
        // No fragment form exists: callers get null after a logged warning and must use
        // getDetailIntent.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Session QA is currently unsupported. Please use getDetailIntent() instead");
        return null;
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		Intent intent = new Intent(context,
		QMStandardListFragmentActivity.class);
        intent.putExtras(prepareBundle(context));
        return intent;
	}

    @Override
    public QMFragment getMainFragment(Bundle arguments) {
        Bundle bundle = prepareBundle(arguments);
        QMFragment frag = new SessionQAListFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
	public Intent getSearchIntent(Context context) {
		Intent intent = new Intent(context, SessionQASearchActivity.class);
        Bundle bundle = prepareBundle(context);
        intent.putExtras(bundle);
		// The search screen opens without a transition animation.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		return intent;
	}
	
	public void sendSessionQA(QMCallback<Boolean> uiCallBack, String eventId,
			String questionText, QMCallback<Integer> queueCallback) {
		// Both callbacks are passed to the helper unchanged.
		mNetworkHelper.sendSessionQA(uiCallBack, eventId, questionText, queueCallback);
	}

	@Override
	public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		return new CursorListLoaderHelperImpl2();
	}
	
	@Override
	public Cursor getListData(Context ctx) {
		// Rows come from the events DAO ordered by title; the id of a clicked row is treated as an
		// event id in getOnListItemClickedIntent.
		return mEventDAO.getEventsListWithSessionQAOrderByTitle();
	}

	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
		QMQuickEvent qmQuickEvent = getQMQuickEvent();

		QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();

		return new SessionQAWidgetCursorAdapter(ctx, data, qmQuickEvent, styleSheet, mEventDAO);
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
		//get the corresponding session details screen for this list item
		Intent intent = getDetailIntent(context, null);
		
		//put the Session as the current event
		Bundle bundle = prepareBundle(context);
		// The clicked row's id is stored under "ID" and also used below to load the event.
		bundle.putLong("ID", id);
		
		QMEvent qmEvent = mEventDAO.init(id);
		//set the title to the session's title
		if(qmEvent.exists()){
			String eventName = qmEvent.getTitle();
	        bundle.putString("activity_title", eventName);
		}
		// Releases the loaded event whether or not it existed.
		qmEvent.invalidate();
		
		//set the extras and return
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor data) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Session QA is currently unsupported. Please use getDetailIntent() instead");
		return null;
	}
	
	@Override
	public String getListHeaderMessage(Context ctx) {
		// Localized empty-list text, filled with the component's title.
		return getLocaler().getString(L.LABEL_EMPTY_SESSION_QA_MESSAGE, getTitle());
	}

	@Override
	public String getListTitle(Context ctx) {
		return null;
	}
	
	@Override
	public int getPlaceholderResourceId() {
		return 0;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor data) {
		return false;
	}

	@Override
	public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
		
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
		inflater.inflate(R.menu.list_standard_menu, menu);
		
	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
		// Only the search item yields true; every other item id returns false.
		boolean didSearch = false;
		
		switch (item.getItemId()) {
	
		case R.id.search:
			didSearch = true;
			break;
		}
		
		return didSearch;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		mFragmentManager = fragmentManager;
	}

	@Override
	public QMStandardListProvider getListFragmentInterface() {
		return this;
	}

	public void setEventDAO(EventDAO eventDAO) {
		mEventDAO = eventDAO;
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	public void showSessionQADialog(long corrspondingId) {
		Bundle bundle = prepareBundle();
		bundle.putLong("ID", corrspondingId);
		// The dialog gets a fresh bundle with the event id under "ID" and a null first argument.
		EventDetailsSessionQADialogFragment mDialog = EventDetailsSessionQADialogFragment.newInstance(null, bundle);
		
		// Shown with an empty tag through the fragment manager supplied by setFragmentManager.
		mDialog.show(mFragmentManager, "");
		
	}

}
