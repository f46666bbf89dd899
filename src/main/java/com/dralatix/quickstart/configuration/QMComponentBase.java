package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference13.R;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMRecyclerViewDetailViewFragmentHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.QMGraphicsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Base for event components. Identity starts as a placeholder id, and configuration is detected by
 * comparing against that placeholder.
 */
public abstract class QMComponentBase implements QMComponent, QMDeepLinking{

    /**
     * Request code passed to QMAlertDialogFragment by getNoAccessDialogFragment so callers can
     * tell this dialog apart.
     */
    public static final int DIALOG_NO_ACCESS_ALERT = 18;

    static final String URL = "url";

    private QMQuickEvent qmQuickEvent;
    private boolean requireLogin = false;
    private boolean isVisible = true;
    private QuickEventComponent quickEventComponent;
    private int listItemIndex = -1;

    private String componentId;
    private String name;
    private String key;
    private String title;
    private String subTitle;
    private String stringKey;
    private String icon;
    private String platformType;
    private String version;
    private String url;

    private QMGraphicsHelper graphicsHelper = new QMGraphicsHelper();

    private Map<String, String> fields = new HashMap<String, String>();

    public QMComponentBase(Context context, QMQuickEvent qmQuickEvent) {
        this.qmQuickEvent = qmQuickEvent;
        // Overrides the field initializer of true, so a component stays hidden until configuration
        // calls setVisible(true).
        this.isVisible = false;
        // Placeholder id such as "default_12345678". isConfigured() compares against it, so setup
        // must replace it for the component to count as configured.
        this.componentId = getDefaultName();
        // Runs an overridable method from the constructor, so subclass fields are not yet
        // initialized when setup executes.
        setup(context);
    }

    public QuickEventComponent getQuickEventComponent() {
        // Lazily cached on first use. Later changes to the quick event's component are not picked
        // up once cached.
        if( quickEventComponent == null ){
            this.quickEventComponent = qmQuickEvent.getQuickEventComponent();
        }
        return quickEventComponent;
    }

    /**
     * Must run after the component is registered, because dependents are looked up in and added to
     * the event's component maps.
     */
    public void onPostSetup(Context context){

        setupDependentComponents(context);

    }

    /**
     * Null means no dependents. Subclasses return keys of components that must exist whenever this
     * one does.
     */
    protected Set<String> getDependentComponentKeys(){
        return null;
    }

    protected void setupDependentComponents(Context context){

        Set<String> dependentComponents = getDependentComponentKeys();

        if( dependentComponents != null ){

            Iterator<String> iter = dependentComponents.iterator();

            while( iter.hasNext() ){

                String componentKey = iter.next();

                // Skips keys already registered, so a dependent shared by several components is
                // only created once.
                if( !qmQuickEvent.getQMComponentsByKey().containsKey(componentKey) ) {
                    // The empty id argument means the dependent has no configured id of its own.
                    // It is stored below under whatever id it reports.
                    QMComponent dependentComp = qmQuickEvent.getQMComponentFactory().createQMComponent(
                            context,
                            qmQuickEvent,
                            "",
                            componentKey);

                    if( dependentComp != null ) {

                        // Registered before its own onPostSetup so a dependency cycle finds it in
                        // the map and stops rather than recursing forever.
                        qmQuickEvent.getQMComponentsByKey().put(componentKey, dependentComp);
                        qmQuickEvent.getQMComponentsById().put(dependentComp.getComponentId(), dependentComp);
                        dependentComp.onPostSetup(context);

                    }

                }

            }

        }

    }

    /**
     * @return whether or not the component requires login and the current user is not logged in.
     */
    public boolean isLoginRequired() {
        // Once the user logs in this returns false even if requireLogin is set.
        return !qmQuickEvent.getQMUserManager().getUserLoggedIn() && requireLogin;
    }

    private ArrayList<QMComponentBase> componentListItems = new ArrayList<QMComponentBase>();


    public ArrayList<QMComponentBase> getComponentListItems(){
        return componentListItems;
    }

    public void setComponentListItems( ArrayList<QMComponentBase> listItems ){
        componentListItems = listItems;
    }

    private ArrayList<QMListItem> generalListItems = new ArrayList<QMListItem>();

    @Override
    public ArrayList<QMListItem> getComponentGeneralListItems() {
        return generalListItems;
    }


    public void addToComponentGeneralListItem(QMListItem listItem) {

        // setComponentListItems-style replacement is not offered for this list, but the guard
        // keeps add working if it was ever nulled.
        if( generalListItems == null ){
            generalListItems = new ArrayList<QMListItem>();
        }

        generalListItems.add(listItem);

    }


    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    /**
     * Set whether this component requires the user to be logged in to access
     * @param requireLogin
     */
    public void setRequireLogin(boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    /**
     * @return The name of the drawable for the component's icon
     */
    public String getIcon() {

        // An empty icon is re-resolved from the layout on every call, since the empty string
        // stored on failure is still "empty".
        if (TextUtils.isEmpty(icon)) {

            try {

                // Keyed by componentId, so this only finds an icon after the real id has replaced
                // the default.
                QMIcon layout = qmQuickEvent.getLayout().getComponentIcons().get(componentId);

                if (layout != null) {
                    icon = layout.getIcon();
                } else {
                    icon = "";
                }

            } catch (Exception e) {
                QL.with(qmQuickEvent.getQMContext(), this).e("Failed to get icon with id = " + componentId, e);
                icon = "";
            }

        }
        // Strips the extension so the value can be used as a drawable resource name, e.g.
        // "agenda.png" becomes "agenda".
        if (icon != null && icon.contains(".png")) {
            icon = icon.replace(".png", "");
        }
        return icon;
    }

    /**
     * Throws NullPointerException when icon is null.
     */
    protected void setIcon(QMIcon icon) {
        this.icon = icon.getIcon();
    }

    /**
     * @param context to use for obtaining the icon drawable.
     * @return drawable that corresponds to the component's icon
     */
    @Override
    public Drawable getIcon(Context context) {
        // Falls back to R.drawable.icon when no drawable matches the name.
        return DrawableUtility.getDrawable(context, getIcon(), R.drawable.icon, qmQuickEvent.getQMContext());
    }

    @Override
    public String getAnalyticsName() {
        return name;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return null;
    }

    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        return null;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return null;
    }

    @Override
    public QMRecyclerViewDetailViewFragmentHelper getRecyclerViewDetailFragmentInterface() {
        return null;
    }

    /**
     * @return localized title for the component or the non-localized version if the localized string was not available.
     */
    public String getTitle() {
        // Looked up first even when stringKey is null; the raw title only replaces it when there
        // is no key at all.
        String localizedTitle = getLocaler().getString(getStringKey());

        // With a key present, the localizer's result is returned as is, even when it has no
        // translation for it.
        if (getStringKey() == null && title != null) {
            localizedTitle = title;
        }

        return localizedTitle;
    }

    public String getSubtitle(){
        return subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * @return The Key value for the localized string reference for the title.
     */
    public String getStringKey() {
        return stringKey;
    }

    /**
     * @param stringKey The Key value for the localized string reference for the title.
     */
    public void setStringKey(String stringKey) {
        this.stringKey = stringKey;
    }

    /**
     * @return The value of the "url" field
     */
    public String getUrl() {
        return getField(URL);
    }

    /**
     * @param url that the url field of fields should be set to
     */
    public void setUrl(String url) {
        // Stored in fields rather than the url member, which this class never reads.
        this.getFields().put(URL, url);
    }

    /**
     * @return The name of this component that identifies it within the current Quick Event
     */
    public String getName() {
        return name;
    }

    /**
     * @param name to set this component's name within the current quick event.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return if this component is set "visible, or not.
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * @param isVisible whether this component should be visible
     */
    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * @param key of the component
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return String key of the component
     */
    public String getKey() {
        return key;
    }

    /**
     * @param version of the component
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return String version of the component
     */
    public String getVersion() {
        return version;
    }

    /**
     * Access this component's cache of found fields.
     * @return map of field values by field name.
     */
    public Map<String, String> getFields() {
        return fields;
    }

    /**
     * Override this component's cache of fields.
     * @param fields map of field values by field name.
     */
    public void setFields(Map<String, String> fields) {
        this.fields = fields;
    }

    /**
     * @return A cache of the current Quick Event.
     */
    public QMQuickEvent getQMQuickEvent() {
        return qmQuickEvent;
    }

    /**
     * @return Index of the list item within the list component.
     */
    public int getListItemIndex() {
        return listItemIndex;
    }

    /**
     * Set the index of the list item within the list component.
     * @param listItemIndex value of the index.
     */
    public void setListItemIndex(int listItemIndex) {
        this.listItemIndex = listItemIndex;
    }

    public boolean isListItem() {
        // -1 is the "not a list item" marker; any index from 0 up counts.
        return listItemIndex > -1;
    }

    /**
     * Get a field from within this component.
     * @param key to lookup a field value with.
     * @return value of the field associated with key.
     */
    public String getField(String key) {
        // A null map yields "" while a missing key yields null, so callers must handle both.
        return fields != null ? fields.get(key) : "";
    }

    /**
     * @return whether this component has been configured.
     */
    public boolean isConfigured() {
        // Relies on the placeholder staying unique per instance; any id other than the "default_"
        // value counts as configured.
        return !componentId.equals(getDefaultName());
    }

    /**
     * @return whether this component is configured and is set visible.
     */
    @Override
    public boolean isAvailable(){
        return isConfigured() && isVisible();
    }

    /**
     * @return whether this component is available and does NOT require a login account.
     */
    public boolean isPubliclyAvailable(){
        return isAvailable() && !isLoginRequired();
    }

    /**
     * Subclasses should override to check if the user is allowed access to
     * this component or not based on a custom set of criteria.
     * @return whether or not the user is allowed to access this component.
     */
    public boolean isAllowedAccess() {
        return true;
    }

    /*
     * Subclasses should override to return a DialogFragment
     * that is configured to notify the user of why they are not allowed access.
     */
    @Override
    public DialogFragment getNoAccessDialogFragment(Context context) {

        Localer localer = getLocaler();
        String componentTitle = getTitle();
        // Both strings are formatted with the component title, falling under the same title rules
        // as getTitle().
        String title = localer.getString(L.ALERT_NO_ACCESS_TITLE, componentTitle);
        String message = localer.getString(L.ALERT_NO_ACCESS_MESSAGE, componentTitle);

        // The null arguments leave out the target and the negative button, so only an OK button is
        // shown.
        return QMAlertDialogFragment.newInstance(DIALOG_NO_ACCESS_ALERT, null, title, message, localer.getString(L.BUTTON_OK), null);

    }

    private String getDefaultName() {
        // Based on identity hashCode unless a subclass overrides it, so it differs between
        // instances.
        return "default_" + hashCode();
    }

    public Localer getLocaler() {
        return qmQuickEvent.getLocaler();
    }

    protected QMGraphicsHelper getGraphicsHelper() {
        return graphicsHelper;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        Drawable backgroundDrawable = graphicsHelper.getDrawable(context, getIcon(), qmQuickEvent.getQMContext());
        return backgroundDrawable;
    }

    /**
     * Convenience method to prepare a bundle for sending to a components main view or detail.
     *
     * @return bundle that contains component_id and component_name
     */
    protected Bundle prepareBundle() {
        return prepareBundle(null, new Bundle());
    }

    /**
     * Convenience method to prepare a bundle for sending to a components main view or detail.
     *
     * @param extras bundle to use, if null a new bundle is created.
     *
     * @return bundle that contains component_id and component_name
     */
    protected Bundle prepareBundle(Bundle extras) {
        return prepareBundle(null, extras);
    }

    /**
     * Convenience method to prepare a bundle for sending to a components main view or detail.
     *
     * @param context to obtain activity for intent instance.  If activity or intent is null a new bundle is returned
     * @return bundle that contains component_id and component_name
     */
    public Bundle prepareBundle(Context context) {
        return prepareBundle(context, new Bundle());
    }

    /**
     * Convenience method to prepare a bundle for sending to a components main view or detail.
     *
     * @param context to obtain activity for intent instance.  If activity or intent is null a new bundle is returned
     * @param extra bundle to use, if null a new bundle is created.
     * 
     * @return bundle that contains component_id and component_name
     */
    protected Bundle prepareBundle(Context context, Bundle extra) {

        Bundle bundle;

        if (extra == null) {
            bundle = new Bundle();
        } else {
            bundle = extra;
        }

        FragmentActivity activity = getFragmentActivity(context);

        if (activity != null) {
            Bundle extras = activity.getIntent().getExtras();

            if (extras != null) {
                // Activity extras go in first so the component keys below always win over
                // same-named incoming extras.
                bundle.putAll(extras);
            }
        }

        bundle.putString("component_id", getComponentId());
        bundle.putString("component_name", getName());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        return bundle;

    }

    /**
     * Convenience method to prepare a bundle for sending to a detail view.
     * @param context to obtain activity from
     * @param object to obtain object id from
     * @return bundle with appropriate values to indicate a detail view.
     */
    protected Bundle prepareBundle(Context context, QMObject object, Bundle extra) {

        Bundle bundle = prepareBundle(context, extra);

        // Unsaved objects get no "ID", letting the detail view tell a new object from an existing
        // one.
        if (object != null && object.exists()) {
            bundle.putLong("ID", object.getId());
        }

        return bundle;

    }

    /**
     * Convenience method to prepare a bundle for sending to a detail view.
     * @param context to obtain activity from
     * @param object to obtain object id from
     * @return bundle with appropriate values to indicate a detail view.
     */
    protected Bundle prepareBundle(Context context, QMObject object) {
        return prepareBundle(context, object, new Bundle());
    }

    public FragmentActivity getFragmentActivity(Context context) {

        // Any other context, such as the application context, makes callers fall back to an
        // Intent.
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        } else {
            return null;
        }

    }

    public void showDetails(Context context, QMObject object) {
        showDetails(context, null, object, false);
    }

    /**
     * Display detail view for the given object
     * @param context from which the detail view will be shown from.
     * @param bundle of extras to display with the detail view.
     * @param object whose details will be displayed with the detail view.
     */
    public void showDetails(Context context, Bundle bundle, QMObject object, boolean useThirdPane) {

        FragmentActivity fragmentActivity = getFragmentActivity(context);

        if (fragmentActivity != null) {

            Fragment fragment = getDetailFragment(context, object);

            if (fragment != null) {

                if (bundle != null) {
                    // Assumes the detail fragment was created with an arguments bundle; a fragment
                    // without one would fail here.
                    fragment.getArguments().putAll(bundle);
                }
                // Defaults the flag to false without overwriting a value from the caller's bundle
                // or the fragment.
                if( !fragment.getArguments().containsKey("fragmentIgnoreBackground") ){
                    fragment.getArguments().putBoolean("fragmentIgnoreBackground",false);
                }


                ActivityUtility.setActivityFragmentContent(fragmentActivity, fragment,useThirdPane);

                // Returns early so the fragment is not also launched as an activity.
                return;

            }

        }

        // Reached for non-FragmentActivity contexts or when no detail fragment exists. A
        // non-activity context may need FLAG_ACTIVITY_NEW_TASK from the intent for startActivity
        // to succeed.
        Intent intent = getDetailIntent(context, object);

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        context.startActivity(intent);

    }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        return null;
    }

    @Override
    public boolean isSocialEnabled() {
        return false;
    }

    public QMDatabaseManager getDatabaseManager(){
        return qmQuickEvent.getDatabaseManager();
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        return null;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor data) {
        return null;
    }

    /**
     * Return the QMObject that is associated with the given object id.
     * @param data object id to lookup an associated QMObject
     * @return QMObject that is associated with the id.
     */
    @Override
    public QMObject getDetailObject(String data) {
        return null;
    }

    @Override
    public String getAnalyticsViewKey() {
        return null;
    }

    /**
     * Return main component view as intent
     */
    @Override
    public Intent getMainComponentIntent(Context context){
        return getMainViewIntent(context);
    }

    /**
     * Get the deep linking key for the component.
     */
    @Override
    public String getDeepLinkComponentKey(){
        return getKey();
    }


    /**
     * Determines if we are allowed to display the object
     */
    @Override
    public Boolean isAllowedToDisplayObject(QMObject qmobj){
        return true;
    }

    /**
     * Return the object for the component from an object key
     * @param data the key linked to an object
     */
    @Override
    public QMObject getQMObject(String data){
        return getDetailObject(data);
    }

    /**
     * Get the name of the component used for deep linking
     */
    @Override
    public String getComponentDeepLinkingName(){
        return getName();
    }

    /**
     * Returns the component intent
     */
    @Override
    public Intent getDetailComponentIntent(Context context, QMObject qmobj){
        return getDetailIntent(context, qmobj);
    }

    @Override
    public String getAnalyticComponentType() {
         return "";
    }
}
