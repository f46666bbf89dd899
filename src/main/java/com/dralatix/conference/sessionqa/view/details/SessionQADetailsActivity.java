/*
 * Lets the user type a question for a session and send it from the toolbar's send action. onCreate
 * loads the event whose row id is in the "ID" extra, if present, then finds and styles the text
 * field. Sending disables and greys the field, shows the progress spinner, and passes the event's
 * object id and the text to the Q&A component. The callback restores the field on the UI thread.
 * On success it clears the text, shows a toast, logs analytics and closes. On failure it shows a
 * toast, and also closes when the error names the cached-message key. Blank input shows a modal
 * alert instead of sending.
 */
package com.dralatix.conference.sessionqa.view.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class SessionQADetailsActivity extends QMToolbarFragmentActivity {
	
	private Context mContext;
	private QMEvent mEvent;
	private EditText questionAndAnswerEditText;
	private EventDAO mEventDAO;
	/**
	 * Dialog id passed to showDialog in sendQuestion and matched in onCreateDialog. Any other id
	 * gets no dialog.
	 */
	private static final int DIALOG_INVALID_COMMENT = 23;
	/**
	 * Holds the field's own background while it is greyed during a send, so both callback branches
	 * can put it back.
	 */
	private Drawable backgroundColor;
	
	@Override
    protected int getActivityLayout() {
        return R.layout.question_and_answer_details;
    }
	
	/**
     * On create; used for one time setup of the static portions of 
     * this activity.
     *
     * @param savedInstanceState rotation bundle
     */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO must exist before the event lookup below. initializeDAOs fetches it only once,
        // so the call in onResume does nothing afterwards.
        initializeDAOs();
        mContext = this;
        Bundle bundle = getIntent().getExtras();
        // Without the "ID" extra, mEvent stays null and the question is sent with an empty event
        // id.
        if(bundle.containsKey("ID")){
        	long _id = bundle.getLong("ID");
        	mEvent = mEventDAO.init(_id);
        }
        // Order matters: setupActivity finds the EditText that styleViews then colours and hints.
        setupActivity();
        styleViews();
        bindContents();
    }
	
	@Override
	protected void bindFragments(){
		
	}
	
	@Override
    public void onResume() {
        super.onResume();
        initializeDAOs();
    }
	
	@Override
    protected void setupActivity(){
        super.setupActivity();
        questionAndAnswerEditText = (EditText) findViewById(R.id.questionAndAnswerEditText);
	}
	
	@Override
    protected void styleViews(){
		TextUtility.setTextColor(questionAndAnswerEditText, Color.BLACK);
		questionAndAnswerEditText.setHint(localer.getString(L.LABEL_SESSION_QA_QUESTION));
	}
	
	@Override
    protected void bindContents(){
		
	}
	
	private void sendQuestion(){
		String comment = questionAndAnswerEditText.getText().toString();
		Activity mActivity = (Activity)mContext;
		// The trim check also rejects whitespace-only input. For example, "   " is not empty but
		// trims to "", so the alert is shown.
		if (TextUtils.isEmpty(comment) || TextUtils.isEmpty(comment.trim())) {
			mActivity.showDialog(DIALOG_INVALID_COMMENT);
			return;
		}
		
		questionAndAnswerEditText.setEnabled(false);
		// Saved before the grey colour replaces the background drawable, otherwise the original
		// look could not be restored.
		backgroundColor = questionAndAnswerEditText.getBackground();
		//Set background colour to grey
		questionAndAnswerEditText.setBackgroundColor(0xFF888888);

		setSupportProgressBarIndeterminateVisibility(true);
		String id = "";
		if (mEvent != null) {
			id = mEvent.getObjectId();
		}
		((QMSessionQAComponent)qmComponent).sendSessionQA(updateUICallback(), id, comment, null);
	}
	
	private QMCallback<Boolean> updateUICallback(){
		return new QMCallback<Boolean>() {
			
			public void done(Boolean complete, Exception exception) {
				if (complete) {
					// The result may arrive off the UI thread, so each branch posts its view work
					// through runOnUiThread.
					runOnUiThread(new Runnable() {
						
						public void run() {
							questionAndAnswerEditText.setEnabled(true);
							// setBackground exists from API 16; older devices use
							// setBackgroundDrawable instead.
							if(Build.VERSION.SDK_INT >= 16) {
							    questionAndAnswerEditText.setBackground(backgroundColor);
							} else {
							    questionAndAnswerEditText.setBackgroundDrawable(backgroundColor);
							}
							setSupportProgressBarIndeterminateVisibility(false);
							questionAndAnswerEditText.setText("");
							ActivityUtility.showLongToastMessage(mContext, localer.getString(L.ALERT_SESSION_QA_SUBMITTED_MESSAGE));
							getQMQuickEvent().getQMAnalyticsHelper().reportAnalyticsByDescription("SessionQAMessageSent", "");
							supportInvalidateOptionsMenu();
							//Finish activity
							finish();
						}
					});
				}else{
					runOnUiThread(new Runnable() {
						
						public void run() {
							// Stays empty when there is no exception or message. An empty string
							// maps to the generic failure toast below.
							String errMessage = "";
							if (exception != null && exception.getMessage() != null) {
								errMessage = exception.getMessage();
							}
							
							questionAndAnswerEditText.setEnabled(true);
							if(Build.VERSION.SDK_INT >= 16) {
							    questionAndAnswerEditText.setBackground(backgroundColor);
							} else {
							    questionAndAnswerEditText.setBackgroundDrawable(backgroundColor);
							}
							setSupportProgressBarIndeterminateVisibility(false);
							// Besides picking the text, this may also finish the activity.
							String toastMessage = getToastMessageToShow(errMessage);
							ActivityUtility.showLongToastMessage(mContext, toastMessage);
							supportInvalidateOptionsMenu();
						}
					});
				}
			}
		};
	}
	
	private String getToastMessageToShow(String errMessage) {
		String toastMessage;
		L exceptionKey = null;
    	try{
    		// valueOf throws IllegalArgumentException for any text that is not exactly an L
    		// constant name, such as a server error message. In that case exceptionKey stays null.
    		exceptionKey = L.valueOf(errMessage);
    	}catch(IllegalArgumentException e){
    		//We don't care.
    	}
    	// The cached-message key is the only failure that closes the screen, as success does, but
    	// it shows its own toast.
    	if (exceptionKey != null && L.ALERT_MESSAGE_CACHED.equals(exceptionKey)) {
    		this.finish();
    		toastMessage = localer.getString(L.ALERT_MESSAGE_CACHED);
    	} else {
    		toastMessage = localer.getString(L.ALERT_SESSION_QA_SUBMIT_FAILED);
    	}
		return toastMessage;
	}
	
	/** Called when you get a dialog event */
	@Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog alertDialog = null;
        switch(id){
            case DIALOG_INVALID_COMMENT:
                AlertDialog.Builder emptyQuestionAlert = new AlertDialog.Builder(this);
                emptyQuestionAlert.setMessage(localer.getString(L.ALERT_QA_EMPTY_MESSAGE)).setCancelable(false).setTitle(localer.getString(L.ALERT_QA_EMPTY_TITLE))
                .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                    
                    // No action is needed: the dialog closes on OK and the text is kept for
                    // editing.
                    public void onClick(DialogInterface dialog, int id) {
                        
                    }
                });
                alertDialog = emptyQuestionAlert.create();
                break;
        }
        
        return alertDialog;
    }
	
	
	/**
	 * OPTIONS MENU
	 **/
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_send, menu);
		updateOptionsMenuTitle(menu);
		return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eventHandled = false;
        switch (item.getItemId()) {
            case R.id.send: {
              eventHandled = true;
              sendQuestion();
              break;
            }
            default:
            	eventHandled = super.onOptionsItemSelected(item);
        }
        return eventHandled;
    }
    
	private void initializeDAOs() {
		// The null check makes the component lookup run once per activity instance.
		if(mEventDAO == null) {
			QMEventsComponent qmEventsComponent = (QMEventsComponent) getQMComponentByKey(QMEventsComponent.getComponentKey());
			mEventDAO = qmEventsComponent.getEventDAO();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mEvent != null){
			// Invalidates the event loaded in onCreate. When no "ID" was given there is nothing to
			// release.
			mEvent.invalidate();
		}
	}

	@Override
	protected String getAnalyticsViewKey() {
		return "details";
	}
    
    
}
