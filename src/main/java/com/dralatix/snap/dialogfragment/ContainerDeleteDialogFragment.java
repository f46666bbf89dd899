/*
 * Shows a confirmation dialog for removing one container event, whose app id comes in through the
 * arguments bundle. initData takes the event DAO and the notification provider from the container
 * component, and initUI uses that DAO to load the event record and fill the title and message with
 * its name. OK removes the event for the current attendee, clears its notification count and
 * inactivates the attendee's entry. OK and Cancel both invalidate the loaded record and dismiss.
 * Any dismissal reports "deletedialog" to the listener given to newInstance, if there is one.
 */
package com.dralatix.snap.dialogfragment;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.conference.container.QMContainerNotificationProvider;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.QuickEventFileManager;
import com.dralatix.snap.SnapFactory;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

@SuppressWarnings("rawtypes")
public class ContainerDeleteDialogFragment extends QMDialogFragment {
	
	private static final String TAG = ContainerDeleteDialogFragment.class.getName();

	private Button mOkButton;
	private Button mCancelButton;
	private TextView mTitleTextView;
	private TextView mDescriptionView = null;
	private LinearLayout mBackground;
	
	/**
	 * Set in onCreate from the arguments; used to load the record in initUI and again for the
	 * per-attendee lookup and cleanup on OK.
	 */
	private String mAppId;
	
	private MyContainerQuickEventDAO mMyContainerQuickEventDAO;
	private QMContainerNotificationProvider qmContainerNotificationProvider;
	private QMContainerComponent mQPContainerComponent;
	
	/**
	 * May be null, so onDismiss checks it first; it is held only in this field, not in the
	 * arguments bundle.
	 */
	private SnapFactory.OnFragmentDialogClickListener mListener = null;
	
	  /**
     * Instantiate the ContainerDeleteDialogFragment
     * @param appId
     * @param listener
     * @return new instance of ContainerDeleteDialogFragment
     * 
     */
    public static ContainerDeleteDialogFragment newInstance(String appId, SnapFactory.OnFragmentDialogClickListener listener) {
    	ContainerDeleteDialogFragment fragment = new ContainerDeleteDialogFragment();
        Bundle mBundle = new Bundle();
        // onCreate reads the id back under the same key, so the two literals must stay identical.
        mBundle.putString("activeRecordObjectID", appId);
        fragment.setArguments(mBundle);
        fragment.setOnClickListener(listener);
        return fragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Assumes creation through newInstance; without arguments getArguments() is null and this
		// throws.
		mAppId = getArguments().getString("activeRecordObjectID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    mView = inflater.inflate(R.layout.container_invalid_event_dialog_fragment, container, false);
	    return mView;
	}
	
	@Override
	protected void initData() {
		super.initData();
		
		// Requires the base class's qpComponent to be a QMContainerComponent, otherwise the cast
		// throws ClassCastException.
		mQPContainerComponent = (QMContainerComponent) qpComponent;
		mMyContainerQuickEventDAO = mQPContainerComponent.getMySnapEventDAO();
		qmContainerNotificationProvider = mQPContainerComponent.getQMQuickEvent().getQuickEventComponent().getMultiEventManager().getContainerQuickEvent().getNotificationProvider();
	}
	@Override
	protected void initUI() {
		super.initUI();
		setDefaultBackground(mView);
		// Relies on initData having already set the DAO. Both click handlers capture this record
		// and invalidate it before dismissing.
		final QMMyContainerQuickEvent myEvent = mMyContainerQuickEventDAO.init(mAppId);
		mTitleTextView = (TextView) mView.findViewById(R.id.titleTextView);
		mBackground = (LinearLayout) mView.findViewById(R.id.eventIdLayout);
        mOkButton = (Button) mView.findViewById(R.id.okButton);
        mCancelButton = (Button) mView.findViewById(R.id.cancelButton);
        String name = myEvent.getName();
        TextUtility.setText(mTitleTextView,name);
        mTitleTextView.setTextColor(getStyleSheet().getTitleColor());
        Drawable background = mBackground.getBackground();
        BitmapDrawableUtility.styleDrawable(background, getStyleSheet().getBackgroundColor());
        mBackground.setBackgroundDrawable(background);
        mOkButton.setText(mLocaler.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK)));
        mCancelButton.setText(mLocaler.getContainerString(L.BUTTON_CANCEL, getString(R.string.BUTTON_CANCEL)));

        mDescriptionView = ((TextView) mView.findViewById(R.id.descriptionTextView));
        TextUtility.setText(mDescriptionView,mLocaler.getContainerString(L.ALERT_SNAP_EVENT_DEL_MESSAGE, getString(R.string.ALERT_SNAP_EVENT_DEL_MESSAGE), name));

        mDescriptionView.setTextColor(getStyleSheet().getBodyTextColor());
        // With a transparent theme the OK button background gets -1 and its text the header bar
        // colour; otherwise the two are swapped.
        int themeColor = (getStyleSheet().isThemeTransparent()) ? -1 : getStyleSheet().getHeaderBarColor();
		BitmapDrawableUtility.styleButton(mOkButton, themeColor);
		TextUtility.setTextColor(mOkButton, (getStyleSheet().isThemeTransparent()) ? getStyleSheet().getHeaderBarColor() : -1);
		BitmapDrawableUtility.styleButton(mCancelButton, mContext.getResources().getColor(R.color.bg_non_primary_button_normal));
		TextUtility.setTextColor(mCancelButton, -1);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Disabled at once so a second tap cannot start the removal again; it is never
            	// re-enabled because the dialog is dismissed at the end of this handler.
            	mOkButton.setEnabled(false);
            	QMMyContainerQuickEvent myEventEntry = null;
                try {
                    // Grab our attendee id
                    String attendeeID = qmQuickEvent.getQMUserManager().getUserAttendeeId();

                    // User wants to remove this snap event
                    myEventEntry = ((MyContainerQuickEventDAOImpl)mMyContainerQuickEventDAO).init(mAppId, attendeeID);

                    QuickEventComponent quickEventComponent = qmQuickEvent.getQuickEventComponent();
                    QuickEventFileManager snapEventsRemover = new QuickEventFileManager(mContext, quickEventComponent.getDatabaseEncryptionHelper(), quickEventComponent.getMultiEventManager(), quickEventComponent.getDBManager(), quickEventComponent.getFileManager());

                    // if downloaded once then delete the event contents
                    // otherwise only clean this user's info for the event
                    if(myEvent.getDownloadedCount() == 1){
                    	snapEventsRemover.deleteContents(myEvent.getAppId());
                    }
                    else{
                    	snapEventsRemover.cleanEventInfoForUser(mAppId, attendeeID);
                    }
                    
                    // Sets the notification count for this app id to 0 once the event is removed.
                    qmContainerNotificationProvider.setNotificationForQuickEvent(mAppId, 0);

                    myEventEntry.inActivate();


                } catch (Exception e) {
                    QL.with(qmQuickEvent.getQMContext(), this).e("Error deleting the QuickEvent.", e);
                }
                finally{
                	// Null when the attendee lookup threw before the assignment; otherwise the
                	// entry is released whether or not the removal succeeded.
                	if(myEventEntry != null){
                		myEventEntry.invalidate();
                	}
                }

                myEvent.invalidate();
                dismiss();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myEvent.invalidate();
            	dismiss();
            }
        });

        // show the cancel button
        mCancelButton.setVisibility(View.VISIBLE);
	}

    /**
     * Set the callback notified when the dialog is dismissed
     * @param listener
     */
    private void setOnClickListener(SnapFactory.OnFragmentDialogClickListener listener){
    	// Replaces any earlier listener; newInstance calls it right after creating the fragment.
    	mListener = listener;
    }
    
    @Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on every dismissal (OK, Cancel or any other), with the same fixed tag, before the
		// base class handles it.
		if(mListener != null){
			mListener.onDialogDismiss("deletedialog");
		}
		super.onDismiss(dialog);
	}
}
