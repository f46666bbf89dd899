/*
 * Drives a single-event download screen as a set of states built from a title, a body text, a
 * progress bar and one confirm button, whose label and click handler the show* methods replace. On
 * resume, refresh shows either the download prompt or a network error. Confirming runs a version
 * status check, and its callback either opens MandatoryUpdateActivity for an archived app or
 * fetches the event, saves the first result, resolves a locale and starts the download. Download
 * results reach this activity through the receiver helper registered in onCreate and move the
 * screen to progress, error or success. On success the button returns RESULT_OK to the caller, and
 * isRefreshing keeps refresh from resetting the screen during a download or after success.
 */
package com.dralatix.snap;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.MandatoryUpdateActivity;
import com.dralatix.conference.languages.LanguageSelectDialogFragment;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.conference.update.DataUpdateCheckVersionStatusType;
import com.dralatix.core.conference.update.QMVersionStatusChecker;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.service.ContainerQuickEventDownloaderHelper;
import com.dralatix.quickstart.service.OnDownloadReceiver;
import com.dralatix.quickstart.service.SnapDownloadReceiverHelper;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import javax.inject.Inject;

public class SingleEventFragmentActivity extends QMToolbarFragmentActivity implements LanguageSelectDialogFragment.OnLanguageSelectedListener,SnapFactory.SnapFactoryGetSnapEventsCallback, OnDownloadReceiver{
	private Button mConfirmBtn;
	private TextView mMsgTitle, mMsgBody;
	private ProgressBar mProgressBar;
	private ContainerQuickEventDAO mContainerQuickEventDAO;
	private MyContainerQuickEventDAO mMyContainerQuickEventDAO;
	private QMContainerComponent qmContainerComponent;
	/**
	 * Event saved into the user's own list after the fetch. It is null until
	 * getEventsDidFinishWithLists succeeds, and it is read by the cancel and retry handlers for
	 * its app id and by onDestroy, which invalidates it.
	 */
	private QMMyContainerQuickEvent mSingleSnapEvent;
	private ContainerQuickEventDownloaderHelper mContainerQuickEventDownloadService;
	private SnapFactory mFactory;
	private QMVersionStatusChecker.SimpleStatusCheckCallback mCheckStatusCallback;
    private SnapDownloadReceiverHelper mSnapDownloadReceiverHelper;
	/**
	 * True only while showDownloading or showUpdateComplete is the current state. refresh returns
	 * without changes while it is set, so a resume during a download or after success keeps the
	 * screen as it is.
	 */
	private boolean isRefreshing = false;
	
	@Inject
	QMMultiEventManager multiEventManager;
	@Inject
	QMDatabaseManager dbManager;

	@Override
	protected int getActivityLayout() {
		return R.layout.single_event_start;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection comes first because multiEventManager and dbManager are set here and read by
		// later callbacks. The downloader helper is created with new, so it is injected
		// separately.
		appComponent.injectSingleEventFragmentActivity(this);
		mContainerQuickEventDownloadService = new ContainerQuickEventDownloaderHelper();
		appComponent.injectContainerQuickEventDownloadService(mContainerQuickEventDownloadService);
		// Registered before any download can start so that no progress or result callback is
		// missed; onDestroy unregisters it.
		mSnapDownloadReceiverHelper = new SnapDownloadReceiverHelper(this);
		mSnapDownloadReceiverHelper.register(this);
		
		qComponentAnalyticsNameOverride = "SnapApp";

		setupActivity();

	}
	
	@Override
	protected void bindFragments(){}

	@Override
	protected void setupActivity() {
		super.setupActivity();

		// Requires the activity's component to be a QMContainerComponent, since any other type
		// fails this cast. Both DAOs come from it and are shared by the fetch and download steps.
		qmContainerComponent = (QMContainerComponent) qmComponent;
		mContainerQuickEventDAO = qmContainerComponent.getSnapEventDAO();
		mMyContainerQuickEventDAO = qmContainerComponent.getMySnapEventDAO();

		mMsgTitle = (TextView)findViewById(R.id.msgTitle);
		mMsgBody = (TextView)findViewById(R.id.msgBody);
		mProgressBar = (ProgressBar)findViewById(R.id.downloadingProgress);
		mConfirmBtn = (Button)findViewById(R.id.confirmBtn);
		
		
		
		setLoadingProgressBarVisible(false);
		mFactory = new SnapFactory(this, mMyContainerQuickEventDAO, this, null, null);
		setTitle("");
		// Built once and reused by every runStatusCheck call.
		mCheckStatusCallback = getCheckStatusCallback();
	}
	

	@Override
	public void onResume(){
		super.onResume();
		// The button is disabled while a status check or event fetch is pending, so it is enabled
		// again here before refresh redraws the screen.
		mConfirmBtn.setEnabled(true);
		refresh();
	}

	@Override
	protected void styleViews() {
	}

	@Override
	public void refresh() {
		if (!isRefreshing) {
			if (ActivityUtility.isOnline(this)) {
				showDownloadUpdates();
			} else {
				ActivityUtility.showSmartToastMessage(this, "Please check your connection.");
				showNetworkError();
			}
		}
	}

	private void popLanguageSelectDialog(QMContainerQuickEvent containerEvent) {
		// Looks for a locale of the event that fits the system locale. When one exists it is
		// selected directly with this activity as the listener and no dialog is shown. Otherwise
		// the dialog is attached to the event and lists the cached locales for the user to pick.
		String locale = ContainerLocaleManager.getInstance().getSnapEventAvailableLocale(containerEvent.getLocales(), QMLocale.getSystemLocale());
		LanguageSelectDialogFragment languageDialog = LanguageSelectDialogFragment.getInstance();
		if(locale != null) {
			languageDialog.setOnSelected(this);
			languageDialog.selectLocale(this, getMultiEventManager(), locale, containerEvent.getAppId());
		}
		else {
			languageDialog.setCurrentEvent(containerEvent);
			launchDialog(languageDialog, "language");
			languageDialog.showCachedLocales();
		}
	}


	@Override
	protected boolean shouldShowActionBar() {
		return false;
	}

	@Override
	protected void bindContents() {
	}

	@Override
	public void onDestroy() {
		// Releases the saved event and the download receiver registered in onCreate before the
		// base class tears down.
		if(mSingleSnapEvent!=null){
			mSingleSnapEvent.invalidate();
		}
		if(mSnapDownloadReceiverHelper!=null){
		    mSnapDownloadReceiverHelper.unregisterReceiver();
		}
		super.onDestroy();
	}
	
	private void launchSingleEvent() {
        // Reads the logon component of the quick event made current in onDownloadFinished. An
        // Invalid logon type or an unconfigured component keeps the user on this screen with a
        // toast instead of returning.
        QMLogonComponent qmLogonComponent = (QMLogonComponent) multiEventManager.getCurrentQuickEvent().getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        if((qmLogonComponent.getLogonType().equals(QMLogonComponent.LOGON_TYPE.Invalid)) || !qmLogonComponent.isConfigured()) {
            ActivityUtility.showShortToastMessage(this, getString(R.string.LABEL_LOGIN_NOT_CONFIGURED));
        }
        else {
            Bundle qBundle = new Bundle();
            // The flag is added to the intent that started this activity, and that intent is
            // handed back as the result so the caller can see that an event was chosen.
            qBundle.putBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
            getIntent().putExtras(qBundle);

            setResult(RESULT_OK, getIntent());

            // close the activity
            finish();
        }
	}
	
	private void runStatusCheck(){
		QMQuickEvent event = getQMQuickEvent();
		// The result is delivered to mCheckStatusCallback, which decides between the archived
		// screen and fetching the event.
		QMVersionStatusChecker checker = new QMVersionStatusChecker(this, event, event, mCheckStatusCallback);
		checker.execute();
	}
	private void showNetworkError() {
		isRefreshing=false;
		TextUtility.setText(mMsgTitle, getString(R.string.LABEL_NETWORK_ERROR_TITLE));
		mMsgBody.setVisibility(View.VISIBLE);
		TextUtility.setText(mMsgBody, getString(R.string.LABEL_NETWORK_ERROR_MSG));
		mProgressBar.setVisibility(View.GONE);
		// Retry reruns refresh, which checks connectivity again.
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}});
	}
	
	private void showDownloadUpdates() {
		isRefreshing=false;

		String msgTitleStr = localer.getContainerString(L.LABEL_DOWNLOAD_UPDATES_TITLE, getString(R.string.LABEL_DOWNLOAD_UPDATES_TITLE));
		TextUtility.setText(mMsgTitle, msgTitleStr);
		mMsgBody.setVisibility(View.VISIBLE);
		String msgBodyStr = localer.getContainerString(L.LABEL_DOWNLOAD_UPDATES_MSG, getString(R.string.LABEL_DOWNLOAD_UPDATES_MSG));
		TextUtility.setText(mMsgBody, msgBodyStr);
		String confirmStr = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));
		mConfirmBtn.setText(confirmStr);
		mProgressBar.setVisibility(View.GONE);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button keeps a second tap from starting another status check.
				// onResume, a fetch failure or dismissing the language dialog enables it again.
				runStatusCheck();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mConfirmBtn.setEnabled(false);
                    }
                });

			}});
	}

	private void showDownloading() {
		isRefreshing=true;
		String title = localer.getContainerString(L.LABEL_DOWNLOADING, getString(R.string.LABEL_DOWNLOADING));
		TextUtility.setText(mMsgTitle, title);
		mMsgBody.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		String cancelStr = localer.getContainerString(L.BUTTON_CANCEL, getString(R.string.BUTTON_CANCEL));
		mConfirmBtn.setText(cancelStr);

		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling records the download state for this app id through
				// QuickEventDownloadStateManager, asks the downloader to stop, and shows a
				// disabled cancelling state until a download callback replaces it.
				String appId = mSingleSnapEvent.getAppId();
				QMContext singleQuickEventContext = new QMContext(appId);
                QuickEventDownloadStateManager snapFileManager = new QuickEventDownloadStateManager(SingleEventFragmentActivity.this);
                snapFileManager.markInProgress(singleQuickEventContext);
				mContainerQuickEventDownloadService.cancelDownload(appId);
				showCancellingDownloading();
			}});
	}

	private void showCancellingDownloading() {
		isRefreshing=false;
		String cancellingStr = localer.getContainerString(L.ALERT_CANCELLING, getString(R.string.ALERT_CANCELLING));
		TextUtility.setText(mMsgTitle, cancellingStr);
		mMsgBody.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		String cancelStr = localer.getContainerString(L.BUTTON_CANCEL, getString(R.string.BUTTON_CANCEL));
		mConfirmBtn.setText(cancelStr);
		// Disabled so cancel cannot be pressed twice; showDownloadError enables it again.
		mConfirmBtn.setEnabled(false);
	}

	private void showDownloadError() {
		isRefreshing=false;

		String errorHeading = localer.getContainerString(L.ALERT_ERROR_TITLE, getString(R.string.ALERT_ERROR_TITLE));
		TextUtility.setText(mMsgTitle, errorHeading);

		String errorMessage = localer.getContainerString(L.ALERT_EVENT_INSTALL_ERROR, getString(R.string.ALERT_EVENT_INSTALL_ERROR));
		TextUtility.setText(mMsgBody, errorMessage);

		mProgressBar.setVisibility(View.GONE);

		String confirmStr = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));
		mConfirmBtn.setText(confirmStr);
		mConfirmBtn.setEnabled(true);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying needs a saved event and a connection, and it reuses the locale stored
				// for that app id. Without either one, refresh falls back to the download prompt
				// or the network error screen.
				if(mSingleSnapEvent != null && ActivityUtility.isOnline(SingleEventFragmentActivity.this)) {
					QMLocaleManager localeManager = getMultiEventManager().getQMLocaleManager(mSingleSnapEvent.getAppId());
					String locale = localeManager.getSelectedLocale();
					mContainerQuickEventDownloadService.startDownload(SingleEventFragmentActivity.this, mContainerQuickEventDAO, mMyContainerQuickEventDAO, mSingleSnapEvent, locale, "");
					showDownloading();
				}
				else {
					refresh();
				}
			}});	
	}

	private void showUpdateComplete() {
		// Set to true so that a later refresh from onResume does not replace the success screen
		// before the user confirms.
		isRefreshing=true;
		TextUtility.setText(mMsgTitle, localer.getContainerString(L.LABEL_SUCCESS, getString(R.string.LABEL_SUCCESS)));
		TextUtility.setText(mMsgBody, localer.getContainerString(L.ALERT_MESSAGE_NEW_EVENT_INFO, getString(R.string.ALERT_MESSAGE_NEW_EVENT_INFO)));
		mProgressBar.setProgress(0);
		mProgressBar.setVisibility(View.GONE);
		String confirmStr = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));
		mConfirmBtn.setText(confirmStr);
		mConfirmBtn.setEnabled(true);
	}

	@Override
	public void getAllPublicEventsList() {
	}
	@Override
	public void getMatchedEventsList() {
	}
	@Override
	public void getEventsDidFinishWithLists(ArrayList<QMContainerQuickEvent> lists, Bundle bundle) {
        // Only the first event of the list is used. A null or empty list does nothing, which
        // leaves the button disabled by the status callback.
        if ((lists != null) && (!lists.isEmpty())) {
            final QMContainerQuickEvent containerEvent = lists.get(0);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The language step runs only when the event was saved to the user's list. The
                    // fetched event is invalidated either way, because mSingleSnapEvent is a
                    // separate instance loaded by app id.
                    if (mMyContainerQuickEventDAO.saveToMySnapEvent(containerEvent, null)) {
                        mSingleSnapEvent = mMyContainerQuickEventDAO.init(containerEvent.getAppId());
                        popLanguageSelectDialog(containerEvent);
                    }
                    containerEvent.invalidate();
                }
            });
        }
	}
	@Override
	public void getEventsDidFailWithMessage(String error, Bundle bundle) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mConfirmBtn.setEnabled(true);
				showNetworkError();
			}
		});
	}
	
	@Override
	public void onDownloadStarted(Intent intent) {
		//do nothing
	}
	
	@Override
	public void onDownloadProgressChange(final Intent intent) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Progress arrives as an int extra named SnapAppDownloadProgress and is applied on
				// the UI thread.
				mProgressBar.setProgress(intent.getExtras().getInt("SnapAppDownloadProgress"));
			}
		});
	}
	
	@Override
	public void onDownloadFinished(final Intent intent) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
                // The finished intent carries only the app id. Success is judged by whether the
                // container event now exists for it, and a missing event is shown as a download
                // error.
                String appId = intent.getExtras().getString("snapAppId");
				QMContainerQuickEvent event = mContainerQuickEventDAO.init(appId);
                if(event.exists()) {
                    QMMyContainerQuickEvent mySnapEvent = mMyContainerQuickEventDAO.init(event.getAppId());
                    if(!mySnapEvent.exists()) {
                        QL.with(qmContainerComponent.getQMQuickEvent().getQMContext(), this).d("MySnapEvent with appId " + appId + " doesn't exist");
                    }
                    else {
                        // Makes the downloaded event current and commits its candidate locale as
                        // the selected one. If the user's copy is missing, this is only logged and
                        // the flow continues.
                        multiEventManager.setCurrentQuickEventId(appId);
                        multiEventManager.getQMLocaleManager(appId).setSelectedLocale(multiEventManager.getQMLocaleManager(appId).getCandidateLocale());
                    }
                    mySnapEvent.invalidate();
                    reportAnalytics("success:primary", appId);
                    // The quick event is loaded before success is shown, and launchSingleEvent
                    // later reads its logon component through multiEventManager.
                    QMContext quickEventQMContext = new QMContext(appId);
                    multiEventManager.loadQuickEvent(SingleEventFragmentActivity.this, quickEventQMContext);
                    showUpdateComplete();

                    mConfirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            launchSingleEvent();
                        }
                    });
                 }
                else {
                    showDownloadError();
                }
                event.invalidate();
			}
		});
	}

	@Override
	public void onDownloadFailed(Intent intent) {
        // The current event is reset on the calling thread before the error screen is posted to
        // the UI thread.
        multiEventManager.resetCurrentSnapEvent();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDownloadError();
			}
		});
	}
	
	@Override
	public void onDownloadCanceled(Intent intent) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDownloadError();
			}
		});
	}

	@Override
	public void OnLanguageSelected(QMLocale locale) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mConfirmBtn.setEnabled(true);
				showDownloading();
			}
		});
		// The screen change is posted to the UI thread, while the download starts on the current
		// thread with the chosen locale string and mSingleSnapEvent from the fetch.
		mContainerQuickEventDownloadService.startDownload(this, mContainerQuickEventDAO, mMyContainerQuickEventDAO, mSingleSnapEvent, locale.getLocale(), "");
	}

	@Override
	public void OnLanguageListLoaded(ArrayList<QMLocale> locales) {	
	}

	@Override
	public void OnLanguageDialogDismissed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mConfirmBtn.setEnabled(true);
			}
		});	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// from search
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// Returning true consumes the search and back keys without calling super, so neither
			// can leave this screen. Other keys return false and are not handled here.
			return true;
		}
		// from back button
		if (keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return false;
	}

	private QMVersionStatusChecker.SimpleStatusCheckCallback getCheckStatusCallback() {
		return new QMVersionStatusChecker.SimpleStatusCheckCallback() {
			@Override
			public void AppStatusResponse(DataUpdateCheckVersionStatusType status, boolean forceUpgrade) {
				// An archived app opens MandatoryUpdateActivity in a cleared task, passing the
				// container app id, and closes this screen.
				if(status == DataUpdateCheckVersionStatusType.archived) {
					Intent archivedScreenIntent = new Intent(SingleEventFragmentActivity.this, MandatoryUpdateActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
					archivedScreenIntent.putExtras(bundle);
					archivedScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
					startActivity(archivedScreenIntent);
					finish();
				}
				else {
					// Any other status fetches the configured single event through mFactory's
					// callback and keeps the button disabled until the fetch reports back.
					qmContainerComponent.getEvents(mFactory.getGetSnapEventCallback(), getQMQuickEvent().getSingleEventAppId());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mConfirmBtn.setEnabled(false);
						}
					});
				}
			}};
	}
	
}
