/*
 * Base activity that assembles shared services, the current event and component, and the style
 * sheet in onCreate, then shows screens as fragments in a single content container. Fragment swaps
 * go through FragmentReplacer on the UI thread and never add back stack entries themselves. Back
 * navigation runs through requestReturnToPreviousState and popFragment, which hand the press to
 * the visible fragment first and otherwise pop the stack or finish. onBackStackChanged detects
 * pops by comparing the entry count with mFragmentBackStackStatus, a value it shares with
 * popFragment, and then refreshes the title and menu. The action bar helpers do nothing when there
 * is no action bar, and most of them also do nothing when it is hidden.
 */
package com.dralatix.qmactivity;

import android.content.BroadcastReceiver;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drabevan.sdkui.R;
import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.components.QMApplicationComponent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMLayout;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.receiver.ScreenReceiver;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.FragmentUtility;

/**
 * Subclasses customise behaviour by overriding shouldShowActionBar and
 * shouldRequestActionBarDeterminateProgressBar. Most other members read fields that are only
 * assigned in onCreate, so they must not be used before it runs.
 */
public abstract class QMBaseActivity extends AppCompatActivity implements QMFragmentManager, QMInterface, FragmentManager.OnBackStackChangedListener {


    /**
     * Filled from the application in onCreate only while it is still null, so a subclass that
     * assigns it before calling super.onCreate keeps its own instance.
     */
    protected QMApplicationComponent appComponent;

    protected QMContext qmContext;

    protected QMCommonActions qmCommonActions;

    protected QMComponent qmComponent = null;

    protected QMQuickEvent qmQuickEvent = null;

    protected QMStyleSheet styleSheet = null;

    protected QMMultiEventManager qmMultiEventManager;

    protected Menu mActionMenu;

    protected Localer localer;

    /**
     * Back stack entry count as last recorded by onBackStackChanged or popFragment; a drop below
     * this value is how a pop is recognised.
     */
    protected int mFragmentBackStackStatus;

    /**
     * Created in onCreate, handed to initActivity, and handed again to qmCommonActions.onDestroy,
     * so the same instance is used for setup and teardown.
     */
    private BroadcastReceiver mScreenReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features are requested before super.onCreate, because they must be requested
        // before any content is attached to the window.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        if (shouldRequestActionBarDeterminateProgressBar()) {
            supportRequestWindowFeature(Window.FEATURE_PROGRESS);
        }

        super.onCreate(savedInstanceState);

        // Each dependency below is looked up only if it is still null, so values injected earlier
        // are not overwritten.
        if (appComponent == null)
        {
            appComponent = getQMApplication().getAppComponent();
        }

        if (qmCommonActions == null)
        {
            qmCommonActions = appComponent.getCommonActions();
        }

        if (qmMultiEventManager == null)
        {
            qmMultiEventManager = appComponent.getMultiEventManager();
        }

        // Phones are held to sensor portrait, which allows either portrait rotation; tablets keep
        // the default orientation.
        if(!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mScreenReceiver = new ScreenReceiver();

        Bundle bundle = getIntent().getExtras();
        // On recreation the saved state is preferred over the intent extras, but the event and
        // component below are always built from the intent extras.
        qmCommonActions.initActivity(savedInstanceState == null ? bundle : savedInstanceState, this,
                mScreenReceiver, qmMultiEventManager);

        qmQuickEvent = qmCommonActions.initQMQuickEvent(this, bundle,
                qmMultiEventManager);

        qmComponent = qmCommonActions.initQMComponent(bundle, qmMultiEventManager);

        // When no event could be built, localer and qmContext remain unset, and getStyleSheet
        // falls back to a default style sheet.
        if (qmQuickEvent != null) {
            localer = qmQuickEvent.getLocaler();
            qmContext = qmQuickEvent.getQMContext();
        }

        styleSheet = getStyleSheet();

        // The matching reverse animation is applied in requestReturnToPreviousState when the
        // activity finishes.
        if (getIntent().getBooleanExtra("activityFragmentAnimation", false)) {
            overridePendingTransition(com.dralatix.conference13.R.anim.enter_from_right, com.dralatix.conference13.R.anim.exit_to_left);
        }

        //add pop fragment listener
        getSupportFragmentManager().addOnBackStackChangedListener(this);

    }

    @Override
    protected void onStart(){
        super.onStart();

        // On API level 15 and below, the indeterminate progress indicator is explicitly hidden
        // each time the activity starts.
        if(Build.VERSION.SDK_INT <= 15) {
            this.setLoadingProgressBarVisible(false);
        }


    }

    /**
     * Deferred replacement of the content container, packaged as a Runnable so it can be handed to
     * runOnUiThread.
     */
    private class FragmentReplacer implements Runnable {

        FragmentManager manager;

        QMFragment fragment;

        boolean allowStateLoss;

        String tag;

        public FragmentReplacer(FragmentManager manager, QMFragment fragment, boolean allowStateLoss, String tag) {
            this.manager = manager;
            this.fragment = fragment;
            this.allowStateLoss = allowStateLoss;
            this.tag = tag;
        }

        @Override
        public void run() {
            // The outgoing fragment is notified before the transaction runs; content that is not a
            // QMFragment yields null here and is replaced without notice.
            QMFragment currentFragment = getCurrentFragmentContent(QMFragment.class);
            if(currentFragment != null) {
                currentFragment.onBeforeReplaced();
            }

            FragmentTransaction transaction = manager.beginTransaction();
            // No addToBackStack call is made, so a replacement leaves the back stack count
            // unchanged and cannot be undone with popFragment.
            transaction.replace(com.dralatix.conference13.R.id.content, fragment
                    , tag
            );

            // commitNow runs the transaction synchronously; unlike the allowing-state-loss
            // variant, it throws IllegalStateException if the activity state has already been
            // saved.
            if (!allowStateLoss) {
                transaction.commitNow();
            } else {
                transaction.commitNowAllowingStateLoss();
            }
        }
    }

    /**
     * runOnUiThread executes at once when called on the UI thread and otherwise posts the
     * replacer, so this is safe to call from background threads.
     */
    public void setFragmentContent(QMFragment fragment, boolean allowStateLoss, String tag) {
        runOnUiThread(new FragmentReplacer(getSupportFragmentManager(), fragment, allowStateLoss, tag));
    }

    /**
     * Default form: state loss is not allowed and a tag is generated by FragmentUtility.
     */
    public void setFragmentContent(QMFragment fragment) {
        setFragmentContent(fragment, false, FragmentUtility.generateTag());
    }

    public void setFragmentContent(QMFragment fragment, String tag) {
        setFragmentContent(fragment, false, tag);
    }

    public void setFragmentContent(QMFragment fragment,
                                   boolean allowStateLoss) {
        setFragmentContent(fragment, allowStateLoss, FragmentUtility.generateTag());
    }


    /**
     * A null container yields null, because cast(null) returns null. A fragment of the wrong type
     * makes cast throw, which is swallowed so that the method returns null as well.
     */
    protected <F extends QMFragment> F getCurrentFragmentForContainer(int containerId, Class<F> clazz) {
        Fragment content = getSupportFragmentManager().findFragmentById(containerId);

        F fragment = null;
        try {
            fragment = clazz.cast(content);
        } catch (Exception ex) {
        }

        return fragment;
    }

    public <F extends QMFragment> F getCurrentFragmentContent(Class<F> clazz) {
        return getCurrentFragmentForContainer(com.dralatix.conference13.R.id.content, clazz);
    }

    /**
     * Posted to the UI thread, and skipped entirely when there is no action bar; the options menu
     * is invalidated so it is redrawn with the indicator change.
     */
    @Override
    public void setLoadingProgressBarVisible(final boolean isVisible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getSupportActionBar() != null) {
                    setSupportProgressBarIndeterminateVisibility(isVisible);
                    supportInvalidateOptionsMenu();
                }
            }
        });
    }

    protected void launchSearchView() {
            qmCommonActions.launchSearchView(this, qmQuickEvent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false when no component was loaded keeps the menu from being displayed;
        // otherwise the menu is remembered and subclasses decide through shouldShowActionBar.
        if (qmComponent == null) {
            return false;
        }

        mActionMenu = menu;

        return shouldShowActionBar();
    }

    protected boolean shouldShowActionBar() {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        boolean state = super.onPrepareOptionsMenu(menu);

            // Titles are localised on every prepare pass, not only on creation.
            updateOptionsMenuTitle(menu);

            return state;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Handle item selection
        switch (item.getItemId()) {
            // An item with id 0 is logged as a warning and then treated like an unknown item.
            case 0:
                QL.with(qmContext, this).w("Menu item has id 0");
                handled = super.onOptionsItemSelected(item);
                break;
            case com.dralatix.conference13.R.id.search:
                launchSearchView();
                handled = true;
                break;
            // Up/home behaves like back: it pops a fragment when one can be popped and otherwise
            // finishes the activity.
            case android.R.id.home: // return to previous state
                requestReturnToPreviousState();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Common teardown, which receives the screen receiver, runs first; the back stack listener
        // is removed before super.onDestroy.
        qmCommonActions.onDestroy(this, mScreenReceiver, null);

        //remove pop fragment listener
        getSupportFragmentManager().removeOnBackStackChangedListener(this);

        super.onDestroy();

    }

    /**
     * Subclasses return true to also request FEATURE_PROGRESS in onCreate.
     */
    protected boolean shouldRequestActionBarDeterminateProgressBar() {
        return false;
    }


    /**
     * sets the given title; if it is empty and a component is present the
     * component title is used instead
     *
     * @param component
     */
    protected final void setTitle(String title, QMComponent component) {

        // Example: a title of "" with a component titled "Agenda" sets "Agenda". A title of ""
        // with a null component passes "" on, which clears the title.
        if (TextUtils.isEmpty(title) && component != null) {
            title = component.getTitle();
        }
        setActivityTitle(title);
    }

    /**
     * sets the ActionBar subtitle if the ActionBar is showing
     *
     * @param _subtitle
     */
    protected final void setSubTitle(String _subtitle) {

        ActionBar ab = getSupportActionBar();

        if (ab != null && ab.isShowing()) {
            ab.setSubtitle(_subtitle);
        }
    }

    /**
     * sets the title stored in the bundle, if a title is not found the
     * component title is used, if a component is not present the title
     * is cleared
     *
     * @param component
     */
    protected final void setTitle(QMComponent component) {

        Bundle bundle = getIntent().getExtras();

        // An "activity_title" extra wins over the component title. The "activity_sub_title" extra
        // is applied independently of which title branch was taken.
        if (bundle != null && bundle.containsKey("activity_title")) {
            setActivityTitle(bundle.getString("activity_title"));
        } else if (component != null) {
            setActivityTitle(component.getTitle());
        } else {
            resetActivityActionBarTitle();
        }


        if (bundle != null && bundle.containsKey("activity_sub_title")) {
            setActivitySubTitle(bundle.getString("activity_sub_title"));
        }
    }

    protected void setBackground() {
        try {
            // The "activityBackgroundMain" extra selects the style sheet's main background, with
            // bg_views_default as fallback. Otherwise the background is chosen by component name,
            // using "Home" when there is no component. Any exception is swallowed, so a background
            // failure never stops the screen.
            if (getIntent().getBooleanExtra("activityBackgroundMain", false)) {
                Drawable mainImageBackgroundDrawable = DrawableUtility.getDrawable(this, getStyleSheet().getMainBackground(), com.dralatix.conference13.R.drawable.bg_views_default, getQMQuickEvent().getQMContext());

                qmCommonActions.setBackground(this, mainImageBackgroundDrawable);
            } else {
                QMQuickEvent event = getQMQuickEvent();
                QMLayout layout = event.getLayout();
                String s = qmComponent == null ? "Home" : qmComponent.getName();

                qmCommonActions.setBackground(this, s, layout, qmQuickEvent);
            }
        } catch (Exception e) {
            // This logging dereferences qmQuickEvent, so it is skipped when no event is present.
            if (qmQuickEvent != null) {
                QL.with(qmQuickEvent.getQMContext(), this).d("Failed to load background from resource due to exception: " + e.getMessage());
            }
        }
    }

    protected void setBackground(int resource) {
        try {
            // These overloads delegate to qmCommonActions and print, rather than propagate, any
            // exception.
            qmCommonActions.setBackground(this, resource, getStyleSheet());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setBackground(Drawable drawable) {
        try {
            qmCommonActions.setBackground(this, drawable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setBackgroundColor(int color) {
        try {
            qmCommonActions.setBackgroundColor(this, color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to launch a DialogFragment.
     *
     * @param dialogFrag
     */
    @Override
    public void launchDialog(DialogFragment dialogFrag, String tag) {
        FragmentManager qFragManager = this.getSupportFragmentManager();

        if (qFragManager == null) {

            QL.with(qmQuickEvent.getQMContext(), this).d("FragmentManager is null. Is the activity a QMSherlockFragmentActivity");

        } else {
            FragmentTransaction ft = qFragManager.beginTransaction();
            ft.setCustomAnimations(com.dralatix.conference13.R.anim.fade_in, com.dralatix.conference13.R.anim.fade_out);

            // Avoid stack of dialogs
            Fragment prev = qFragManager.findFragmentByTag(tag);
            if (prev != null) {
                ft.remove(prev);
            }

            // Adding the dialog to the back stack raises getBackStackEntryCount, so popFragment
            // and onBackStackChanged treat an open dialog like any other stack entry.
            ft.addToBackStack(null);

            // Create and show the dialog.
            dialogFrag.show(ft, tag);
        }
    }

    /**
     * Adds the appId of the event object passed in to the bundle object passed
     * in. Nothing is done if either of them is null.
     *
     * @param bundle       The bundle to add the appId to.
     * @param qmQuickEvent The event whose appId is added.
     */
    protected void attachAppIdToBundle(Bundle bundle, QMQuickEvent qmQuickEvent) {
        if (bundle != null && qmQuickEvent != null) {
            // Stored under the "snapEventAppId" key.
            bundle.putString("snapEventAppId", qmQuickEvent.getAppId());
        }
    }

    public void resetActionBarCustomView() {
        ActionBar ab = getSupportActionBar();
        if (ab != null && ab.isShowing()) {
            ab.setCustomView(null);
            ab.setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public void showActionBarCustomView(boolean show) {

        ActionBar ab = getSupportActionBar();

        if (ab != null && ab.isShowing()) {
            ab.setDisplayShowCustomEnabled(show);
        }

    }

    @Override
    public void setActivityCustomView(View customView) {

        ActionBar ab = getSupportActionBar();

        if (ab != null && ab.isShowing()) {
            ab.setCustomView(customView);
            ab.setDisplayShowCustomEnabled(true);
        }
    }

    @Override
    public void resetActivityActionBarTitle() {
        ActionBar ab = getSupportActionBar();

        if (ab != null && ab.isShowing()) {
            ab.setTitle("");
        }
    }

    @Override
    public void hideActionBar() {
        ActionBar ab = getSupportActionBar();

        if (ab != null && ab.isShowing()) {
            ab.hide();
        }
    }

    @Override
    public void showActionBar() {
        ActionBar ab = getSupportActionBar();

        // Shows the bar only when it is hidden; toggleActionBar, by contrast, switches it either
        // way.
        if (ab != null && !ab.isShowing()) {
            ab.show();
        }
    }

    @Override
    public void updateActivityTitle() {
        // Title precedence: the fragment's "activity_title" argument, then its component title,
        // then the event's short app name. Example: a fragment without arguments whose component
        // is titled "Speakers" gets "Speakers". The subtitle is only changed when the argument is
        // present.
        QMFragment fragment = getCurrentFragmentContent(QMFragment.class);
        if (fragment != null) {
            Bundle bundle = fragment.getArguments();
            /**
             * if the title was passed through the fragment arguments, then we
             * update the title with it, otherwise we revert the title to the
             * component title
             */
            if (bundle != null && bundle.containsKey("activity_sub_title")) {
                setActivitySubTitle(bundle.getString("activity_sub_title"));

            }

            if (bundle != null && bundle.containsKey("activity_title")) {
                setActivityTitle(bundle.getString("activity_title"));
                return;
            } else if (fragment.getQMComponent() != null) {
                setActivityTitle(fragment.getQMComponent().getTitle());
                return;
            }
        }
        setActivityTitle(getQMQuickEvent().getAppShortName());
    }

    /**
     * Accessor method for setting the title of the activity
     *
     * @param title- The string to use for the title of the activity, if empty
     *               or null the ActionBar title is cleared
     */
    @Override
    public void setActivityTitle(String title) {
        ActionBar ab = getSupportActionBar();
        if (ab != null && ab.isShowing()) {
            // Null and empty titles both clear the title instead of setting an empty one.
            if (TextUtils.isEmpty(title)) {
                resetActivityActionBarTitle();
            } else
                ab.setTitle(title);
        }
    }

    /**
     * Accessor method for setting the subtitle of the activity
     *
     * @param subtitle - The string to use for the subtitle of the activity
     */
    @Override
    public void setActivitySubTitle(String subtitle) {
        setSubTitle(subtitle);
    }

    @Override
    public void toggleActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            if (ab.isShowing()) {
                ab.hide();
            } else {
                ab.show();
            }
        }
    }

    /**
     * *
     *
     * @return The QMComponent of this activity, or null.
     */
    @Override
    public QMComponent getQMComponent() {
        return this.qmComponent;
    }

    /**
     * *
     *
     * @return The QMQuickEvent of this activity, or null.
     */
    @Override
    public QMQuickEvent getQMQuickEvent() {
        return this.qmQuickEvent;
    }

    public QMComponent getQMComponentByKey(String Key) {
        // Returns null when no event is loaded; otherwise the result is whatever the event's
        // component lookup returns for the key.
        return qmQuickEvent != null ? qmQuickEvent.getQMComponentsByKey().get(Key) : null;
    }

    /**
     * Returns the application that this activity resides in.
     *
     * @return The QMApplication that this activity is started from
     */
    @Override
    public QMApplication getQMApplication() {
        return (QMApplication) getApplication();
    }

    @Override
    public void requestReturnToPreviousState() {
        // A true result from popFragment means the back press was consumed; only when it returns
        // false does the activity finish with the slide-back animation.
        if (!popFragment()) {
            finish();

            if (getIntent().getBooleanExtra("activityFragmentAnimation", false)) {
                overridePendingTransition(com.dralatix.conference13.R.anim.enter_from_left, com.dralatix.conference13.R.anim.exit_to_right);
            }
        }
    }

    @Override
    public void runOnActivityUiThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public void invalidateActivityOptionsMenu() {
        // Wrapped in runOnUiThread so fragments and other callers can request a menu refresh from
        // any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                supportInvalidateOptionsMenu();
            }
        });
    }

    /**
     * Method to localize menu item title
     */
    protected void updateOptionsMenuTitle(Menu menu) {
        // Each item's current title text is used as a localisation key, and the item's title is
        // replaced with the localer's result.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            String titleStringKey = item.getTitle().toString();
            String newString = localer.getString(titleStringKey);
            item.setTitle(newString);
        }
    }

    public QMStyleSheet getStyleSheet() {
        // With no event loaded, a new default style sheet is built and initialised on every call;
        // nothing is cached.
        if (qmQuickEvent == null) {
            QMStyleSheet newStyleSheet = new QMStyleSheet();
            newStyleSheet.init();
            return newStyleSheet;
        }
        return qmQuickEvent.getStyleSheet();
    }

    @Override
    public QMMultiEventManager getMultiEventManager() {
        return qmMultiEventManager;
    }

    @Override
    public QMDatabaseManager getDatabaseManager() {
        return appComponent.getDBManager();
    }

    @Override
    public boolean isActivityDrawerOpen() {
        return false;
    }

    protected boolean popFragment() {
        int status = getSupportFragmentManager().getBackStackEntryCount();
        // Both the live count and the last recorded count must be positive. When the current
        // fragment consumes the press, the stack is left alone but true is still returned.
        if (status > 0 && mFragmentBackStackStatus > 0) {
            final QMFragment fragment = getCurrentFragmentContent(QMFragment.class);
            // The current fragment gets the first chance to consume the back press; only when it
            // declines, or no QMFragment is showing, is the stack popped. Either way true is
            // returned, so the activity stays open.
            if (fragment == null || !fragment.onBackPress()) {
                // The count is recorded before the pop because popBackStackImmediate fires
                // onBackStackChanged synchronously. Example: with a count of 2, the value 2 is
                // stored, the pop brings the count to 1, and the listener sees 1 < 2 and restores
                // the fragment.
                mFragmentBackStackStatus = status;
                getSupportFragmentManager().popBackStackImmediate();
            }

            return true;

        }

        return false;
    }

    @Override
    public void onBackStackChanged() {
        // The title is refreshed on every change. Only a decrease, such as going from 2 to 1,
        // calls onBackRestore on the now-visible fragment and rebuilds the menu; an increase, such
        // as a dialog being added, only records the new count.
        int status = getSupportFragmentManager().getBackStackEntryCount();
        this.updateActivityTitle();

        if (status < mFragmentBackStackStatus) {
            final QMFragment fragment = getCurrentFragmentContent(QMFragment.class);
            if(fragment != null)
                fragment.onBackRestore();

            invalidateActivityOptionsMenu();
        }

        mFragmentBackStackStatus = status;

    }

}
