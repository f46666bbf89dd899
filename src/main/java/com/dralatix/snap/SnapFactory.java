/*
 * Builds the asynchronous result handlers that store fetched container quick events and pass
 * outcomes to listeners, and shows the container's dialogs. Each getter returns a new QMCallback
 * whose done method checks the exception first, then a null result, then saves each event through
 * its own save method. For events already in the user's list, the list callbacks also refresh that
 * record through the DAO. The listeners and DAO given to the constructor are shared by all
 * callbacks, and any listener may be null, in which case its outcome is dropped. Every dialog
 * method goes through launchDialog, which needs the fragment manager the constructor took from the
 * activity.
 */
package com.dralatix.snap;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.dialogfragment.ContainerDeleteDialogFragment;
import com.dralatix.snap.dialogfragment.ContainerErrorDialogFragment;
import com.dralatix.snap.dialogfragment.ContainerEventIdDialogFragment;
import com.dralatix.snap.dialogfragment.ContainerEventInfoDialogFragment;
import com.dralatix.snap.dialogfragment.ContainerLockedDialogFragment;

import java.util.ArrayList;

public class SnapFactory {
	
	/**
	 * Names the screen that asked for the info; the name reaches the info listener's failure
	 * bundle under the "category" key, for example "qrscan".
	 */
	public enum SNAP_GET_INFO_TARGET { qrscan, synopsis }
	
	/**
	 * Fragment tags; launchDialog removes any fragment already under the same tag, so at most one
	 * dialog per tag is kept.
	 */
	public static final String INFO_TAG = "infodialog";
	public static final String LOCK_TAG = "lockdialog";
	public static final String PIN_TAG = "pindialog";
	public static final String DELETE_TAG = "deletedialog";
	public static final String CANCEL_DOWNLOAD_TAG = "canceldialog";
	private Context mContext;
	private SnapFactoryGetSnapEventsCallback mGetSnapEventsCallback;
	private SnapFactoryGetSnapInfoCallback mGetSnapInfoCallback;
	private OnFragmentDialogClickListener mDialogClickCallback;
	private MyContainerQuickEventDAO mMyContainerQuickEventDAO;
	/**
	 * Stays null when the Context is not a QMToolbarFragmentActivity, and every dialog request
	 * then only logs.
	 */
	private FragmentManager mFragManager;

    public SnapFactory(Context pContext,
    		MyContainerQuickEventDAO pMyContainerQuickEventDAO,
    		SnapFactoryGetSnapEventsCallback snapEventsCb,
    		SnapFactoryGetSnapInfoCallback snapInfoCb,
    		OnFragmentDialogClickListener onClickCb) {
    	
    	mContext = pContext;
    	mGetSnapEventsCallback = snapEventsCb; 
    	mGetSnapInfoCallback = snapInfoCb;
    	mDialogClickCallback = onClickCb;
    	// The DAO is stored before the cast below because the catch block logs through it, so a
    	// null DAO would throw there.
    	mMyContainerQuickEventDAO = pMyContainerQuickEventDAO;
    	
    	// Activities using this class should be QMToolbarFragmentActivity, otherwise no dialogs can be shown
    	try {
    		QMToolbarFragmentActivity act = (QMToolbarFragmentActivity) pContext;
    		mFragManager = act.getSupportFragmentManager();
    	}
    	catch(java.lang.ClassCastException e) {
    		mFragManager = null;
    		QL.with(mMyContainerQuickEventDAO.getQMContext(), this).d("Failed to get FragmentManager - Activity is not QMSherlockFragmentActivity.");
    	}
    	
    }// end Constructor
    
    /**
     * Listener for list fetches. Failure carries the exception message or null. Success arrives as
     * a list from the plain fetch, but only as a bare signal from the public and matched fetches,
     * which leave the events in storage.
     */
    public interface SnapFactoryGetSnapEventsCallback {
    	public void getEventsDidFinishWithLists( ArrayList< QMContainerQuickEvent > allEvents, Bundle passThrough );
		public void getEventsDidFailWithMessage( String message, Bundle passThrough );
		public void getAllPublicEventsList();
		public void getMatchedEventsList();
    }
    
    /**
     * Listener for single-event fetches made through getSnapEventSynopsisCallback.
     */
    public interface SnapFactoryGetSnapInfoCallback {
    	public void getInfoDidFinish(QMContainerQuickEvent qmQuickEvent, Bundle passThroughBundle);
    	public void getInfoDidFailWithMessage( String errorMessage, Bundle passThrough );
    }
    
    /**
     * Handed to ContainerDeleteDialogFragment by showDeleteEventDialog.
     */
    public interface OnFragmentDialogClickListener {
    	public void onDialogDismiss( String appId );
    }



    /**
     * Callback that saves a fetched event and reports it to the info callback.
     * 		On failure the bundle carries the info target under "category".
     */
    public QMCallback<QMContainerQuickEvent> getSnapEventSynopsisCallback(final SNAP_GET_INFO_TARGET infoTarget) {
    	return new QMCallback<QMContainerQuickEvent>() {
			@Override
			public void done(QMContainerQuickEvent qmQuickEvent, Exception exception) {
				// The bundle is built for every outcome, but only failure reports send it; success
				// passes null instead.
				final Bundle bundle = new Bundle();
				bundle.putString("category", infoTarget.name());
				
				// The save sits inside this check, so with no info listener the fetched event is
				// not stored either.
				if(mGetSnapInfoCallback != null) {
					
					if (exception != null) {
						mGetSnapInfoCallback.getInfoDidFailWithMessage(exception.getMessage(), bundle);
						
					} else {
						if(qmQuickEvent == null) {
							// A null event with no exception is still reported as a failure, with
							// a null message.
							mGetSnapInfoCallback.getInfoDidFailWithMessage(null,bundle);
							
						} else {
							
							boolean isSuccess = false;
							try {
								qmQuickEvent.save();
								isSuccess = true;
							}
							catch(Exception e) {
								// Here this is the anonymous callback, not the factory.
								QL.with(mMyContainerQuickEventDAO.getQMContext(), this).e("Error while attempting to insert quick event into Snap DB.", e );
							}
			    			
							// The flag keeps the listener call outside the try, so an exception
							// thrown by the listener itself is not caught and reported as a save
							// failure.
							if(isSuccess) {
								mGetSnapInfoCallback.getInfoDidFinish(qmQuickEvent, null);
							} else {
								mGetSnapInfoCallback.getInfoDidFailWithMessage("Failed to get event", bundle);
							}
						}
					}
				}// end if
				
			}//end done
			
    	};//end new Callback
    	
    }// end getSnapEventSynopsisCallback

    /**
     * Callback that saves fetched events and reports the full list to the events callback.
     */
	public QMCallback<ArrayList<QMContainerQuickEvent>> getGetSnapEventCallback() {
		return new QMCallback<ArrayList<QMContainerQuickEvent>>() {
			@Override
			public void done(ArrayList<QMContainerQuickEvent> qmQuickEvents, Exception exception) {
				
				if (exception != null) {
					if(mGetSnapEventsCallback != null) {
						Bundle errorBundle = new Bundle();
						// Flags a missing app when the message contains "404": "HTTP 404" gives
						// true, and a null message gives false without calling contains.
						errorBundle.putBoolean("appDeletedFromQP", exception.getMessage() != null && exception.getMessage().contains("404"));
						mGetSnapEventsCallback.getEventsDidFailWithMessage(exception.getMessage(), errorBundle);
					}
					
				} else {
					
					if(qmQuickEvents == null) {
						if(mGetSnapEventsCallback != null) {
							// Here and in the later failure branch, failures without an exception
							// send a null message and a null bundle.
							mGetSnapEventsCallback.getEventsDidFailWithMessage(null,null);
						}
						
					} else {

						boolean isSuccess = false;
						try {
							
							// Events are saved in order. If the second of three throws, the first
							// stays saved, the third is skipped, and the listener gets a failure.
							for ( QMContainerQuickEvent qmQuickEvent : qmQuickEvents ) {
								
								qmQuickEvent.save();
								
								// Save to my events if it's a favorited event
					    		QMMyContainerQuickEvent myEvent =
					    			mMyContainerQuickEventDAO.init(qmQuickEvent.getAppId());
					    		// Only events already present in the user's own list are rewritten
					    		// there from the fetched data; the record from init(appId) serves
					    		// just as the lookup and is invalidated on each pass.
					    		if ( myEvent.exists() ) {
					    			QMMyContainerQuickEvent qpMySnapEvent =
							    		mMyContainerQuickEventDAO.init(qmQuickEvent);
							    	qpMySnapEvent.save();
					    		}
					    		myEvent.invalidate();
					    		
							}//end for loop - Snap Saved
							
							isSuccess = true;
							
						}//end try
						catch(Exception e) {
							QL.with(mMyContainerQuickEventDAO.getQMContext(), this).e( "Error while attempting to insert quick events into Snap DB.", e );
						}

		    			
		    			// Saving happens even with no listener; this check guards only the report.
		    			if (mGetSnapEventsCallback != null) {
			    			if(isSuccess) {
				    			mGetSnapEventsCallback.getEventsDidFinishWithLists(qmQuickEvents, null);
			    			} else {
				    			mGetSnapEventsCallback.getEventsDidFailWithMessage(null, null);
			    			}
		    			}
					}
				}
				
			}//end done
		};//end new Callback
	}// end getGetSnapEventCallback

	/**
	 * getView All Events Callback
	 * 
	 * @param attendeeID - Attendee identifier for logged in attendee
	 * @return Success callback on success Get All Events call
	 */
	public QMCallback<ArrayList<QMContainerQuickEvent>> getAllPublicEventsCallback(final String attendeeID) {
		return new QMCallback<ArrayList<QMContainerQuickEvent>>() {
			@Override
			public void done(ArrayList<QMContainerQuickEvent> qmQuickEvents, Exception exception) {
				
				if (exception != null) {
					if (mGetSnapEventsCallback != null) {
						Bundle errorBundle = new Bundle();
						errorBundle.putBoolean("appDeletedFromQP", exception.getMessage() != null && exception.getMessage().contains("404"));
						mGetSnapEventsCallback.getEventsDidFailWithMessage(exception.getMessage(), errorBundle);
					}
				} else {
					if(qmQuickEvents == null) {
						if(mGetSnapEventsCallback != null) {
							mGetSnapEventsCallback.getEventsDidFailWithMessage(null,null);
						}
					} else {
						boolean isSuccess = false;
						try {
							for (QMContainerQuickEvent snapEvent : qmQuickEvents) {
								
								snapEvent.save();
								
								// Save to my events if it's a favorited event
					    		MyContainerQuickEventDAOImpl myContainerQuickEventDAO = (MyContainerQuickEventDAOImpl) mMyContainerQuickEventDAO;
					    		// This init takes the fetched event plus the attendee, and the
					    		// same record is tested and saved, unlike the two-step lookup in
					    		// the other list callbacks.
					    		QMMyContainerQuickEvent myEvent = myContainerQuickEventDAO.init(snapEvent, attendeeID);
					    		if (myEvent.exists()) {
					    			myEvent.save();
					    		}
					    		myEvent.invalidate();
					    		
							}
							isSuccess = true;
						} catch (Exception e) {
							QL.with(mMyContainerQuickEventDAO.getQMContext(), this).e( "Error while attempting to insert quick events into Snap DB.", e );
						}

		    			if (mGetSnapEventsCallback != null) {
			    			if(isSuccess) {
			    				// Success sends no data, so the listener has to read the saved
			    				// events back itself.
			    				mGetSnapEventsCallback.getAllPublicEventsList();
			    			} else {
			    				mGetSnapEventsCallback.getEventsDidFailWithMessage(null, null);
			    			}
		    			}
					}
				}
			}
		};
	}

	/**
	 * Get Events by String Callback
	 * 
	 * @return callback that saves the matched events and notifies the events callback
	 */
	public QMCallback<ArrayList<QMContainerQuickEvent>> getEventsByStringCallback() {
		return new QMCallback<ArrayList<QMContainerQuickEvent>>() {
			@Override
			public void done(ArrayList<QMContainerQuickEvent> qmQuickEvents, Exception exception) {
				
				if (exception != null) {
					if(mGetSnapEventsCallback != null) {
						Bundle errorBundle = new Bundle();
						errorBundle.putBoolean("appDeletedFromQP", exception.getMessage() != null && exception.getMessage().contains("404"));
						mGetSnapEventsCallback.getEventsDidFailWithMessage(exception.getMessage(), errorBundle);
					}
					
				} else {
					if(qmQuickEvents == null) {
						if(mGetSnapEventsCallback != null) {
							mGetSnapEventsCallback.getEventsDidFailWithMessage(null,null);
						}
					} else {
						boolean isSuccess = false;
						try {
							for (QMContainerQuickEvent qmQuickEvent : qmQuickEvents) {
								qmQuickEvent.save();
								// Save to my events if it's a favorited event
					    		QMMyContainerQuickEvent myEvent =
					    			mMyContainerQuickEventDAO.init(qmQuickEvent.getAppId());
					    		if (myEvent.exists()) {
					    			QMMyContainerQuickEvent qpMySnapEvent = mMyContainerQuickEventDAO.init(qmQuickEvent);
							    	qpMySnapEvent.save();
					    		}
					    		myEvent.invalidate();
							}
							isSuccess = true;
						}
						catch(Exception e) {
							QL.with(mMyContainerQuickEventDAO.getQMContext(), this).e( "Error while attempting to insert quick events into Snap DB.", e );
						}

			    			
		    			if (mGetSnapEventsCallback != null) {
			    			if(isSuccess) {
			    				// Works like the plain list callback, except that success is
			    				// signalled through getMatchedEventsList with no list.
			    				mGetSnapEventsCallback.getMatchedEventsList();
			    			} else {
			    				mGetSnapEventsCallback.getEventsDidFailWithMessage(null, null);
			    			}
		    			}
					}
				}
			}
		};
	}

    /**
     * Show Event Info Dialog
     * @param appId
     */
    public void showEventInfo(String appId) {
        final DialogFragment newFragment = ContainerEventInfoDialogFragment.newInstance(appId);
        launchDialog(newFragment, INFO_TAG);
    }//end showEventInfo
    
    public void showEventLockDialog( final String appId ) {
        DialogFragment newFragment = ContainerLockedDialogFragment.newInstance(appId);
        launchDialog(newFragment, LOCK_TAG);
    }//end showEventLockDialog
    
    public void showEnterPinDialog() {
        DialogFragment newFragment = ContainerEventIdDialogFragment.newInstance();
        launchDialog(newFragment, PIN_TAG);
    }//end showEnterPinDialog
    
    public void showErrorDialog(String title, String message) {
		
    	ContainerErrorDialogFragment newFragment = ContainerErrorDialogFragment.newInstance(title, message);
    	// A literal tag rather than a constant, so a new error dialog replaces one still showing
    	// under "snapErrorDialogFrag".
    	launchDialog(newFragment,"snapErrorDialogFrag");
    	
    }// end showErrorDialog()
    
    /**
     * Show Delete Event Dialog
     * @param appId
     */
    public void showDeleteEventDialog(final String appId) {
        ContainerDeleteDialogFragment newFragment = ContainerDeleteDialogFragment.newInstance(appId, mDialogClickCallback);
        launchDialog(newFragment, DELETE_TAG);
    }//end showDeleteEventDialog
    
    public void showCancelDownloadDialog(ContainerErrorDialogFragment.OnButtonClickListener callback) {
    	// Reuses the error dialog with localized progress labels and the caller's button listener,
    	// tagged so a repeat request replaces it.
    	ContainerErrorDialogFragment newFragment =
    			ContainerErrorDialogFragment.newInstance(
    					L.getString(mContext, L.LABEL_PROGRESS),
    					L.getString(mContext, L.LABEL_DOWNLOAD_IN_PROGRESS),
    					callback,
    					true);
    	launchDialog(newFragment, CANCEL_DOWNLOAD_TAG);
    }
    
    /**
     * Launch Dialog Fragment with tag
     * @param dialogFrag (newFragment)
     * @param tag (dialog tag)
     */
    private void launchDialog( final DialogFragment dialogFrag, final String tag ) {
    	
    	// Without a fragment manager the dialog is dropped and only a debug line is logged.
    	if( mFragManager == null ) {
    		QL.with(mMyContainerQuickEventDAO.getQMContext(), this).d("FragmentManager is null.  Is the activity a QMSherlockFragmentActivity");
    	}
    	else {
	        FragmentTransaction ft = mFragManager.beginTransaction();
	        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
	        
	        // Removing the old fragment in the same transaction that adds the new one keeps two
	        // dialogs from stacking under one tag.
	        Fragment prev = mFragManager.findFragmentByTag(tag);
	       	if (prev != null) {
	            ft.remove(prev);
	        }
	        // The back-stack entry lets Back undo the whole transaction, removal included.
	        ft.addToBackStack(null);
	
	        // show adds the dialog to the transaction under the tag and commits it, so no separate
	        // commit is needed.
	        dialogFrag.show(ft, tag);
    	}
    }//end launchDialog
    
}//end class
