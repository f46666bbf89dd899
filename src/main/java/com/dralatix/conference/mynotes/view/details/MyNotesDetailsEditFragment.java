/*
 * Lets the user write or edit one personal note, optionally tied to an attendee, speaker, event or
 * exhibitor record, and decides what happens when they leave. initData reads the bundle to either
 * create a blank note or load a stored one, and fetches the linked record through the matching
 * DAO. initUI then styles the views and fills the text box, restoring any typed text that
 * onSaveInstanceState kept. Each edit re-evaluates the Save menu item. Leaving through Up, Back or
 * the image view goes through showWarningOfUnsavedNotesDialog, while saving is handed to the notes
 * component, whose callbacks report analytics.
 */
package com.dralatix.conference.mynotes.view.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent.NoteType;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class MyNotesDetailsEditFragment extends QMFragment {
	
    private QMMyNotesComponent mMyNotesComponent;
    /**
     * Record the note is attached to; stays null for general notes or when the type matches none
     * of the four kinds handled in initData.
     */
    private QMObject mFromObject;
    private AttendeeDAO attendeesDAO;
    private SpeakerDAO speakersDAO;
    private EventDAO eventsDAO;
    private ExhibitorDAO exhibitorsDAO;
	private MyNoteDAO mMyNotesDAO;
	
	private QMMyNote mMyNote;
	/**
	 * Read from the arguments in initData; when the key is absent the note is treated as new.
	 */
	private boolean isNewNote = false;
	/**
	 * Kind of record the note belongs to; falls back to GENERAL_TYPE when the arguments carry no
	 * type string.
	 */
	private NoteType myNoteFROMTYPE;

	/**
	 * Set once the fragment has asked to return to the previous screen, so onBackPress stops
	 * prompting and lets later back presses through.
	 */
	private boolean isGoingBack = false;
    /************************************************************************************************************************
     *************************************** QM BOILERPLATE *****************************************************************
     ************************************************************************************************************************/
		
	public static MyNotesDetailsEditFragment newInstance(Bundle bundle){
		MyNotesDetailsEditFragment fragment = new MyNotesDetailsEditFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/************************************************************************************************************************
	 *************************************** UI *****************************************************************************
	 ************************************************************************************************************************/
    protected View myNoteHeaderLayout;
    protected TextView myNoteHeaderTextView;
    protected EditText myNoteNoteEditTextView;
    protected ImageView myNoteActiveRecordDetailsImageView;
	
    @Override
    public void onSaveInstanceState(Bundle outState){
    	super.onSaveInstanceState(outState);
    	// Typed text is stored under the class's simple name, the same key initUI reads back after
    	// recreation.
    	outState.putString(getClass().getSimpleName(), myNoteNoteEditTextView.getText().toString());
    }
    
	@Override
	protected void initData(Bundle savedInstanceState){
		super.initData(savedInstanceState);
		
        // Each component is taken from the event's component map by its key; the DAOs fetched here
        // load the note and its linked record below.
        mMyNotesComponent = (QMMyNotesComponent) qmQuickEvent.getQMComponentsByKey()
                .get(QMMyNotesComponent.getComponentKey());
        mMyNotesDAO = mMyNotesComponent.getMyNoteDAO();
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) qmQuickEvent.getQMComponentsByKey()
                .get(QMAttendeesComponent.getComponentKey());
        attendeesDAO = attendeesComponent.getQPAttendeeDAO();
        QMSpeakersComponent speakersComponent = (QMSpeakersComponent) qmQuickEvent.getQMComponentsByKey()
                .get(QMSpeakersComponent.getComponentKey());
        speakersDAO = speakersComponent.getSpeakerDAO();
        QMEventsComponent eventsComponent = (QMEventsComponent) qmQuickEvent.getQMComponentsByKey()
                .get(QMEventsComponent.getComponentKey());
        eventsDAO = eventsComponent.getEventDAO();
        QMExhibitorsComponent exhibitorsComponent = (QMExhibitorsComponent) qmQuickEvent.getQMComponentsByKey()
                .get(QMExhibitorsComponent.getComponentKey());
        exhibitorsDAO = exhibitorsComponent.getExhibitorDAO();
        
        // Retrieves the arguments passed in by the bundle this fragment was added with
        Bundle bundle = getArguments();
        
		// Defaults to true, so a bundle without this key opens a blank note.
		isNewNote = bundle.getBoolean("myNoteIsNewNote", true);
		String myNotesObjectType = bundle.getString("myNotesObjectType");
		if(!TextUtils.isEmpty(myNotesObjectType)){
			myNoteFROMTYPE = NoteType.getValueOf(myNotesObjectType);
		}else{
			myNoteFROMTYPE = NoteType.GENERAL_TYPE;
		}
        
        // Database object
        final long id = bundle.getLong("ID");
        if(isNewNote){
        	mMyNote = mMyNotesDAO.init();
        	// A general note, or a type outside the four handled here, leaves mFromObject null.
        	if(myNoteFROMTYPE != null && !myNoteFROMTYPE.equals(NoteType.GENERAL_TYPE)){
		        if(myNoteFROMTYPE.equals(NoteType.ATTENDEE_TYPE)){
		        	mFromObject = attendeesDAO.init(id);
		        }else if(myNoteFROMTYPE.equals(NoteType.SPEAKER_TYPE)){
		        	mFromObject = speakersDAO.init(id);
		        }else if(myNoteFROMTYPE.equals(NoteType.EVENT_TYPE)){
		        	mFromObject = eventsDAO.init(id);
		        }else if(myNoteFROMTYPE.equals(NoteType.EXHIBITOR_TYPE)){
		        	mFromObject = exhibitorsDAO.init(id);
		        }
        	}
        }else{
	        mMyNote = mMyNotesDAO.init(id);
	        // For a stored note the linked record is resolved from the note's own object id rather
	        // than from the bundle id.
	        if(myNoteFROMTYPE.equals(NoteType.ATTENDEE_TYPE)){
	        	mFromObject = attendeesDAO.init(mMyNote.getMyNoteObjectId());
	        }else if(myNoteFROMTYPE.equals(NoteType.SPEAKER_TYPE)){
	        	mFromObject = speakersDAO.init(mMyNote.getMyNoteObjectId());
	        }else if(myNoteFROMTYPE.equals(NoteType.EVENT_TYPE)){
	        	mFromObject = eventsDAO.init(mMyNote.getMyNoteObjectId());
	        }else if(myNoteFROMTYPE.equals(NoteType.EXHIBITOR_TYPE)){
	        	mFromObject = exhibitorsDAO.init(mMyNote.getMyNoteObjectId());
	        }
        }
	}
	
	@Override
	protected void initUI(Bundle savedInstanceState){
		super.initUI(savedInstanceState);
		myNoteHeaderLayout = mView.findViewById(R.id.myNoteTitleRowLayout);
		myNoteHeaderTextView = (TextView) mView.findViewById(R.id.headerTextView);
		myNoteNoteEditTextView = (EditText) mView.findViewById(R.id.myNoteText);
		myNoteActiveRecordDetailsImageView = (ImageView) mView.findViewById(R.id.noteEventImageView);
		
		// The header row that would show the linked record's name is hidden, even though
		// bindContents fills its text.
		TextUtility.setViewVisibility(myNoteHeaderLayout, View.GONE);
		
		styleViews();
		bindContents();
		
		// Runs after bindContents, so text restored from saved state replaces the stored note text
		// set there.
		if(savedInstanceState != null){
			String noteText = savedInstanceState.getString(getClass().getSimpleName());
			myNoteNoteEditTextView.setText(noteText);
		}
	}
	
	
	@Override
	protected void styleViews(){
		mView.setBackgroundColor(Color.WHITE);
		
		myNoteNoteEditTextView.setHintTextColor(Color.LTGRAY);
		myNoteNoteEditTextView.setTextColor(Color.GRAY);
		
		myNoteHeaderLayout.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
		myNoteHeaderTextView.setTextColor(styleSheet.getRowHeaderTextColor());
		
		myNoteNoteEditTextView.setTextSize(styleSheet.getDefaultTextSize());
	}
	
	@Override
	protected void bindContents(){
		super.bindContents();
		
		String headerText = "";
		// A type-specific getter supplies the header text only when the linked record exists and
		// has an object id; a general note, for example, gets an empty header.
		if(mFromObject != null && mFromObject.exists() && !TextUtils.isEmpty(mFromObject.getObjectId())){
			if(mFromObject instanceof QMAttendee){
				headerText = ((QMAttendee) mFromObject).getFullName();
			}else if(mFromObject instanceof QMSpeaker){
				headerText = ((QMSpeaker) mFromObject).getDisplayName();
			}else if(mFromObject instanceof QMEvent){
				headerText = ((QMEvent) mFromObject).getTitle();
			}else if(mFromObject instanceof QMExhibitor){
				headerText = ((QMExhibitor) mFromObject).getCompany();
			}
		}else{
			headerText = "";
		}
		TextUtility.setText(myNoteHeaderTextView, headerText);
		
		myNoteNoteEditTextView.setText(mMyNote.getNote());
		// The watcher is added after setText, so loading the stored note does not trigger it, but
		// the restore in initUI does.
		myNoteNoteEditTextView.addTextChangedListener(getNoteChangeListener());
		myNoteNoteEditTextView.requestFocus();
		myNoteNoteEditTextView.setHint(localer.getString(L.LABEL_ENTER_YOUR_NOTE));
		
		// Tapping the image heads for the linked record's details, passing through the
		// unsaved-changes check first.
		myNoteActiveRecordDetailsImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWarningOfUnsavedNotesDialog(OnExitingEditAction.goToEventDetails);
			}
		});
	}
	
	/**
	 * Allows action bar button state to react to edit text box 
	 */
	private TextWatcher getNoteChangeListener() {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change asks the host to rebuild the menu, which re-runs
				// onPrepareOptionsMenu and so re-evaluates whether Save is enabled.
				invalidateOptionsMenu();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}
	
	/************************************************************************************************************************
	 *************************************** OPTIONS MENU *******************************************************************
	 ************************************************************************************************************************/

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_notes_edit_details, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Stops at the first item with the save id; other items keep their current state.
        for(int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            switch (item.getItemId()) {
                case R.id.save:
                    item.setEnabled(isSaveButtonEnabled());
                    return;
            }
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				// Up goes through the unsaved-changes check, and the keyboard is hidden either
				// way.
				showWarningOfUnsavedNotesDialog(OnExitingEditAction.goBack);
				TextUtility.hideKeyboardFromTextView(myNoteNoteEditTextView);
				break;
			case R.id.save:
                // The save is started and the screen is left right away, without waiting for the
                // component's callback.
                saveMyNote();
                handleUnsavedDialogPositiveAction(OnExitingEditAction.goBack);
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	private boolean isSaveButtonEnabled() {
		String noteText = myNoteNoteEditTextView.getText().toString();
		// Backs the Save item's enabled state, recomputed whenever the menu is prepared.
		return !TextUtility.isEmpty(noteText);
	}
	/************************************************************************************************************************
	 *************************************** MISC QM BOILERPLATE ************************************************************
	 ************************************************************************************************************************/
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.my_note_edit;
	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}
		
	@Override
	public String[] getAnalyticsParams(){ 
        // The first parameter is the linked record's object id, or an empty string when there is
        // none. A new note adds a fixed second entry, so a new attendee note yields [objectId,
        // "New note text"] while an edit yields just [objectId].
        String objectId = "";
        if(mFromObject != null) {
        	objectId = mFromObject.getObjectId();
        }
        ArrayList<String> paramsArrayList = new ArrayList<String>();
        paramsArrayList.add(objectId);
        if(isNewNote){
        	paramsArrayList.add("New note text");
        }
		String[] params = paramsArrayList.toArray(new String[paramsArrayList.size()]);
		return params;
	}
	
	@Override
	protected String getAnalyticsViewKey(){
		return "details:secondary"; 
	}
	
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Both model objects are invalidated on destroy; either may be null if initData never
        // assigned it.
        if(mFromObject != null) {
        	mFromObject.invalidate();
        }
        if(mMyNote != null) {
        	mMyNote.invalidate();
        }
    }
    
	
	/**
	 * Returns false only when both the stored and the typed text are empty, and then does nothing
	 * more; otherwise returns true. If both are non-empty and equal after trimming, the exit
	 * action is posted to the UI thread without a dialog, e.g. stored "Hi" and typed "Hi " count
	 * as unchanged. Any other difference, including one side being empty, shows a Discard/Cancel
	 * dialog.
	 */
	protected boolean showWarningOfUnsavedNotesDialog(final OnExitingEditAction actionType) {
		String noteText = myNoteNoteEditTextView.getText().toString();
		boolean showDialog = true;
		if(TextUtils.isEmpty(mMyNote.getNote()) && TextUtils.isEmpty(noteText)) {
			showDialog = false;
		} else if( !TextUtils.isEmpty(mMyNote.getNote()) && !TextUtils.isEmpty(noteText) && mMyNote.getNote().trim().equals(noteText.trim()) ) {
			runOnUiThread(new Runnable(){
				@Override
				public void run(){
					handleUnsavedDialogPositiveAction(actionType);
				}
			});
		} else {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
			dialogBuilder.setTitle("")
			.setMessage(localer.getString(L.ALERT_MY_NOTES_CLOSE_WITHOUT_SAVING_MESSAGE))
			.setPositiveButton(localer.getString(L.BUTTON_DISCARD), new DialogInterface.OnClickListener(){
		    	@Override
		    	public void onClick(DialogInterface dialog, int which){
		    		handleUnsavedDialogPositiveAction(actionType);
		    	}
			})
			.setNegativeButton(localer.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int id) {
			             // User cancelled the dialog
			             // Don't do anything
			        }
			    });
			
			// A Save button is offered only when heading to the linked record's details and at
			// least one of the two texts has non-whitespace content; the back paths offer only
			// Discard and Cancel.
			if(actionType == OnExitingEditAction.goToEventDetails){
				if(TextUtils.getTrimmedLength(mMyNote.getNote()) > 0 || TextUtils.getTrimmedLength(noteText) > 0){
					dialogBuilder
					.setNeutralButton(localer.getString(L.BUTTON_SAVE), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							saveMyNote();
							handleUnsavedDialogPositiveAction(actionType);
						}
					});
				}
			}
			dialogBuilder.show();
		}
		return showDialog;
	}
	
	/**
	 * Performs the chosen exit once the user or the unchanged-text check has approved it. goBack
	 * marks isGoingBack and requests the previous state. goToEventDetails opens the events or
	 * exhibitors detail screen for those note types and otherwise also returns to the previous
	 * state.
	 */
	private void handleUnsavedDialogPositiveAction(OnExitingEditAction actionType){
		switch(actionType){
		case goBack:
			isGoingBack = true;
			requestReturnToPreviousState();
			break;
		case goToEventDetails:
			Bundle extras = new Bundle();
			// The image-view listener reaches this path for any note type, so a general note may
			// have no source object here.
			if(mFromObject != null){
				extras.putLong("ID", mFromObject.getId());
			}
			
			if(myNoteFROMTYPE.equals(NoteType.EVENT_TYPE)){
				QMComponent comp = qmQuickEvent.getQMComponentsByKey()
						.get(QMEventsComponent.getComponentKey());
		        if(comp != null){
		        	// The detail intent carries the record's local id under the same "ID" key this
		        	// fragment reads from its own arguments.
		        	Intent intent = comp.getDetailIntent(mContext, null);
		        	intent.putExtra("ID", mFromObject.getId());
					startActivity(intent);
		        }
			}else if(myNoteFROMTYPE.equals(NoteType.EXHIBITOR_TYPE)){
				QMComponent comp = qmQuickEvent.getQMComponentsByKey()
						.get(QMExhibitorsComponent.getComponentKey());
		        if(comp != null){
		        	Intent intent = comp.getDetailIntent(mContext, null);
		        	intent.putExtra("ID", mFromObject.getId());
					startActivity(intent);
		        }
			}else{
				isGoingBack = true;
				requestReturnToPreviousState();
			}
			break;
		default:
			isGoingBack = true;
			requestReturnToPreviousState();
			break;
		}
	}
	
	/**
	 * doNothing is the value passed from the back key; handleUnsavedDialogPositiveAction sends it
	 * through its default case, which returns to the previous state like goBack.
	 */
	enum OnExitingEditAction{
		doNothing,
		goToEventDetails,
		goBack
	}
	
	/************************************************************************************************************************
	 *************************************** MY NOTE METHODS ************************************************************
	 ************************************************************************************************************************/
	
	protected void saveMyNote(){
		// The text is read from the box at call time, and both branches hand it to the component.
		String newText = myNoteNoteEditTextView.getText().toString();
		try{
			if(isNewNote){
				String objectId = "";
				// A new note whose linked record is missing or not stored is added with an empty
				// object id.
				if(mFromObject != null && mFromObject.exists()){
					objectId = mFromObject.getObjectId();
				}
				mMyNotesComponent.addNote(getAddNotesCallback(), objectId, myNoteFROMTYPE, newText);
			}else{
				mMyNotesComponent.editNote(getEditNotesCallback(), mMyNote, newText);
				// For an edit, the analytics event is reported right after the call rather than in
				// a callback, unlike an add.
				reportAnalyticsWithName(QMMyNotesComponent.getComponentName(), "save:primary", mMyNote.getObjectId());
			}
		}catch(Exception e){
			// Exceptions thrown synchronously by the component are only logged as a warning, and
			// the caller still goes on to leave the screen.
			QL.with(qmQuickEvent.getQMContext(), this).w("Failed to save the note.");
		}
	}
	
	protected QMCallback<String> getAddNotesCallback() {
        return new QMCallback<String>() {
            @Override
            public void done(final String objectId, Exception e) {
                // Reports the save with the objectId the component passes back, whether or not e
                // is set.
                reportAnalyticsWithName(QMMyNotesComponent.getComponentName(), "save:secondary", objectId);
            }
        };
	}
	
	protected QMCallback<String> getEditNotesCallback() {
        return new QMCallback<String>() {
            @Override
            public void done(final String objectId, Exception e) {
            }
        };
	}

	@Override
	public boolean onBackPress() {
		TextUtility.hideKeyboardFromTextView(myNoteNoteEditTextView);
		// Returns false once an exit has been requested; otherwise returns the check's result,
		// which is false only when both texts are empty.
		if(isGoingBack) return false;
		else return showWarningOfUnsavedNotesDialog(OnExitingEditAction.doNothing);
	}
}
