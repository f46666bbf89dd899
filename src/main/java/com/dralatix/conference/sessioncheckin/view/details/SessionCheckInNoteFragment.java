/*
 * Lets the user edit the free-text note of one session check-in record and send it to the server.
 * initData loads the record named by the "activeRecordObjectID" argument through the check-in
 * component's DAO. initUI finds the views, styles them and fills the editor with the stored note.
 * Each text change rebuilds the options menu, so the save item is enabled only while the editor is
 * non-empty. Saving stores the note locally, locks the editor and starts the component's remote
 * edit; editNoteUICallback unlocks the editor and finishes the activity on success. The back key
 * and the home item both go through showWarningOfUnsavedNotesDialog, which compares the typed text
 * with the stored note.
 */
package com.dralatix.conference.sessioncheckin.view.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class SessionCheckInNoteFragment extends QMFragment{

    /**
     * Looked up by key in initData; supplies both the DAO that loads the record and the remote
     * edit call used by saveNote.
     */
    private QMSessionCheckInComponent sessionCheckInComponent;
    /**
     * Stays null when the argument is missing or empty; bindContents,
     * showWarningOfUnsavedNotesDialog and onDestroy all test for that case.
     */
    private QMMySessionCheckIn sessionCheckIn;
    /**
     * Holds the editor's own background drawable while a save is in flight, so that
     * editNoteUICallback can put it back in place of the grey fill.
     */
    private Drawable backgroundColor;
    
    protected View headerLayout;
    protected TextView headerTextView;
    protected EditText editTextView;

    /**
     * Tells handleUnsavedDialogPositiveAction what to do once leaving is allowed. The back key
     * passes doNothing and the home item passes goBack, and both return to the previous state;
     * goToEventDetails falls to the default branch and does nothing.
     */
    enum OnExitingEditAction {
        doNothing,
        goToEventDetails,
        goBack;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The cast assumes that the map entry under this key is a QMSessionCheckInComponent.
        sessionCheckInComponent = (QMSessionCheckInComponent) qmQuickEvent.getQMComponentsByKey().get(QMSessionCheckInComponent.getComponentKey());

        String sessionCheckInId = getArguments().getString("activeRecordObjectID");
        // With a null or empty id no record is loaded and sessionCheckIn stays null.
        if(!TextUtils.isEmpty(sessionCheckInId)){
            sessionCheckIn = sessionCheckInComponent.getMySessionCheckInDAO().init(sessionCheckInId);
        }
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        headerLayout = mView.findViewById(R.id.myNoteTitleRowLayout);
        headerTextView = (TextView) mView.findViewById(R.id.headerTextView);
        editTextView = (EditText) mView.findViewById(R.id.myNoteText);

        styleViews();
        bindContents();
        
    }

    @Override
    protected void styleViews() {
        // Transparent themes get a fixed white background and dark grey text; all other themes
        // take both colors from the style sheet.
        if (getStyleSheet().isThemeTransparent()) {
            mView.setBackgroundColor(Color.WHITE);
            editTextView.setTextColor(Color.DKGRAY);
        } else {
            mView.setBackgroundColor(styleSheet.getBackgroundColor());
            editTextView.setTextColor(styleSheet.getBodyTextColor());
        }
        headerLayout.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
        headerTextView.setTextColor(styleSheet.getRowHeaderTextColor());
        editTextView.setTextSize(styleSheet.getDefaultTextSize());
        editTextView.setHintTextColor(Color.LTGRAY);
        
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        
        headerTextView.setText(getQMQuickEvent().getLocaler().getString(L.LABEL_CHECK_IN_NOTE_INSTRUCTION));
        // Without a record the editor gets no text, listener, focus or hint.
        if(sessionCheckIn != null) {
            // The stored text is set before the listener is attached, so loading it does not
            // itself trigger a menu rebuild.
            editTextView.setText(sessionCheckIn.getNote());
            editTextView.addTextChangedListener(getNoteChangeListener());
            editTextView.requestFocus();
            editTextView.setHint(localer.getString(L.LABEL_ENTER_YOUR_NOTE));
        }
    }
    
    private TextWatcher getNoteChangeListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilding the menu calls onPrepareOptionsMenu, which re-evaluates
                // isSaveButtonEnabled for the new text.
                invalidateOptionsMenu();
            }
            @Override
            public void afterTextChanged(Editable s) {}
        };
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_notes_edit_details, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Stops at the first item with the save id; the state of every other item is left
        // untouched.
        for(int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if(item.getItemId() == R.id.save) {
                item.setEnabled(isSaveButtonEnabled());
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                // The home arrow goes through the unsaved-note check instead of leaving directly.
                showWarningOfUnsavedNotesDialog(OnExitingEditAction.goBack);
                return true;

            case R.id.save:
                // When offline, a toast is shown and the method returns true before
                // requestReturnToPreviousState, so the screen stays open with the text intact.
                if(ActivityUtility.isOnline(mContext)){
                    saveNote();
                } else{
                    ActivityUtility.showMissingInternetToast(mContext);
                    return true;
                }
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        // Reached only after saveNote has started the request; its result arrives later in
        // editNoteUICallback.
        requestReturnToPreviousState();
        return true;
    }

    private boolean isSaveButtonEnabled(){
        String noteText = editTextView.getText().toString();
        // An empty editor, for example after deleting every character, disables the save item.
        return !TextUtility.isEmpty(noteText);
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.my_note_edit;
    }

    @Override
    protected String getAnalyticsViewKey(){
        return "details:secondary";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(sessionCheckIn != null) {
            // Releases the record loaded in initData; skipped when no record was loaded.
            sessionCheckIn.invalidate();
        }
    }

    /**
     * Leaves at once when nothing changed or no record was loaded, otherwise asks Discard, Save
     * or Cancel.
     */
    protected void showWarningOfUnsavedNotesDialog(final OnExitingEditAction actionType) {
        String noteText = editTextView.getText().toString();
        //Have we added or edited any Notes
        if(sessionCheckIn == null || (TextUtils.isEmpty(sessionCheckIn.getNote()) && TextUtils.isEmpty(noteText))){
            requestReturnToPreviousState();
        } else if(!TextUtils.isEmpty(sessionCheckIn.getNote()) && !TextUtils.isEmpty(noteText)
                && sessionCheckIn.getNote().trim().equals(noteText.trim())){
            handleUnsavedDialogPositiveAction(actionType);
        }
        else{//If no we need to show a dialog to do warn the user
            // Reached when the texts differ or exactly one of them is empty, for example when the
            // user cleared an existing note.
            new AlertDialog.Builder(mContext)
            .setTitle(localer.getString(L.ALERT_MY_NOTES_CLOSE_WITHOUT_SAVING_MESSAGE))
            .setMessage(localer.getString(L.ALERT_MY_NOTES_CLOSE_WITHOUT_SAVING_MESSAGE))
              .setPositiveButton(localer.getString(L.BUTTON_DISCARD), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      handleUnsavedDialogPositiveAction(actionType);
                  }
              })
            .setNeutralButton(localer.getString(L.BUTTON_SAVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // When offline, the toast is shown and the early return skips leaving, so the
                  // user stays on the edit screen.
                  if(ActivityUtility.isOnline(mContext)){
                      saveNote();
                    } else{
                      ActivityUtility.showMissingInternetToast(mContext);
                      return;
                    }
                  
                  // Runs as soon as saveNote has started the request, without waiting for
                  // editNoteUICallback.
                  handleUnsavedDialogPositiveAction(actionType);
                }
            })
            .setNegativeButton(localer.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .show();
        }
    }

    private void handleUnsavedDialogPositiveAction(OnExitingEditAction action) {
        switch(action) {
        case doNothing:
            requestReturnToPreviousState();
            break;
        case goBack:
            requestReturnToPreviousState();
            break;
        default:
            break;
        }
    }

    protected void saveNote() {
        String noteText = editTextView.getText().toString();
        try {
            // The note is set on the local record and saved before the network call; a failure in
            // save() is only printed and does not stop the remote edit.
            sessionCheckIn.setNote(noteText);
            try {
                sessionCheckIn.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The editor is disabled and filled grey while the request runs; editNoteUICallback
            // re-enables it and restores the drawable kept here.
            editTextView.setEnabled(false);

            backgroundColor = editTextView.getBackground();

            editTextView.setBackgroundColor(Color.GRAY);

            setLoadingProgressBarVisible(true);
            sessionCheckInComponent.editSessionCheckInNote(editNoteUICallback(), sessionCheckIn.getMySessionCheckInId(), noteText);

        } catch (Exception e) {
            // Any exception in the block is logged as a warning and not rethrown, so no message
            // reaches the user.
            QL.with(qmQuickEvent.getQMContext(), this).w("Failed to save the note.");
        }
    }

    private QMCallback<Boolean> editNoteUICallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean hasData, final Exception e) {
                // Every view change is posted through runOnUiThread, so it runs on the UI thread
                // whichever thread calls done. The editor is unlocked whatever the outcome.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        editTextView.setEnabled(true);

                        // setBackground exists only from API 16 (Jelly Bean); older devices use
                        // setBackgroundDrawable.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            editTextView.setBackground(backgroundColor);
                        } else {
                            editTextView.setBackgroundDrawable(backgroundColor);
                        }
                    }
                });
                // When hasData is true, the activity is finished and the component is notified;
                // otherwise a generic error toast is shown and the user stays on the screen.
                if (hasData) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FragmentActivity activity = getActivity();
                            // getActivity returns null once the fragment is detached, and in that
                            // case finish is skipped.
                            if(activity != null){
                                activity.finish();
                            }

                            sessionCheckInComponent.onEditNoteSuccess();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtility.showSmartToastMessage(mContext,
                                    qmQuickEvent.getLocaler().getString(L.ALERT_APPLICATION_ERROR));
                        }
                    });
                }

                // Posted last, so the progress bar is hidden after the outcome runnables have been
                // queued.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingProgressBarVisible(false);
                    }
                });
            }
        };
    }

    @Override
    public boolean onBackPress() {
        // Always reports the press as handled; whether the screen is left is decided by the
        // unsaved-note check.
        showWarningOfUnsavedNotesDialog(OnExitingEditAction.doNothing);
        return true;
    }
}
