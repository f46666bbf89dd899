/*
 * Builds the developer settings screen. It has two checkboxes saved in shared preferences, a
 * button that exports the event's content directory, two log-export actions, and two buttons that
 * show test pushes. onCreate calls setupActivity to look up the views, then bindContents to load
 * saved values and attach listeners, then styleViews to apply the stylesheet. The content export
 * runs DeveloperExportSnapContentsAsynTask behind a progress dialog. The listener built here
 * removes that dialog and shows a toast when the task finishes.
 */
package com.dralatix.developer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.List;

public class QMDeveloperSettingsFragmentActivity extends QMToolbarFragmentActivity {

	private Button saveDB;
	private TextView mSaveDBText;
	private TextView mSaveDBSubtitleText;
	private TextView mShowLocaleLabelTextView;
	private CheckBox mShowLocaleCheckbox;
	private TextView mShowDrawerLabelTextView;
	private CheckBox mShowDrawerCheckbox;
	private View mExportLogsLogbackView;
	private TextView mExportLogsLogbackTV;
	private View mExportLogsSystemView;
	private TextView mExportLogsSystemTV;
	private Spinner mDatesSpinner;

	private Button mTestGlobalPush;
	private Button mTestComponentPush;

	@Override
	protected int getActivityLayout() {
		return R.layout.settings_developer;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The order matters: bindContents and styleViews read the view fields that setupActivity
		// assigns, so running them first would use null views.
		setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();


		// Every id must exist in the settings_developer layout returned by getActivityLayout. A
		// missing id leaves its field null, which fails later in bindContents or styleViews.
		saveDB = (Button) findViewById(R.id.save_db);
		mSaveDBText = (TextView)findViewById(R.id.save_db_txt);
		mSaveDBSubtitleText = (TextView)findViewById(R.id.save_db_txt_subtitle);
		mShowLocaleLabelTextView = (TextView) findViewById(R.id.settingsShowLocaleLabel);
		mShowLocaleCheckbox = (CheckBox) findViewById(R.id.settingsShowLocaleCheckbox);
		mShowDrawerLabelTextView = (TextView) findViewById(R.id.settingsShowDrawerLabel);
		mShowDrawerCheckbox = (CheckBox) findViewById(R.id.settingsShowDrawerCheckbox);
		mExportLogsLogbackView = findViewById(R.id.settingsExportLogsLogback);
		mExportLogsLogbackTV = (TextView) findViewById(R.id.settingsExportLogsLogbackTV);
		mExportLogsSystemView = findViewById(R.id.settingsExportLogsSystem);
		mExportLogsSystemTV = (TextView) findViewById(R.id.settingsExportLogsSystemTV);
		mDatesSpinner = ((Spinner) findViewById(R.id.datesSpinner));

		mTestGlobalPush = (Button) findViewById(R.id.settingsShowGlobalPush);
		mTestComponentPush = (Button) findViewById(R.id.settingsShowComponentPush);
	}

    @Override
    protected void bindFragments() {
    }

    @Override
	protected void styleViews() {
    	TextUtility.setTextStylePrimary(mShowDrawerLabelTextView, styleSheet);
    	TextUtility.setTextStylePrimary(mShowLocaleLabelTextView, styleSheet);
    	TextUtility.setTextStylePrimary(mExportLogsLogbackTV, styleSheet);
    	TextUtility.setTextStylePrimary(mExportLogsSystemTV, styleSheet);

		TextUtility.setTextStylePrimary(mSaveDBText, styleSheet);
		TextUtility.setTextStyleSecondary(mSaveDBSubtitleText, styleSheet);

		TextUtility.setTextStylePrimary(mTestGlobalPush, styleSheet);
		TextUtility.setTextStylePrimary(mTestComponentPush, styleSheet);
	}

	@Override
	protected void bindContents() {
		// The navigation icon is set to a transparent color resource, so no visible icon is drawn.
		mToolbar.setNavigationIcon(R.color.transparent);

		// Both checkboxes default to unchecked when nothing is stored. setChecked runs before the
		// listener is attached, so loading the saved value neither writes it back nor calls
		// L.setLocaleKeyIndicator.
		final boolean showLocaleKey = mSharedPrefUtil.getBooleanSharedPreferences("settingDev_showLocaleKey", false);
		mShowLocaleCheckbox.setChecked(showLocaleKey);
		mShowLocaleCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSharedPrefUtil.putBooleanSharedPreferences("settingDev_showLocaleKey", isChecked);
				// Besides saving the choice, the new value is passed straight to L.
				L.setLocaleKeyIndicator(isChecked);
			}
		});

		final boolean showDrawer = mSharedPrefUtil.getBooleanSharedPreferences("settingDev_showDrawerMainEvent", false);
		mShowDrawerCheckbox.setChecked(showDrawer);
		mShowDrawerCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSharedPrefUtil.putBooleanSharedPreferences("settingDev_showDrawerMainEvent", isChecked);
			}
		});

		final QMQuickEvent quickEvent = qmQuickEvent;
		// The content export needs an event, so without one the button is disabled and gets no
		// click listener. With an event, the subtitle shows the short name and app id, for example
		// MyEvent-12.
		if(quickEvent != null) {
			saveDB.setEnabled(true);
			TextUtility.setText(mSaveDBSubtitleText, quickEvent.getAppShortName() + "-" +quickEvent.getAppId());
			saveDB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					copyEventDirectoryToExternalStorage();
				}
			});
		} else {
			saveDB.setEnabled(false);
		}

        mExportLogsLogbackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected item is one of the DEV_LOG_OPTIONS labels from getLogfileNames.
				// exportLogbackAppLogs matches it by string equality to decide which log files to
				// zip.
				String selectedOption = (String) mDatesSpinner.getSelectedItem();
				QMDeveloperTools.exportLogbackAppLogs(QMDeveloperSettingsFragmentActivity.this, qmContext, selectedOption, qmQuickEvent.getAppId());
			}

        });

        mExportLogsSystemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QMDeveloperTools.exportSystemLogs(QMDeveloperSettingsFragmentActivity.this, qmContext, qmQuickEvent.getAppId());
            }

        });
        
        // The global push button passes a null component, while the component push button passes
        // the events component of the current quick event.
        mTestGlobalPush.setOnClickListener(new ShowTestPush(this, null));
        mTestComponentPush.setOnClickListener(new ShowTestPush(this, getQMQuickEvent().getQuickEventComponent().getEventsComponent()));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_spinner_item, getLogfileNames());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mDatesSpinner.setAdapter(adapter);
	}

	public void copyEventDirectoryToExternalStorage() {

		// The task takes its locale manager and encryption helper from qmQuickEvent. bindContents
		// attaches this method to the button only when that event is non-null.
		DeveloperExportSnapContentsAsynTask exportTask = new DeveloperExportSnapContentsAsynTask(this, qmQuickEvent, qmQuickEvent.getQMEventLocaleManager() ,getDevExportEventListener(), qmQuickEvent.getQuickEventComponent().getDatabaseEncryptionHelper());
		QMProgressDialogFragment progressDialog = QMProgressDialogFragment.newInstance("Copying project contents...");
		// The dialog is shown under QMProgressDialogFragment.TAG so the listener can find and
		// remove it by that tag. Because it is cancelable, the user may dismiss it first, which is
		// why the removal code checks for null.
		progressDialog.setCancelable(true);
		launchDialog(progressDialog, QMProgressDialogFragment.TAG);
		exportTask.execute();
	}

	private DeveloperExportSnapContentsAsynTask.DevExportEventListener getDevExportEventListener() {
		return new DeveloperExportSnapContentsAsynTask.DevExportEventListener() {

			@Override
			public void onExportContentsSuccess() {

				// runOnUiThread keeps the fragment transaction and the toast on the main thread,
				// whichever thread calls the listener.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Fragment progressFrag = getSupportFragmentManager().findFragmentByTag(QMProgressDialogFragment.TAG);
						if(progressFrag != null){
							getSupportFragmentManager().beginTransaction().remove(progressFrag).commit();
						}

						ActivityUtility.showShortToastMessage(QMDeveloperSettingsFragmentActivity.this, "Event content export success!");
					}
				});
			}

			@Override
			public void onExportContentsFail() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						Fragment progressFrag = getSupportFragmentManager().findFragmentByTag(QMProgressDialogFragment.TAG);
						if(progressFrag != null){
							getSupportFragmentManager().beginTransaction().remove(progressFrag).commit();
						}

						ActivityUtility.showShortToastMessage(QMDeveloperSettingsFragmentActivity.this, "Event content export failure.");
					}
				});
			}
		};
	}

	private List<String> getLogfileNames() {
		List<String> result = new ArrayList<String>();
        // Today's Logs is added first, so it is the spinner's default selection. The items must
        // stay the DEV_LOG_OPTIONS labels because exportLogbackAppLogs compares against them.
        result.add(QMDeveloperTools.DEV_LOG_OPTIONS.Todays_Logs.getLabel());
		result.add(QMDeveloperTools.DEV_LOG_OPTIONS.All_Logs.getLabel());

		return result;
	}

	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
	}

}
