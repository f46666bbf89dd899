/*
 * Edits the note on one lead: it loads the lead named by the "activeRecordObjectID" argument,
 * shows its note in an editable field, and enables the Save menu item only while the field holds
 * text. Saving writes the note to the lead and sends it through the lead-generation component,
 * whose callback restores the field and finishes the activity on success. Leaving by home or back
 * compares the typed text with the stored note, then either leaves at once or asks whether to
 * discard, save or cancel.
 */
package com.dralatix.conference.leadgeneration.view.details;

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

import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;
import java.util.Map;

public class LeadGenerationNoteFragment extends QMFragment {

	private QMLeadGenerationComponent leadGenerationComponent;
	protected EditText editTextView;
	/**
	 * Null when the arguments carry no id; then nothing is bound and leaving needs no
	 * confirmation.
	 */
	private QMMyLeadGeneration lead;
	/**
	 * Set by requestReturnToPreviousState and never cleared, so once leaving is decided every
	 * later back press is passed on.
	 */
	private boolean isGoingBack = false;
	
    protected View headerLayout;
    protected TextView headerTextView;
    /**
     * Holds the field's own background while the field is grayed during a save, so the callback
     * can restore it.
     */
    private Drawable backgroundColor;

	/**
	 * The bundle must carry the lead id under "activeRecordObjectID", which initData reads.
	 */
	public static LeadGenerationNoteFragment newInstance(Bundle b) {
		LeadGenerationNoteFragment navFragment = new LeadGenerationNoteFragment();
		navFragment.setArguments(b);
		return navFragment;
	}

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The component supplies the DAO that loads the lead and is used later to send the edited
        // note.
        leadGenerationComponent = (QMLeadGenerationComponent) qmQuickEvent.getQMComponentsByKey().get(QMLeadGenerationComponent.getComponentKey());

        String leadGenerationId = getArguments().getString("activeRecordObjectID");
        // With an empty or missing id, lead stays null.
        if (TextUtils.isEmpty(leadGenerationId) == false) {
            lead = leadGenerationComponent.getMyLeadGenerationDAO().init(leadGenerationId);
        }
    }

	@Override
	protected void initUI(Bundle savedInstanceState) {
        headerLayout = mView.findViewById(R.id.myNoteTitleRowLayout);
        headerTextView = (TextView) mView.findViewById(R.id.headerTextView);
		editTextView = (EditText) mView.findViewById(R.id.myNoteText);
        // The header row stays hidden, though styleViews still colors it.
        TextUtility.setViewVisibility(headerLayout, View.GONE);
		styleViews();
		bindContents();
	}

    @Override
    protected void styleViews() {
    	// A transparent theme gets a fixed white background and dark gray text instead of the
    	// stylesheet colors.
    	if(getStyleSheet().isThemeTransparent()) {
    		mView.setBackgroundColor(Color.WHITE);
    		editTextView.setTextColor(Color.DKGRAY);
    	} else {
            mView.setBackgroundColor(styleSheet.getBackgroundColor());
    		editTextView.setTextColor(styleSheet.getBodyTextColor());
    	}
        // The hint uses the body text color at 50% opacity.
        TextUtility.setHintTextColor(editTextView, BitmapDrawableUtility.calculateOpacityByPercentage(getStyleSheet().getBodyTextColor(), 50.0));
        headerLayout.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
        headerTextView.setTextColor(styleSheet.getRowHeaderTextColor());
        editTextView.setTextSize(styleSheet.getDefaultTextSize());
    }

	@Override
	protected void bindContents() {
		super.bindContents();
        if (lead != null) {
			editTextView.setText(lead.getNote());
			// The watcher is attached after setText, so loading the stored note does not trigger
			// it; only later edits re-prepare the menu.
			editTextView.addTextChangedListener(getNoteChangeListener());
			editTextView.requestFocus();
			editTextView.setHint(localer.getString(L.LABEL_ENTER_YOUR_NOTE));
		}
	}

	private TextWatcher getNoteChangeListener() {
        return new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Asks for the menu to be prepared again, so the Save item follows the current
                // text.
                invalidateOptionsMenu();
            }
        };
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_my_notes_edit_details, menu);
	}

	@Override
	public void onPrepareOptionsMenu (Menu menu) {
		// Finds the Save item and enables it only for non-empty text; for example, deleting the
		// last character disables it.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);

			if (item.getItemId() == R.id.save) {
				item.setEnabled(isSaveButtonEnabled());
				break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			// Home goes through the same unsaved-note check as back.
			showWarningOfUnsavedNotesDialog(OnExitingEditAction.goBack);
			break;
		case R.id.save:
			// Saving needs a connection; without one a toast is shown and the screen stays. With
			// one, the return is requested right after saveNote, without waiting for the
			// component's callback.
			if (ActivityUtility.isOnline(mContext)) {
				saveNote();
				requestReturnToPreviousState();
			} else {
				ActivityUtility.showMissingInternetToast(mContext);
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	private boolean isSaveButtonEnabled() {
		boolean enabled = false;

		String noteText = editTextView.getText().toString();
		enabled = !TextUtility.isEmpty(noteText);

		return enabled;
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.my_note_edit;
	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}
	
	@Override
	protected String getAnalyticsViewKey() {
		return "details:secondary";
	}
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lead != null) {
            lead.invalidate();
        }
    }

	protected void showWarningOfUnsavedNotesDialog (final OnExitingEditAction actionType) {
		String noteText = editTextView.getText().toString();

		// Both notes empty means nothing to lose, so the screen closes without a dialog; with no
		// lead loaded there is nothing to save either.
		if (lead == null || (TextUtils.isEmpty(lead.getNote()) && TextUtils.isEmpty(noteText))) {
			requestReturnToPreviousState();
		} else if (!(TextUtils.isEmpty(lead.getNote())) && !(TextUtils.isEmpty(noteText)) && lead.getNote().trim().equals(noteText.trim())) {
			handleUnsavedDialogPositiveAction(actionType);
		} else {
			// Any other case, such as a note cleared, newly typed or changed, asks the user:
			// Discard leaves, Save leaves only after saving while online, and Cancel keeps the
			// screen open.
			new AlertDialog.Builder(mContext)

			.setTitle(localer.getString(L.ALERT_MY_NOTES_CLOSE_WITHOUT_SAVING_MESSAGE))
			.setMessage(localer.getString(L.ALERT_MY_NOTES_CLOSE_WITHOUT_SAVING_MESSAGE))
			.setPositiveButton(localer.getString(L.BUTTON_DISCARD), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					handleUnsavedDialogPositiveAction(actionType);
				}
			}).setNeutralButton(localer.getString(L.BUTTON_SAVE), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (ActivityUtility.isOnline(mContext)) {
						saveNote();
						handleUnsavedDialogPositiveAction(actionType);
					} else {
						ActivityUtility.showMissingInternetToast(mContext);
					}
				}
			}).setNegativeButton(localer.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//Do nothing
				}
			})
			.show();
		}
	}

	/**
	 * goBack and doNothing both request the return; goToEventDetails falls to default and does
	 * nothing.
	 */
	private void handleUnsavedDialogPositiveAction(OnExitingEditAction action) {
		switch (action) {
		case goBack :
			requestReturnToPreviousState();
			break;
		case doNothing:
			requestReturnToPreviousState();
			break;
		default:
			break;
		}
	}

	protected void saveNote () {
		String noteText = editTextView.getText().toString();
		try {
			// A failing lead.save() is only printed, and the steps below still run.
			lead.setNote(noteText);
			try {
				lead.save();
			}
			catch(Exception exception) {
				exception.printStackTrace();
			}

			// The field is disabled and grayed and the progress bar shown until editNoteUICallback
			// undoes this.
			editTextView.setEnabled(false);
			backgroundColor = editTextView.getBackground();
			editTextView.setBackgroundColor(Color.GRAY);
			setLoadingProgressBarVisible(true);

			// Sends the note with the lead's id; the outcome arrives in editNoteUICallback.
			leadGenerationComponent.editLeadNote(editNoteUICallback(), lead.getMyLeadGenerationId(), noteText);

            //Analytics
            final QMAnalyticEvent analyticEvent = new QMAnalyticEvent(qmQuickEvent);
            Map<String, String> data = new HashMap<String, String>();
            data.put("Action","edit");
            // The analytics event records the action as "edit" and carries the full note text as
            // Content.
            data.put("Content", noteText);
            Map<String, Object> extendedData = analyticEvent.getExtendedData("Dictionary", "String", data);
            String elementName = QMAnalyticEvent.ELEMENT_VALUES.SaveButton.toString();
            reportV2Analytics(leadGenerationComponent.getAnalyticComponentType(),
                    "" , QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(), elementName, extendedData);


        } catch(Exception e) {
			// Any exception in these steps, including one from setNote or the send, ends in this
			// warning.
			QL.with(qmQuickEvent.getQMContext(), this).w("Failed to save the note.");
		}
	
	}

	private QMCallback<Boolean> editNoteUICallback() {
		return new QMCallback<Boolean>() {

			@Override
			public void done(Boolean success, final Exception e) {

				// done posts every view change through runOnUiThread, in this order: restore the
				// field, then finish or show a toast, then hide the progress bar.
				runOnUiThread(new Runnable() {																
					@Override
					public void run() {														
						editTextView.setEnabled(true);
						// setBackground exists from API 16; older versions use
						// setBackgroundDrawable.
						if (Build.VERSION.SDK_INT >= 16) {
							editTextView.setBackground(backgroundColor);
						} else {
							editTextView.setBackgroundDrawable(backgroundColor);
						}
					}											
				});

				// On success the hosting activity is finished, if the fragment is still attached
				// to one.
				if (success) { 
					runOnUiThread(new Runnable() {																
						@Override
						public void run() {
							FragmentActivity activity = getActivity();
							if (activity != null) {
								activity.finish();
							}
						}											
					});
				} else {
					runOnUiThread(new Runnable() {																
						@Override
						public void run() {										
							// On failure the exception's message is shown as a toast.
							ActivityUtility.showSmartToastMessage(mContext, e.getMessage());			
						}											
					});
				}

				runOnUiThread(new Runnable() {																
					@Override
					public void run() {														
						setLoadingProgressBarVisible(false);
					}											
				});

			}
		};
	}

	/**
	 * Shown in the lead list's own screen, the return pops this fragment through onBackPress:
	 * once leaving has been decided the back press passes straight through.
	 */
	@Override
	public void requestReturnToPreviousState() {
		isGoingBack = true;
		super.requestReturnToPreviousState();
	}

	@Override
	public boolean onBackPress() {
		if (isGoingBack) return false;
		// Reports the back press as handled, so leaving depends only on the dialog logic.
		showWarningOfUnsavedNotesDialog(OnExitingEditAction.doNothing);
		return true;
	}

	/**
	 * Tells handleUnsavedDialogPositiveAction what leaving means for the caller.
	 */
	enum OnExitingEditAction {
		doNothing, goToEventDetails, goBack
    }
}
