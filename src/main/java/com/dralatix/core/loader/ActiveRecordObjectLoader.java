/*
 * Loads data in the background through a QMCustomLoaderQuery, keeps the last delivered result, and
 * posts loading, complete and cancel codes to the supplied Handler. When a content observer is
 * given, the loader joins the event bus on start, turns matching table-change events into
 * onContentChanged, and leaves the bus on reset. On each start it reloads after a content change,
 * when nothing is cached, or when the helper reports no rows, and otherwise redelivers the cached
 * result.
 */
package com.dralatix.core.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.AsyncTaskLoader;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.helper.BaseLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.squareup.otto.Subscribe;

/**
 * Base object loader that allows for updates to the data being returned by the loader.
 * 
 *
 * @param <Data>
 */
public class ActiveRecordObjectLoader<Data>
              extends AsyncTaskLoader<Data> implements ActiveRecordLoaderQuery<Data> {
	
	 /**
	  * Status codes sent to the handler as Message.what.
	  */
	 public final static int LOADER_STATUS_COMPLETE = 24;
	 public final static int LOADER_STATUS_LOADING = 23;
	 public final static int LOADER_STATUS_CANCEL = 25;
	 
	 private static final String TAG = ActiveRecordObjectLoader.class.getName();
	 
	 private Data mObject;
	 private QMCustomLoaderQuery<Data> customLoaderQuery;
	 private Handler mHandler;
	 private LoaderContentObserver contentObserver;
	 private BaseLoaderHelper mQueryHelper;
	 /**
	  * Prevents a second registration, because onStartLoading runs again each time the loader is
	  * started.
	  */
	 boolean hasRegisteredForBus = false;
     QMContext mQMContext;
	 
	 public ActiveRecordObjectLoader(Context context, QMContext qmContext, QMCustomLoaderQuery<Data> customLoaderQuery, BaseLoaderHelper queryHelper, Handler handler, LoaderContentObserver contentObserver) {
		     super(context);
	         this.customLoaderQuery = customLoaderQuery;
			mHandler = handler;
			mQueryHelper = queryHelper;
			this.contentObserver = contentObserver;
			mQMContext = qmContext;
	 }
	 
	 public ActiveRecordObjectLoader(Context context, QMContext qmContext, QMCustomLoaderQuery<Data> customLoaderQuery, BaseLoaderHelper queryHelper, Handler handler) {
		 this(context, qmContext, customLoaderQuery, queryHelper, handler, null);
	 }

	 @Override
	 protected void onStartLoading() {
		 super.onStartLoading();
		 if(contentObserver != null && !hasRegisteredForBus){
			 QMEventBus.getInstance().register(this);
			 hasRegisteredForBus = true;
		 }
        /**
    	 * Reload when the content has changed. Otherwise re-use
    	 * the previous results if the helper still holds data,
    	 * and force a load when there is nothing to show.
    	 */
        if (takeContentChanged()) {
        	forceLoad();
 		} else if(mObject != null){
			 // For example, a cached result with a helper size of 0 means the adapter was emptied,
			 // so the data is queried again instead of being redelivered.
			 int size = mQueryHelper.getSize();
			 if(size > 0){
				 deliverResult(mObject);
			 }else{
				 forceLoad();
			 }
		 } else {
			 forceLoad();
		 }
	 }

	  @Override
	  public Data loadInBackground() {
		  // Sent from the background thread; the Handler delivers it on its own looper.
		  sendHandlerMessage(LOADER_STATUS_LOADING);
		  return query();
	  }
	  
	  
		/* Runs on the UI thread */
	  @Override
	  public void deliverResult(Data object) {
		  super.deliverResult(object);
		  if (object != mObject) {	
		     mObject = object;
		  }
		  // COMPLETE is also sent when onStartLoading redelivers a cached result, not only after a
		  // fresh query.
		  sendHandlerMessage(LOADER_STATUS_COMPLETE);
	  }
	  
	/**
	 * Handles a canceled load.
	 */
	@Override public void onCanceled(Data algo) {
		super.onCanceled(algo);
	    // Notify the handler that the load was canceled.
	    sendHandlerMessage(LOADER_STATUS_CANCEL, algo);
	}

	  @Override
	  public Data query() {
		  // Returns null when no query was given or when the query throws; the exception is
		  // logged, not rethrown.
		  Data toReturn = null;
		  if(customLoaderQuery != null){
			  try{
				  toReturn = customLoaderQuery.getLoaderContents();
			  }catch(Exception e){
	        		QL.with(mQMContext, this).e("Could not load contents from the customLoaderQuery: "+e.getMessage());
	        	}
		  }else{
			  QL.with(mQMContext, this).d("Nothing provided for the CursorLoader to load.");
		  }
          return toReturn;
	  }
	  
	  private void sendHandlerMessage(int what){
		  // Both overloads assume mHandler is non-null.
		  Message msg = mHandler.obtainMessage();
		  msg.what = what;
		  msg.sendToTarget();
	  }
	  
	  private void sendHandlerMessage(int what, Data object){
		  Message msg = mHandler.obtainMessage();
		  msg.what = what;
		  msg.obj = object;
		  msg.sendToTarget();
	  }
	
  @Override protected void onReset(){
    super.onReset();
    
	if(hasRegisteredForBus){
		QMEventBus.getInstance().unregister(this);
		hasRegisteredForBus = false;
	}
  }
  
  @Subscribe
  public void onDBDataUpdateEvent(OnDBTableDataChangedEvent event){
	  if(contentObserver != null && contentObserver.hasContentBeenUpdated(event)){
		  // If the loader is started, this triggers a new load; otherwise the change is remembered
		  // and picked up by takeContentChanged on the next start.
		  onContentChanged();
	  }
	  
  }
  
  public static interface LoaderContentObserver{
	  public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event);
  }

/**
 * Null until the first result is delivered.
 */
public Data getObject() {
	return mObject;
}
  
 
}
