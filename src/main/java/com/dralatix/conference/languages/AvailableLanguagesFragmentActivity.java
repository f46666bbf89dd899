/*
 * Lets the user choose an app language and waits for that locale's data update before applying it.
 * onLocaleSelected records the locale code, covers the screen with a UiBlockerFragment and sets a
 * shared-preference flag. While registered on QMEventBus, each update handler builds a QMDBContext
 * from the app id and that locale code, and ignores events for any other context. Progress events
 * update the blocker. Completion and no-update events remove the blocker, make the candidate
 * locale the selected one, rebuild sub-session temp tables and finish with RESULT_OK. Failure
 * removes the blocker and shows one error dialog. Pressing back during a download cancels it and
 * unblocks the screen.
 */
package com.dralatix.conference.languages;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference.pushmessaging.PushRegisterManager;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.update.DataUpdateCheckUpdateType;
import com.dralatix.core.conference.update.eventReceiver.QMEventBusReceiverBase;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.UiBlockerFragment;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class AvailableLanguagesFragmentActivity extends QMToolbarFragmentActivity 
implements AvailableLanguagesListFragment.OnLocaleSelectedListener,
AlertDialogFragmentListener

{

    /**
     * Dialog id given to the failure alert. onPositiveButtonClicked reacts the same way whatever
     * the id.
     */
    static final int DIALOG_LANGUAGE_CHANGE_ERROR = 10;
    /**
     * Blocker returned by UiBlockerFragment.block, kept so progress events can update its
     * percentage.
     */
    protected UiBlockerFragment mBlockerFragment;
    /**
     * Used by onDataUpdateComplete to swap in the downloaded database for full updates.
     */
    QMDatabaseManager mDatabaseManager;
    /**
     * Locale code of the pending download, null until a locale is selected. It determines which
     * bus events are handled and which update is cancelled on back.
     */
    private String mLocaleBeingDownloaded;
    //Set when the blocker could not be popped because it was not visible;
    //onStart then navigates back and clears it.
    private boolean isCallBackInterrupted = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDatabaseManager = appComponent.getDBManager();
        setupActivity();
        styleViews();
        bindContents();
    }
    
    @Override
    protected void bindFragments() {
        AvailableLanguagesListFragment languageSelectionFragment = new AvailableLanguagesListFragment();
        languageSelectionFragment.setArguments(getIntent().getExtras());
        setFragmentContent(languageSelectionFragment, "language");        
    }
    
    @Override
    protected int getActivityLayout(){
        return R.layout.fragment_activity_basic;
    }
    
    @Override
    protected void onStart() {
      super.onStart();
      if(isCallBackInterrupted){
          // The flag is cleared after the call, so the deferred back navigation happens only once.
          onBackPressed();
          isCallBackInterrupted = false;
      }
    }

    @Override
    protected void styleViews() {
        // does not apply to the available languages view
    }

    @Override
    public void refresh() {
        super.refresh();
        // Resets the title from qmComponent after the base refresh, which the failure handler
        // relies on.
        setTitle(qmComponent);  
    }

    @Override
    protected void bindContents() {// does not apply to the available languages view
    }

    @Override
    public void onLocaleSelected(String appId, QMLocale locale) {
        
        // Stored before blocking, so progress events that arrive afterwards match the context
        // built in the handlers.
        mLocaleBeingDownloaded = locale.getLocale();
        
        FragmentManager fm = getSupportFragmentManager();
        // The blocker goes into R.id.content. Its message is the localized ALERT_SETTING_LANGUAGE,
        // with the string resource as a fallback.
        mBlockerFragment = UiBlockerFragment.block(fm, R.id.content,false, localer.getContainerString(L.ALERT_SETTING_LANGUAGE, getString(R.string.ALERT_SETTING_LANGUAGE)));
        mSharedPrefUtil.putBooleanSharedPreferences("applicationHasChangedLocale", true);
        // Rebuilds the options menu now that a language change is in progress.
        this.supportInvalidateOptionsMenu();      
    }

    @Override
    public void onLocaleListLoaded(String appId, ArrayList<QMLocale> locales) {
        // does not apply to available languages ui
    }

    protected void popFragments(){
        FragmentManager fm = getSupportFragmentManager();
        Fragment uiBlockerFragment = fm.findFragmentByTag(UiBlockerFragment.TAG);
        // A visible blocker is popped off the back stack, including its own entry. A blocker that
        // exists but is not visible sets isCallBackInterrupted instead, and onStart handles it
        // later. With no blocker, nothing happens.
        if(uiBlockerFragment != null && uiBlockerFragment.isVisible()){
            fm.popBackStack(UiBlockerFragment.TAG,FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        else if (uiBlockerFragment != null){
            isCallBackInterrupted = true;
        }
    }
    
    protected QMDBContext getCurrentDownloadingQPDBContext(){
        // Equality with an event's qmContext decides whether the event belongs to this download.
        // Before any selection the locale part is null.
        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(),mLocaleBeingDownloaded);
        return dbContext;
    }
    
    private void resetLocaleBeingDownloaded(){
        mLocaleBeingDownloaded = null;
    }
    
    @Subscribe
    public void onDataUpdateProgress(final OnDataUpdateProgressUpdateEvent event){
        // Events for other apps or locales fail this check and are dropped.
        QMDBContext dbContext = getCurrentDownloadingQPDBContext();
        if(dbContext.equals(event.qmContext)){
            // Otto calls subscribers on the posting thread, so fragment work is moved onto the UI
            // thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    if(mBlockerFragment != null){
                        int percentage = event.progress;
                        mBlockerFragment.updateProgress(percentage);
                    }
                    
                }
            });
            
        } 
    }
    
    /**
     * Swaps the database only for full type updates, then applies the candidate locale.
     */
    @Subscribe
    public void onDataUpdateComplete(final OnDataUpdateCompleteEvent event){
        QMDBContext dbContext = getCurrentDownloadingQPDBContext();
        if(dbContext.equals(event.qmContext)){
            // Only a full update swaps databases. Any other update type skips the swap but still
            // applies the locale below.
            if(DataUpdateCheckUpdateType.full.equals(event.updateType)
              ){
                    // The swap runs on the event's thread, before the UI work is queued.
                    mDatabaseManager.swapDatabaseIfTimestampAvailable(dbContext);
            }
            

            runOnUiThread(new Runnable() {
                public void run() {
                    // The blocker is removed before the locale switch, so finishing does not leave
                    // it on the back stack.
                    popFragments();
                    QMLocaleManager localeManager = getQMQuickEvent().getQMEventLocaleManager();
                    String candidateLocale = localeManager.getCandidateLocale();
                    localeManager.setSelectedLocale(candidateLocale);
                    
                    // The events component is optional. When present, its temp tables are rebuilt
                    // for the newly selected locale.
                    QMEventsComponent component = getQMQuickEvent().getQuickEventComponent().getEventsComponent();
                    if(component != null){
                        component.getEventDAO().createOrUpdateSubSessionTempTables();
                    }
                    
                    // RESULT_OK tells the caller the locale changed, and finish returns to it.
                    setResult(Activity.RESULT_OK);
                    supportInvalidateOptionsMenu();
                    finish();
                }
            });              
            
        }
    }
    
    @Subscribe
    public void onDataUpdateNoUpdate(final OnDataUpdateNotFoundEvent event){
        QMDBContext dbContext = getCurrentDownloadingQPDBContext();
        // Nothing new was downloaded, so the current database stays and the handling matches
        // completion without a swap.
        if(dbContext.equals(event.qmContext)){
            runOnUiThread(new Runnable() {
                public void run() {
                    popFragments();
                    QMLocaleManager localeManager = getQMQuickEvent().getQMEventLocaleManager();
                    String candidateLocale = localeManager.getCandidateLocale();
                    localeManager.setSelectedLocale(candidateLocale);
                    
                    QMEventsComponent component = getQMQuickEvent().getQuickEventComponent().getEventsComponent();
                    if(component != null){
                        component.getEventDAO().createOrUpdateSubSessionTempTables();
                    }
                    
                    setResult(Activity.RESULT_OK);
                    supportInvalidateOptionsMenu();
                    finish();
                }
            });              
            
        }
    }
    
    @Subscribe
    public void onDataUpdateFailed(OnDataUpdateFailedEvent event){
        QMDBContext dbContext = getCurrentDownloadingQPDBContext();
        if(dbContext.equals(event.qmContext)){
            runOnUiThread(new Runnable() {
                public void run() { 
                    popFragments();
                    // Unlike success, the activity stays open and refresh resets the title.
                    refresh();
                    // Running pending transactions first lets the tag lookup see a dialog that has
                    // only been queued, so repeated failures show one dialog.
                    getSupportFragmentManager().executePendingTransactions();
                    if (getSupportFragmentManager().findFragmentByTag(QMAlertDialogFragment.TAG) == null)
                    {   
                        String alertMessage = localer.getString(L.ALERT_LANGUAGE_SELECT_ERROR);
                        String buttonText = localer.getString(L.BUTTON_OK);
                        QMAlertDialogFragment dialogFragment = QMAlertDialogFragment.newInstance
                                                    (DIALOG_LANGUAGE_CHANGE_ERROR, null, null,
                                                            alertMessage,buttonText, null);
                        dialogFragment.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
                        
                    }

                    supportInvalidateOptionsMenu();
                }
            });                        
            
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        boolean customKeyboardEvent = false;
        // Only the first back press, with repeat count 0, is consumed and returns true. Repeats
        // and all other keys return false without reaching super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {    
            requestReturnToPreviousState();     
            customKeyboardEvent = true;

        }
        return customKeyboardEvent;
    }
    
    @Override
    public void requestReturnToPreviousState() {
        // While the blocker is visible, back cancels the update for a non-empty locale code and
        // removes the blocker instead of leaving the screen.
        if(this.isLanguageChangeActive()){
            if( !TextUtils.isEmpty(mLocaleBeingDownloaded) ){
                qmQuickEvent.getDataUpdateManager().cancelUpdate(mLocaleBeingDownloaded);
            }
            UiBlockerFragment.unblock(this.getSupportFragmentManager());  
        }else{
            super.requestReturnToPreviousState();
            
        }
    }
    /**
     * Whether the language download UIBlocker is currently shown.
     */
    private boolean isLanguageChangeActive(){
        Fragment languageDownloadUIBlockerFrag = this.getSupportFragmentManager().findFragmentByTag(UiBlockerFragment.TAG);
        // A blocker that was added but is not visible counts as inactive, so back then falls
        // through to the default navigation.
        return languageDownloadUIBlockerFrag == null ? false : languageDownloadUIBlockerFrag.isVisible();                
    }

    @Override
    protected void registerBusStops(QMEventBusReceiverBase eventNotifierReceiverBase,
                                    QMEventBusReceiverBase invalidStateEventReceiver,
                                    PushRegisterManager pushRegisterManager) {
        super.registerBusStops(eventNotifierReceiverBase, invalidStateEventReceiver,
                pushRegisterManager);
        
        // The @Subscribe handlers receive events only between this call and the unregister in
        // unregisterBusStops.
        QMEventBus.getInstance().register(this);

    }

    @Override
    protected void unregisterBusStops(QMEventBusReceiverBase eventNotifierReceiverBase,
                                      QMEventBusReceiverBase invalidStateEventReceiver,
                                      PushRegisterManager pushRegisterManager) {
        super.unregisterBusStops(eventNotifierReceiverBase, invalidStateEventReceiver,
                pushRegisterManager);
        
        QMEventBus.getInstance().unregister(this);

    }
    

    @Override
    public void onPositiveButtonClicked(int dialogId, Bundle extraData) {
        // Confirming the failure alert sends the whole task to the background instead of finishing
        // this activity.
        moveTaskToBack(true);
    }

}
