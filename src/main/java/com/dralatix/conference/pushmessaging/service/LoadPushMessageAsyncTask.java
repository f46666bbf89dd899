/*
 * Loads push messages off the UI thread and then shows them in a list. doInBackground gathers
 * messages from the container event's push component and then from every event row in the
 * container's listing cursor. onPostExecute, on the UI thread, refills the caller's list in place,
 * shows or hides the empty view, and asks the adapter to sort and refresh. The Context is held
 * only weakly, and each event loaded for the loop is torn down right after its messages are
 * copied.
 */
package com.dralatix.conference.pushmessaging.service;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.pushmessaging.adapter.PushMessageAdapter;
import com.dralatix.conference.pushmessaging.model.QMPushMessage;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The background result is a fresh list, so the shared mPushMessageList is only changed in
 * onPostExecute, on the UI thread.
 */
public class LoadPushMessageAsyncTask extends AsyncTask<Void,Void,List<QMPushMessage>> {
	
	private final static String TAG = LoadPushMessageAsyncTask.class.getSimpleName();
	
	/**
	 * A weak reference lets the Context be collected while the task runs; if it is gone, the
	 * per-event messages and the empty-view toggle are skipped.
	 */
	private WeakReference<Context> mContextRef;
	private QMMultiEventManager mMultiEventManager;
	private QMQuickEvent mContainerQuickEvent;
	private List<QMPushMessage> mPushMessageList;
	private PushMessageAdapter mPushMessageAdapter;
	
	
	public LoadPushMessageAsyncTask(Context context, QMMultiEventManager multiEventManager, QMQuickEvent containerQuickEvent, List<QMPushMessage> pushMessageList, PushMessageAdapter pushMessageAdapter) {
		mContextRef = new WeakReference<>(context);
		mMultiEventManager = multiEventManager;
		mContainerQuickEvent = containerQuickEvent;
		mPushMessageList = pushMessageList;
		mPushMessageAdapter = pushMessageAdapter;
		
	}
	
	@Override
	protected List<QMPushMessage> doInBackground(Void... params) {
		// Container messages are added first and per-event messages after them; the final order
		// comes from the adapter's sortData in onPostExecute.
		List<QMPushMessage> pushMessages = new ArrayList<>();
		pushMessages.addAll(getContainerNotifications());
		pushMessages.addAll(getQuickEventNotifications());
		return pushMessages;
	}
	
	@Override
	protected void onPostExecute(List<QMPushMessage> pushMessages) {
		// Clearing and then adding replaces the list's contents without replacing the list object
		// that the adapter was given.
		mPushMessageList.clear();
		mPushMessageList.addAll(pushMessages);
		// The empty flag is read after the refill; for example, zero messages from both sources
		// make the empty_container view visible.
		toggleEmptyListMessage(mPushMessageList.isEmpty());
		mPushMessageAdapter.sortData();
		mPushMessageAdapter.notifyDataSetChanged();
	}
	
	private List<QMPushMessage> getContainerNotifications(){
		List<QMPushMessage> list = new ArrayList<>();
		// The push component is looked up by key; if the container has none, the result is an
		// empty list, not an error.
		QMPushMessagingComponent pushMessagingComponent = (QMPushMessagingComponent) mContainerQuickEvent.getQMComponentsByKey().get(QMPushMessagingComponent.getComponentKey());
		if(pushMessagingComponent != null){
			list.addAll(pushMessagingComponent.getPushMessageDAO(mContainerQuickEvent).getPushMessageList());
		}
		return list;
	}

	private List<QMPushMessage> getQuickEventNotifications(){
		List<QMPushMessage> list = new ArrayList<>();
		Context context = mContextRef.get();
		// The container component is looked up by name and the push component by key; if the
		// Context or either component is missing, the whole loop is skipped.
		QMContainerComponent containerComponent = (QMContainerComponent) mContainerQuickEvent.getQMComponentsByName().get(QMContainerComponent.getComponentName());
		QMPushMessagingComponent pushMessagingComponent = (QMPushMessagingComponent) mContainerQuickEvent.getQMComponentsByKey().get(QMPushMessagingComponent.getComponentKey());
		if(context != null && containerComponent != null && pushMessagingComponent != null){
			MyContainerQuickEventDAOImpl myEventDAO = new MyContainerQuickEventDAOImpl(context, mContainerQuickEvent.getQMContext(), mContainerQuickEvent.getQMEventLocaleManager(), mContainerQuickEvent.getDatabaseManager());
			Cursor cursor = myEventDAO.getListingData();
			// On an empty cursor moveToFirst returns false, so no event is loaded, and the cursor
			// is still closed below.
			if(cursor.moveToFirst()) {
				while(!cursor.isAfterLast()){
					String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
					// Each listing row gives only a uuid; the app id is derived from it, and both
					// together form the QMContext used to load that event.
					String appId = containerComponent.getAppIdFromUUID(uuid);
					QMQuickEvent event = mMultiEventManager.loadQuickEvent(context, new QMContext(appId, uuid));
					list.addAll(pushMessagingComponent.getPushMessageDAO(event).getPushMessageList());
					// Each loaded event is torn down right after its messages are copied, so only
					// one extra event is held open at a time; it leaves the manager too, whose next
					// load would tear it down again.
					event.tearDown();
					mMultiEventManager.removeQuickEvent(appId);
					// Moves to the next row so that isAfterLast eventually ends the loop.
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return list;
	}

	
	/**
	 * Visible maps to View.VISIBLE and hidden to View.INVISIBLE, so the empty view keeps its
	 * layout space when hidden.
	 */
	private void toggleEmptyListMessage(boolean visible){
		Context context = mContextRef.get();
		// Only a FragmentActivity is searched for empty_container; any other Context leaves the
		// view unchanged.
		if(context != null && context instanceof FragmentActivity){
			TextUtility.setViewVisibility(((FragmentActivity)context).findViewById(R.id.empty_container), visible ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
