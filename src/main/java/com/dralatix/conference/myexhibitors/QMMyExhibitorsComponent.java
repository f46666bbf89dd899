/*
 * Shows the signed-in attendee's saved exhibitors, borrowing exhibitor data access, the list
 * adapter and the detail helper from the exhibitors component. setup registers on the event bus
 * and creates both DAOs; onPostSetup then builds the network helper from the exhibitors component
 * found by key, so the network calls work only after onPostSetup or setNetworkHelper. The list
 * cursor joins favourite records to the Exhibitors table for the current attendee id. A context
 * menu deletes a single row, and the options menu exports every row of the cursor as an email.
 * Sync and post-login bus events start network refreshes, and the post-login path then passes
 * control to the next available component through the refresh dispatcher.
 */
package com.dralatix.conference.myexhibitors;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AdapterView;

import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.adapter.QMExhibitorRecyclerViewCursorAdapter;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAOImpl;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.exhibitors.view.details.ExhibitorDetailsViewFragmentHelper;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.logon.event.QMPostLoginMyExhibitorsRefreshEvent;
import com.dralatix.conference.myexhibitors.dao.MyExhibitorsDAO;
import com.dralatix.conference.myexhibitors.dao.MyExhibitorsDAOImpl;
import com.dralatix.conference.myexhibitors.event.QMExhibitorsSyncMyExhibitorEvent;
import com.dralatix.conference.myexhibitors.service.MyExhibitorsNetworkHelper;
import com.dralatix.conference.myexhibitors.service.MyExhibitorsNetworkHelperImpl;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.conference.myfavourites.view.MyFavoriteRecyclerViewLoaderFragment;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DefaultStringFormatter;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QMMyExhibitorsComponent extends QMExhibitorsComponent implements QMSocialListLoaderProvider, QMDeepLinking {
    /**
     * Null until onPostSetup or setNetworkHelper assigns it, so refresh(QMCallback),
     * addToMyExhibitorsQP and removeFromMyExhibitorsQP need one of those to have run first.
     */
    private MyExhibitorsNetworkHelper mNetworkHelper;
    /**
     * Reads and builds the favourite records that link the current attendee to exhibitors; created
     * in setup.
     */
    private MyExhibitorsDAO myExhibitorsDAO;
    private static final String COMPONENT_KEY = "my-exhibitors";
    /**
     * Also used as the analytics key in handleMyExhibitorsRemove and, through
     * getLastServerUpdateType, as the last-server-update type given to the network helper.
     */
    private static final String COMPONENT_NAME = "My Exhibitors";

    /**
     * Constructor for the QMMyExhibitorsComponent.
     *
     * @param context the context
     * @param quickevent the event this component belongs to
     */
    public QMMyExhibitorsComponent(Context context, QMQuickEvent quickevent) {
        super(context, quickevent);
    }

    public MyExhibitorsDAO getMyExhibitorsDAO() {
        return myExhibitorsDAO;
    }

    /**
     * setup assigns this field unconditionally, so a DAO set before setup is replaced; set it
     * after setup to keep it.
     */
    public void setMyExhibitorDAO(MyExhibitorsDAO myExhibitorsDAO) {
        this.myExhibitorsDAO = myExhibitorsDAO;
    }

    /**
     * Same ordering rule as setMyExhibitorDAO: setup overwrites any DAO set earlier.
     */
    @Override
    public void setExhibitorDAO(ExhibitorDAO mDAO) {
        this.exhibitorDAO = mDAO;
    }
    public static String getComponentName() {
        return COMPONENT_NAME;
    }
    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
        // Registration lets the @Subscribe handlers below receive sync and post-login events;
        // tearDown undoes it.
        QMEventBus.getInstance().register(this);

        this.myExhibitorsDAO = new MyExhibitorsDAOImpl(
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager()
        );
        // Unlike the favourites DAO, the exhibitor DAO also takes the multi-event manager.
        this.exhibitorDAO = new ExhibitorDAOImpl(
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager(), getQMQuickEvent().getQuickEventComponent().getMultiEventManager()
        );
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // The lookup returns null when no exhibitors component is registered, and that null is
        // passed unchanged to the network helper.
        QMExhibitorsComponent exhibitorsComponent = (QMExhibitorsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
        mNetworkHelper = new MyExhibitorsNetworkHelperImpl(getQMQuickEvent(), exhibitorsComponent, this, getQMQuickEvent().getLastServerUpdateDAO(), getLastServerUpdateType(), getQuickEventComponent().getNetworkManager());
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // Declares the exhibitors and interactive maps components as the ones this component
        // depends on.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMExhibitorsComponent.getComponentKey());
        dependentComponents.add(QMInteractiveMapsComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    /**
     * The no-argument form does nothing; only refresh(QMCallback) fetches from the network.
     */
    @Override
    public void refresh() {}

    @Override
    public void refresh(QMCallback callback) {
        // Delegates the whole fetch to the network helper, which receives the callback to run when
        // it finishes.
        mNetworkHelper.getMyExhibitors(callback);
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtras(prepareBundle(context));
        return intent;
    }
    @Override
    public QMFragment getMainFragment(Bundle extras){
        // Uses the Bundle overload of prepareBundle, so arguments come from the given extras
        // rather than from a Context.
        Bundle args = prepareBundle(extras);
        QMFragment frag = new MyFavoriteRecyclerViewLoaderFragment<>();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // Search has no screen here and the method returns null, so callers must handle a missing
        // intent.
        QL.with(getQMQuickEvent().getQMContext(),this).w("Search fragment for My Exhibitor is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    /**
     * Function to get the layout specified for email composer when exporting My Exhibitors
     *
     * @param mContext the context
     * @param cursor  containing my exhibitors data
     * @return Intent object to open up the email composer
     */
    public Intent getExportMyExhibitorsIntent(Context mContext, Cursor cursor) {
        // Builds the email body from every row in the cursor, in cursor order; the exhibitor DAO
        // maps row i to an exhibitor object.
        QMExhibitorsComponent exhibitorComponent = (QMExhibitorsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
        String subject = "";
        String exportMyExhibitorsString = "";

        // Create the subject
        if (!TextUtils.isEmpty(getTitle())) {
            subject = getLocaler().getString(L.ALERT_MAIL_MY_FAVOURITE_TITLE,
                    getTitle(), getQMQuickEvent().getAppShortName());
        }

        // Add the header info to export
        if (exhibitorComponent != null && !TextUtils.isEmpty(exhibitorComponent.getTitle())) {
            exportMyExhibitorsString = getLocaler().getString(
                    L.ALERT_MAIL_MY_FAVOURITE_MESSAGE,
                    exhibitorComponent.getTitle(), getQMQuickEvent().getAppShortName()) + "\n\n";
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            QMExhibitor qAR = exhibitorDAO.init(cursor, i);
            String exhibitorCompany = qAR.getCompany();
            String exhibitorContactName = qAR.getMainContactFullName();
            String exhibitorContactTitle = qAR.getMainContactTitle();
            String exhibitorContactEmail = qAR.getMainContactEmail();
            String exhibitorContactPhone = qAR.getMainContactPhone();
            // Address appears on three lines: street, then city, state and zip together, then
            // country.
            String exhibitorAddress = new DefaultStringFormatter()
                    .append(qAR.getAddress()).nextLine()
                    .append(qAR.getCity())
                    .append(qAR.getState())
                    .append(qAR.getZipCode()).nextLine()
                    .append(qAR.getCountry())
                    .getResultString();
            String exhibitorEmail = qAR.getEmail();
            String exhibitorWebsite = qAR.getUrl();
            String exhibitorPhone = qAR.getPhone();
            String exhibitorBooth = "";
            // The booth line is left blank when there is no booth number, so the block keeps the
            // same number of lines.
            if (!TextUtils.isEmpty(qAR.getBoothNumber())) {
                exhibitorBooth = getLocaler().getString(L.LABEL_BOOTH_NUMBER) + " " + qAR.getBoothNumber();
            }
            // Removes HTML tags so the description reads as plain text in the email; an empty
            // result is normalised to "".
            String exhibitorInfo = TextUtility.stripHTMLTagsFromText(qAR.getDescription());
            if (TextUtils.isEmpty(exhibitorInfo)) {
                exhibitorInfo = "";
            }

            // Each exhibitor becomes a block: company and a blank line, contact name, title, email
            // and phone, a blank line, the address and a blank line, exhibitor email, website,
            // phone, booth and description, then a dashed separator. Two rows give two such blocks
            // after the header.
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, exhibitorCompany + "\n\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, exhibitorContactName + "\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, exhibitorContactTitle + "\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, exhibitorContactEmail + "\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, exhibitorContactPhone + "\n\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, exhibitorAddress + "\n\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, exhibitorEmail + "\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, exhibitorWebsite + "\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, exhibitorPhone + "\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, exhibitorBooth + "\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, exhibitorInfo + "\n");
            exportMyExhibitorsString = TextUtility.concatStrings(exportMyExhibitorsString, "\n-------------------------------------------------------\n\n");
        }

        // The recipient is left empty so the user chooses it in the composer.
        return ActivityUtility.getEmailComposerIntent(mContext, "", subject, exportMyExhibitorsString);
    }

    /**
     * Function to handle the remove from my exhibitors menu item
     *
     * @param ctx context
     * @param data exhibitor that will be deleted
     */
    public void handleMyExhibitorsRemove(Context ctx, int position, QMExhibitor data) {
        // Builds the favourite record from the exhibitor's object id, the current attendee id and
        // the exhibitor type name, then marks it inactive; the removal is reported to analytics as
        // "delete:primary" with the object id.
        QMMyFavorite myExhibitor = myExhibitorsDAO.init(data.getObjectId(), getQMQuickEvent().getQMUserManager().getUserAttendeeId(), exhibitorDAO.getObjectTypeName());
        myExhibitor.inActivate();
        getQMQuickEvent().getQMAnalyticsHelper().reportAnalyticsByKey(getComponentName(),
                "delete:primary", data.getObjectId());
    }

    @Override
    public Cursor getListData(Context ctx) {
        // Joins favourites of the exhibitor type to the Exhibitors table on exhibitorId, limited
        // to the current attendee.
        return myExhibitorsDAO.getFavouritesWithTable(exhibitorDAO.getObjectTypeName(), "Exhibitors", "exhibitorId", getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }
    @SuppressWarnings("rawtypes")
    @Override
    public QMExhibitorRecyclerViewCursorAdapter getRecyclerViewAdapter(Context ctx, Cursor cursor) {
        return super.getRecyclerViewAdapter(ctx, cursor);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        // Opens the exhibitor detail screen, passing the clicked row id under "ID" together with
        // this component's bundle.
        Intent intent = getDetailIntent(context, null);
        Bundle args = prepareBundle(context);
        args.putLong("ID", id);

        intent.putExtras(args);
        return intent;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        QMComponent exhibitorsComponent = getQMQuickEvent().getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
        // Falls back to an empty title inside the empty-list message when the exhibitors component
        // is absent.
        String title = (exhibitorsComponent != null)? exhibitorsComponent.getTitle() : "";

        return getLocaler().getString(L.LABEL_EMPTY_MY_EXHIBITORS_MESSAGE, title);
    }

    @Override
    public String getListTitle(Context ctx) {
        // Fills this component's own title into the empty-list title string.
        return getLocaler().getString(L.LABEL_EMPTY_MY_EXHIBITORS_TITLE, getTitle());
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_my_exhibitors;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return true;
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, String objectId) {
        // Any selected item is treated as delete, since only a Delete item is added to the context
        // menu and the item id is never checked.
        QMExhibitor data = exhibitorDAO.init(objectId);
        try {
            // Assumes the menu info comes from an adapter view; another type would throw
            // ClassCastException.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            handleMyExhibitorsRemove(ctx, info.position, data);
        } finally {
            // The exhibitor is invalidated in finally, so this also runs when the cast or the
            // removal throws.
            data.invalidate();
        }
        return true;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, Menu menu, String objectId) {
        menu.add(getLocaler().getString(L.LABEL_DELETE));
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
        // Export is shown only when the cursor has at least one row; a null or empty cursor hides
        // it.
        inflater.inflate(R.menu.menu_favorites, menu);
        MenuItem item = menu.findItem(R.id.export);
        if (item != null) {
            if (data != null && data.getCount() > 0) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        }
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
        boolean selectionHandled = false;
        switch (item.getItemId()) {
            case R.id.export: {
                // Export starts only for a non-empty cursor; otherwise, and for any other item,
                // false is returned so the caller can handle the selection.
                if ((data != null) && (data.getCount() != 0)) {
                    Intent intent = getExportMyExhibitorsIntent(ctx, data);
                    ctx.startActivity(intent);
                    selectionHandled = true;
                }
                break;
            }

            default:
                break;
        }
        return selectionHandled;
    }
    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        // The component itself supplies the list data, adapter and menus to the recycler view
        // fragment.
        return this;
    }
    @Override
    public QMDetailViewFragmentHelper  getDetailFragmentInterface(){
        // Detail screens use the same helper as the exhibitors component.
        return new ExhibitorDetailsViewFragmentHelper(getQMQuickEvent());
    }

    @Override
    public String getField(String key) {
        // Fields come from the exhibitors component; a null map gives "", while a key missing from
        // the map gives null.
        QMExhibitorsComponent exhibitorComponent = (QMExhibitorsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
        Map<String,String> fields = exhibitorComponent.getFields();
        return fields != null ? fields.get(key) : "";
    }

    public void addToMyExhibitorsQP(QMCallback<Boolean> uiCallback, QMExhibitor exhibitor) {
        // Uses the exhibitor id, not the object id that handleMyExhibitorsRemove uses.
        mNetworkHelper.addMyExhibitor(uiCallback, exhibitor.getExhibitorId());
    }

    public void removeFromMyExhibitorsQP(QMCallback<Boolean> uiCallback, QMExhibitor exhibitor) {
        mNetworkHelper.deleteMyExhibitor(uiCallback, exhibitor.getExhibitorId());
    }

    /**
     * The component name doubles as the key under which the last server update time is tracked.
     */
    protected String getLastServerUpdateType() {
        return getComponentName();
    }

    @Override
    public boolean isSearchAvailable() {
        return false;
    }


    @Subscribe
    public void onMyExhibitorsSync(QMExhibitorsSyncMyExhibitorEvent event){
        // Refreshes from the network with no callback, so nothing is notified on completion.
        refresh(null);

    }
    @Subscribe
    public void onPostLoginRefresh(QMPostLoginMyExhibitorsRefreshEvent event){
        // When available, the next component is notified only after the refresh completes;
        // otherwise it is notified at once so the post-login refresh chain is not stalled.
        if(isAvailable()){
            refresh(getPostLogonCallback());
        }else{
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }
    }
    private QMCallback getPostLogonCallback(){
        // Runs whether the refresh succeeded or failed, since neither result nor exception is
        // checked.
        return new QMCallback() {
            @Override
            public void done(Object result, Exception e) {
                QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMMyExhibitorsComponent.this);
            }
        };
    }

    /**
     * Replaces the network helper.
     *
     * @param networkHelper network helper used for APIs
     */
    protected void setNetworkHelper(MyExhibitorsNetworkHelper networkHelper) {
        // A later onPostSetup replaces this helper, so set it after setup has finished.
        mNetworkHelper = networkHelper;
    }
}
