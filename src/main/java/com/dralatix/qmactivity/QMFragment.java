package com.dralatix.qmactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.analytics.v2.QMAnalyticsHelperV2;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.components.QMApplicationComponent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Map;

/**
 * Base fragment that resolves its event, component, style sheet, localer and analytics helpers
 * from its host, its arguments and its parent fragment, then drives initData, initUI and the
 * optional options menu from onCreateView.
 */
public abstract class QMFragment extends Fragment implements QMInterface {
    protected int mLayout;
    protected QMAnalyticsHelper qmAnalyticsHelper;
    protected QMAnalyticsHelperV2 mAnalyticsHelperV2;
    protected QMComponent qmComponent;
    protected String qComponentAnalyticsNameOverride;
    protected QMFragmentManager mQMFragmentManager;
    protected QMInterface mQMInterface;
    protected QMQuickEvent qmQuickEvent;
    protected QMDatabaseManager qmDatabaseManager;
    protected QMContext qmContext;
    protected QMStyleSheet styleSheet;
    protected Localer localer;
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected ObservableSubject mObserverable;
    protected Handler mHandlerRefresh;
    protected View mView;
    protected QMApplication mApplication;
    protected QMMultiEventManager qmMultiEventManager;
    private QMApplicationComponent appComponent;

    public QMApplicationComponent getAppComponent() {
        return appComponent;
    }

    protected abstract int getFragmentLayout();

    protected abstract void styleViews();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Casts the application context to QMApplication, so attaching to a host whose application
        // is some other class throws ClassCastException here.
        appComponent = ((QMApplication)context.getApplicationContext()).getAppComponent();

        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // A parent fragment takes priority over the host activity, so nested fragments share the
        // outer fragment's manager. A parent that is not a QMFragment only logs the cast failure
        // and leaves the manager null.
        Fragment targetParentFragment = getParentFragment();
        if (targetParentFragment != null) {
            try {
                mQMFragmentManager = ((QMFragment)targetParentFragment).getQmFragmentManager();
            } catch (Exception e) {
                Log.d(getClass().getName(), e.getMessage(), e);
            }

        } else if (context instanceof QMFragmentManager) {
            mQMFragmentManager = (QMFragmentManager)context;
        }

        if (context instanceof QMInterface) {
            mQMInterface = (QMInterface)context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers the case where onAttach did not set the context, falling back to the activity.
        if (mContext == null) {
            mContext = this.getActivity();
        }

        mLayout = getFragmentLayout();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initQMFragment runs after inflation because initUI and subclasses expect mView to be
        // non-null.
        mView = inflater.inflate(mLayout, container, false);
        initQMFragment(savedInstanceState);
        // HACK: Used to make sure that snap header bar is gone
        TextUtility.setViewVisibility(mView.findViewById(R.id.headerBarLayout), View.GONE);

        // Restore the hidden state after recreation
        if (savedInstanceState != null && savedInstanceState.getBoolean("fragmentIsHidden")) {
            // Re-applies the hidden flag written by onSaveInstanceState. That flag is only saved
            // when the fragment had non-empty arguments.
            getFragmentManager().beginTransaction().hide(this).commit();
        }
        return mView;
    }

    protected void initQMFragment(Bundle savedInstanceState) {
        if (mQMFragmentManager != null) {
            qmQuickEvent = mQMFragmentManager.getQMQuickEvent();

            mApplication = mQMFragmentManager.getQMApplication();
            qmMultiEventManager = mQMFragmentManager.getMultiEventManager();
            qmDatabaseManager = mQMFragmentManager.getDatabaseManager();
        } else {
            // Without a fragment manager host, fetch the multi event manager directly
            MultiEventManagerAccessor memAccessor = new MultiEventManagerAccessor(this.getContext());
            qmMultiEventManager = memAccessor.getMultiEventManager();
        }

        if (getArguments() != null) {
            int qmComponentListItemIndex =  getArguments().getInt("list_item_index", -1);
            String appId = getArguments().getString("snapEventAppId");
            if (!TextUtils.isEmpty(appId)) {
                // An explicit app id in the arguments overrides the event supplied by the manager.
                qmQuickEvent = qmMultiEventManager.getQuickEvent(appId);
            }

            String componentId = getArguments().getString("component_id");
            if (!TextUtils.isEmpty(componentId) && qmQuickEvent != null) {
                qmComponent = qmQuickEvent.getQMComponentsById().get(componentId);
            }

            // The list index only applies when it is 0 or more and the component has list items.
            // An index past the end throws IndexOutOfBoundsException.
            if (qmComponent != null && qmComponentListItemIndex > -1 && !qmComponent.getComponentListItems().isEmpty()) {
                qmComponent = qmComponent.getComponentListItems().get(qmComponentListItemIndex);
            }
        }

        // Fall back to the component provided by the fragment manager
        if (qmComponent == null && mQMFragmentManager != null) {
            qmComponent = mQMFragmentManager.getQMComponent();
        }

        // The last fallback looks the component up by name. The default getFragmentComponentName
        // returns null, so this step is skipped unless a subclass overrides it.
        if (qmComponent == null && !TextUtils.isEmpty(getFragmentComponentName()) && qmQuickEvent != null) {
            qmComponent = qmQuickEvent.getQMComponentsByName().get(getFragmentComponentName());
        }

        if (qmQuickEvent != null) {
            qmContext = qmQuickEvent.getQMContext();
            localer = qmQuickEvent.getLocaler();
            styleSheet = qmQuickEvent.getStyleSheet();
        }else {
            // With no event, a fresh default style sheet is used, so initUI can still read a
            // background color. localer and the analytics helpers stay null in this case.
            styleSheet = new QMStyleSheet();
            styleSheet.init();
        }

        if(qmQuickEvent != null) {
            qmAnalyticsHelper = qmQuickEvent.getQMAnalyticsHelper();
            // The V2 helper is obtained for the already resolved component, so this step must come
            // after component resolution.
            mAnalyticsHelperV2 = qmQuickEvent.getQMAnalyticsHelperV2(qmComponent);
        }

        if (getArguments() != null) {
            qComponentAnalyticsNameOverride = getArguments().getString("component_name_analytics_override");
        }

        if (mObserverable != null) {
            // Registration is keyed by the object tag, and onDestroy removes it with the same key.
            // mObserverable is never assigned in this class, so a subclass must set it before this
            // point.
            mObserverable.registerObserver(ActivityUtility.getObjectTag(this), getFragmentObserverHandler());
        }
        // initData runs before initUI, and both run before the options menu flag is set.
        initData(savedInstanceState);
        initUI(savedInstanceState);
        setHasOptionsMenu(providesOptionsMenu());
    }

    public void setQMComponent(QMComponent component) {
        qmComponent = component;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The arguments are copied into the saved state, so a restored bundle carries the same
        // keys as the original arguments.
        if (getArguments() != null && getArguments().size() > 0) {
            outState.putAll(getArguments());
            outState.putBoolean("fragmentIsHidden", isHidden());
        }
    }

    public void launchDialog(DialogFragment frag, String tag) {
        if(mQMFragmentManager != null) {
            mQMFragmentManager.launchDialog(frag, tag);
        }
    }

    public void setActivityTitle(String title) {
        // Title, subtitle and action bar changes are ignored while the fragment is not visible,
        // which keeps a hidden fragment from overwriting the active one's action bar.
        if(isVisible() && mQMFragmentManager != null) {
            mQMFragmentManager.setActivityTitle(title);
        }
    }

    public void setActivitySubtitle(String subtitle) {
        if(isVisible() && mQMFragmentManager != null) {
            mQMFragmentManager.setActivitySubTitle(subtitle);
        }
    }

    protected void showActionBarCustomView(boolean show) {
        if(isVisible() && mQMFragmentManager != null) {
            mQMFragmentManager.showActionBarCustomView(show);
        }
    }

    protected void attachAppIdToBundle(Bundle bundle) {
        if (bundle != null && qmQuickEvent != null) {
            bundle.putString("snapEventAppId", qmQuickEvent.getAppId());
        }
    }

    protected void attachAppIdToIntent(Intent intent) {
        if (intent != null && qmQuickEvent != null) {
            intent.putExtra("snapEventAppId", qmQuickEvent.getAppId());
        }
    }

    protected String getFragmentComponentName() {
        return null;
    }

    /**
     * Some fragments use detail key and this allows us to get it without having sub classes store detailKey
     * Default resolution is to return "" since most fragments do not store detailKey
     */
    protected String getDetailId() {
        return "";
    }

    @Override
    public void setProgressBarStatus(int status) {
        if (mQMInterface != null) mQMInterface.setProgressBarStatus(status);
    }

    @Override
    public void setLoadingProgressBarVisible(boolean flag) {
        if (mQMInterface != null) mQMInterface.setLoadingProgressBarVisible(flag);
    }

    @Override
    public boolean isLoadingProgressBarVisible() {
        if (mQMInterface != null) return mQMInterface.isLoadingProgressBarVisible();
        return false;
    }

    public void requestReturnToPreviousState() {
        if (mQMFragmentManager != null) mQMFragmentManager.requestReturnToPreviousState();
    }

    public void runOnUiThread(Runnable runnable) {
        if (mQMFragmentManager != null) mQMFragmentManager.runOnActivityUiThread(runnable);
    }

    public void invalidateOptionsMenu() {
        if (mQMFragmentManager != null) mQMFragmentManager.invalidateActivityOptionsMenu();
    }

    public void setActionBarCustomView(View customView) {
        if(isVisible() && mQMFragmentManager != null) {
            mQMFragmentManager.setActivityCustomView(customView);
        }
    }

    public void resetActionBarTitle() {
        if(isVisible() && mQMFragmentManager != null) {
            mQMFragmentManager.resetActivityActionBarTitle();
        }
    }

    public boolean isActivityDrawerOpen() {
        if(mQMFragmentManager != null) {
            return mQMFragmentManager.isActivityDrawerOpen();
        }
        return false;
    }

    /**
     * Lets subclasses hide certain menu items depending on certain conditions.
     * Default response is true.
     */
    protected boolean getMenuItemIsVisible(int menuId) {
        return true;
    }

    /**
     * Treats each current menu and submenu title as a localization key and replaces it in place.
     * This requires localer to be non-null, so it must not run when no event was resolved.
     */
    protected void updateOptionsMenuTitle(Menu menu) {
        // Replace menu and submenu titles with their localized strings
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            String titleStringKey = item.getTitle().toString();
            String newString = localer.getString(titleStringKey);
            item.setTitle(newString);
            if (item.hasSubMenu()) {
                for (int s = 0; s < item.getSubMenu().size(); s ++) {
                    MenuItem subMenuItem = item.getSubMenu().getItem(s);
                    String subMenuTitleStringKey = subMenuItem.getTitle().toString();
                    String subMenuNewString = localer.getString(subMenuTitleStringKey);
                    subMenuItem.setTitle(subMenuNewString);
                }
            }

        }
    }

    /**
     * Subclasses can implemented this to see if under certain condition or conditions they should not contain any
     * view.  Useful in determining if a fragment contains any results and can finish and inform the parent to remove
     * the fragment.
     * Default response is true.
     */
    public boolean hasContentToShow(Bundle data) {
        return true;
    }

    public boolean setTitleDisplayInActionBar() {
        return true;
    }

    protected boolean providesOptionsMenu() {
        return false;
    }

    public QMFragmentManager getQmFragmentManager() {
        return mQMFragmentManager;
    }

    public QMComponent getQMComponent() {
        return qmComponent;
    }

    public QMQuickEvent getQMQuickEvent() {
        return qmQuickEvent;
    }

    public QMComponent getQMComponentByKey(String componentKey) {
        return qmQuickEvent != null ? qmQuickEvent.getQMComponentsByKey().get(componentKey) : null;
    }

    public QMStyleSheet getStyleSheet() {
        return styleSheet;
    }

    protected QMMultiEventManager getMultiEventManager() {
        return qmMultiEventManager;
    }

    protected QMDatabaseManager getDatabaseManager() {
        return qmDatabaseManager;
    }

    public Localer getLocaler() {
        return localer;
    }

    public void setLocaler(Localer localer) {
        this.localer = localer;
    }

    //
    // FRAMEWORK EVENTS
    //
    protected void initData(Bundle savedInstanceState) {

    }

    protected void initUI(Bundle savedInstanceState) {
        // The "fragmentIgnoreBackground" argument lets a fragment keep its layout's own background
        // instead of the style sheet color.
        if (getArguments() == null || !getArguments().getBoolean("fragmentIgnoreBackground", false))
            mView.setBackgroundColor(styleSheet.getBackgroundColor());
    }

    public boolean canSetActivityTitle() {
        return getArguments()==null || !getArguments().getBoolean("fragmentIgnoreActivityTitle", false);
    }

    @Override
    public void onStart() {
        super.onStart();
        registerBusStops();

        // Runs on every start, so returning to the fragment records another view.
        reportFragmentIsActiveAnalytics();

        if (qmQuickEvent != null) {
            QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Navigation).i(QL.logFragment(this));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBusStops();
    }

    @Override
    public void refresh() {
        try {
            // Removes the child tagged "background" from the contents container before rebinding.
            // A missing view or a failed cast is only logged.
            ViewGroup contents = (ViewGroup)mView.findViewById(R.id.contents);
            if (contents != null) {
                ViewGroup bg = (ViewGroup)contents.findViewWithTag("background");
                contents.removeView(bg);
            }
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), e.getMessage(), e);
        }
        // Skips rebinding when the fragment is not added, for example when a refresh message
        // arrives after it was detached.
        if (isAdded()) {
            bindContents();
        }
    }

    protected void setupFragment(View view) {

    }

    protected void bindContents() {

    }

    // Subclasses register their bus subscribers here.
    protected void registerBusStops() {

    }

    // Subclasses unregister their bus subscribers here.
    protected void unregisterBusStops() {

    }

    @Override
    public void onDestroy() {
        if (mObserverable != null) {
            mObserverable.unRegisterObserver(ActivityUtility.getObjectTag(this));
        }
        super.onDestroy();
    }

    //
    // ANALYTICS
    //
    // Called when a fragment is active and causes a view to be recorded.
    // This may be called multiple times during the life cycle of a fragment.
    // Do not report analytics here unless you want to record additional views
    // to the component such as notifications.
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return false;
    }

    // Called when a fragment is active and causes a view to be recorded.
    // Report fragment details here for fragment that override shouldReportFragmentIsActiveAnalytics
    public void reportFragmentIsActiveAnalytics() {
        // params are computed even when the V1 report is skipped, so getAnalyticsParams overrides
        // should have no side effects.
        String[] params = getAnalyticsParams();
        if (shouldReportFragmentIsActiveAnalytics()) {
            // Allows analytics to target the new analytics name if the name of the component is changed
            if (!TextUtils.isEmpty(qComponentAnalyticsNameOverride)) {
                reportAnalyticsWithName(qComponentAnalyticsNameOverride, getAnalyticsViewKey(), params);
            } else if (qmComponent != null) {
                reportAnalyticsWithName(qmComponent.getAnalyticsName(), getAnalyticsViewKey(), params);
            } else if (qmAnalyticsHelper != null) {
                // With no override and no component, the report uses an empty key. It is skipped
                // when no event was resolved, since qmAnalyticsHelper is then null.
                qmAnalyticsHelper.reportAnalyticsByKey("", getAnalyticsViewKey(), params);
            }
        }

        // analyticsV2
        if (shouldSendV2Analytics()) {
            // Uses qmComponent without a null check, so subclasses enabling V2 analytics must
            // guarantee a component.
            reportV2Analytics(qmComponent.getAnalyticComponentType(), getComponentObjectId(), QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Display.toString(), QMAnalyticEvent.ELEMENT_VALUES.View.toString(), getAnalyticsExtendedData());
        }
    }

    // Call this method to report analytics from your fragment
    // Uses the analytics name override when set, otherwise the component's analytics name.
    public void reportAnalytics(String viewLabel, String... extendedData) {
        if (!TextUtils.isEmpty(qComponentAnalyticsNameOverride)) {
            reportAnalyticsWithName(qComponentAnalyticsNameOverride, viewLabel, extendedData);
        } else if (qmComponent != null) {
            reportAnalyticsWithName(qmComponent.getAnalyticsName(), viewLabel, extendedData);
        } else if (qmAnalyticsHelper != null) {
            qmAnalyticsHelper.reportAnalyticsByKey("", viewLabel, extendedData);
        }
    }

    // You can override this method in your QM Fragment if you wish to implement an analytic for interaction that is not available
    public void reportAnalyticsWithName(String componentName, String viewLabel, String... extendedData) {
        qmAnalyticsHelper.reportAnalyticsByKey(componentName, viewLabel, extendedData);
    }

    // Optionally override this method in your QM Fragment if you wish to include a set of extended data for the view
    public String[] getAnalyticsParams() {
        // The default is a one-element array holding an empty string, not an empty array.
        String[] params = {""};
        return params;
    }

    protected String getAnalyticsViewKey() {
        return "details:primary";
    }

    // ANALYTICS V2 convenience methods
    // Override QMFragment and implement this method if you want to post analytics v2 for the Detail Screen.
    protected boolean shouldSendV2Analytics() {
        return false;
    }

    protected String getAnalyticsKey() {
        return "Details";
    }

    protected String getComponentObjectId() {
        return "";
    }

    protected Map<String, Object> getAnalyticsExtendedData() {
        QMAnalyticEvent event = new QMAnalyticEvent(qmQuickEvent);
        Map<String, String> extendedDataValue = new HashMap<String, String>();

        extendedDataValue.put("Type", getAnalyticsKey());

        Map<String, Object> extendedData = event.getExtendedData("Dictionary", "String", extendedDataValue);

        return extendedData;
    }


    // Use this to report analytics to V2.
    // You can override this method in your QM Fragment if you wish to implement an analytic for interaction that is not available
    public void reportV2Analytics(String componentType, String objectId, String condition, String element) {
        mAnalyticsHelperV2.reportV2Event(componentType, objectId, condition, element);
    }

    public void reportV2Analytics(String componentType, String objectId, String condition, String element, Map<String, Object> extendedData) {
        mAnalyticsHelperV2.reportV2Event(componentType, objectId, condition, element, extendedData);
    }

    // Handling Observer pattern
    private Handler getFragmentObserverHandler() {
        if (mHandlerRefresh == null) {
            // Created lazily and reused, so repeated initialization registers the same handler. It
            // is bound to the looper of the thread that first calls this method.
            mHandlerRefresh = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    boolean wasHandled = handleObserverMessage(msg);

                    if (!wasHandled) {
                        super.handleMessage(msg);
                    }
                }
            };
        }
        return mHandlerRefresh;
    }

    protected boolean handleObserverMessage(Message msg) {
        boolean wasHandled = false;

        switch(msg.what) {
            // Message code 2 triggers refresh. Unhandled codes go to the default Handler behavior.
            case 2: // refresh request
                refresh();
                wasHandled = true;
                break;
        }

        return wasHandled;
    }
    // End Observer pattern

    protected Target mTarget;
    protected Target getBackgroundQPicTarget() {
        if (mTarget == null) {
            // Cached in a field so the same Target instance is reused across loads. The loaded
            // bitmap replaces the whole root view's background, and a failed load leaves the
            // background unchanged.
            mTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    mView.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
        }
        return mTarget;
    }

    public void onBeforeReplaced(){
        // override when cleanup is needed before being replaced.
    }

    public boolean onBackPress() {
        return false;
    }

    public void onBackRestore() {
        // Returning via back navigation rebinds the contents through refresh.
        refresh();
    }
}
