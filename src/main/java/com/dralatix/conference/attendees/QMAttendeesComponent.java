/*
 * Provides the attendee feature of an event app: it builds the intents and fragments for the
 * attendee list, detail, search, attendee-selection and privacy-settings screens, and acts as the
 * list provider that supplies the cursor, adapter and menus for the standard list. Collaborators
 * are created in two steps: setup makes only the view helper, and onPostSetup fills the
 * field-configuration map and creates the network helper, the DAO and the detail helper, so
 * anything that reads the map or the DAO needs onPostSetup to have run first. The field map
 * decides which attendee fields are visible or editable, and getAddAttendeeToContact combines it
 * with the attendee's own allow flags and with contact-exchange or lead history when filling an
 * add-contact intent. Social links typed by a user are normalised against per-provider base URLs
 * read from the component's configured fields.
 */
package com.dralatix.conference.attendees;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.attendees.adapter.AttendeesWidgetCursorAdapter;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.dao.AttendeeDAOImpl;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.attendees.service.AttendeesNetworkHelper;
import com.dralatix.conference.attendees.service.AttendeesNetworkHelperImpl;
import com.dralatix.conference.attendees.view.details.AttendeeDetailViewFragmentHelper;
import com.dralatix.conference.attendees.view.privacysettings.PrivacySettingsFragmentActivity;
import com.dralatix.conference.attendees.view.search.AttendeeSearchActivity;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.search.SearchComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.RuntimePermissionUtility;
import com.dralatix.utility.TextUtility;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QMAttendeesComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor>, SearchComponent {
    /**
     * Used both as the cache file name under which the circular placeholder is stored and as the
     * name looked up before it is rebuilt.
     */
    public static final String ATTENDEE_PLACE_HOLDER_FILENAME = "image_attendee_default.png";
    /**
     * Configuration field read by showPrivacySettings; only the value "true", in any case, turns
     * the privacy prompt on.
     */
    public static final String FIELD_PROMPT_PRIVACY = "promptPrivacy";
    private static final String ATTENDEES_COMPONENT_TYPE = "Attendee";
    private static final String COMPONENT_KEY = "attendees";
    private static final String COMPONENT_NAME = "Attendees";
    /**
     * Field configuration items keyed by item name, read by isFieldVisible and isFieldEditable. It
     * is null until onPostSetup runs, so those lookups must not happen earlier.
     */
    private Map<String, QMListItem> attendeeComponentListItemsMap;
    protected AttendeeViewHelper attendeeViewHelper;
    protected AttendeeDAO mAttendeeDAO;
    private AttendeeDetailViewFragmentHelper mDetailViewHelper;
    private AttendeesNetworkHelper mNetworkHelper;

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public String getAnalyticComponentType() {
        return ATTENDEES_COMPONENT_TYPE;
    }

    public QMAttendeesComponent(Context context, QMQuickEvent event) {
        super(context, event);
    }

    @Override
    public void setup(Context context) {
        // Only the view helper is made here; the DAO, network helper, detail helper and field map
        // wait for onPostSetup.
        this.attendeeViewHelper = new AttendeeViewHelperImpl(this);
    }

    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        QMQuickEvent event = getQMQuickEvent();
        this.attendeeComponentListItemsMap = new HashMap();
        // The additional fields are added before the map is filled, so isFieldVisible and
        // isFieldEditable find them too.
        addAdditionalFields();
        // Items are keyed by name, so if two items share a name the later one replaces the earlier
        // one in the map.
        for (QMListItem listItem : getComponentGeneralListItems()) {
            this.attendeeComponentListItemsMap.put(listItem.getName(), listItem);
        }
        this.mNetworkHelper = new AttendeesNetworkHelperImpl(event, this, getQuickEventComponent().getNetworkManager());
        // The DAO created here serves the list, search, detail and lead-generation checks below,
        // unless setAttendeeDAO swaps it later.
        this.mAttendeeDAO = new AttendeeDAOImpl(event.getQMContext(), event.getQMEventLocaleManager(), getDatabaseManager(), event.getQMUserManager());
        this.mDetailViewHelper = new AttendeeDetailViewFragmentHelper(context.getApplicationContext(), event, this);
    }

    protected Set<String> getDependentComponentKeys() {
        // A new set with the messaging and notes component keys is built on every call.
        Set<String> set = new HashSet();
        set.add(QMMessagingComponent.getComponentKey());
        set.add(QMMyNotesComponent.getComponentKey());
        return set;
    }

    public void tearDown() {
    }

    public void refresh() {
    }

    public void refresh(QMCallback callback) {
    }

    public Intent getDetailIntent(Context context, QMObject qMObj) {
        // qMObj may be null, as the list-click path passes null and adds the row id as an "ID"
        // extra afterwards.
        Intent i = new Intent(context, WidgetDetailsFragmentActivity.class);
        Bundle extras = prepareBundle(context, qMObj);
        extras.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        i.putExtras(extras);
        return i;
    }

    public QMFragment getDetailFragment(Context context, QMObject qMObj) {
        WidgetDetailsFragment frag = new WidgetDetailsFragment();
        Bundle extras = prepareBundle(context, qMObj);
        extras.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        frag.setArguments(extras);
        return frag;
    }

    public Intent getMainViewIntent(Context context) {
        Intent i = new Intent(context, QMStandardListFragmentActivity.class);
        i.putExtras(prepareBundle(context));
        return i;
    }

    public QMFragment getMainFragment(Bundle bundle) {
        // The bundle returned by prepareBundle replaces the one passed in and becomes the
        // fragment's arguments.
        bundle = prepareBundle(bundle);
        QMStandardListFragment<?, ?> frag = new QMStandardListFragment();
        frag.setArguments(bundle);
        return frag;
    }

    public Intent getSearchIntent(Context context) {
        Intent i = new Intent(context, AttendeeSearchActivity.class);
        i.putExtras(prepareBundle());
        return i;
    }

    /**
     * The result reaches the caller only through the callback, after the WRITE_CONTACTS permission
     * request completes: an insert-contact intent if permission is granted, otherwise null. Phone
     * and email are added only when non-empty and either a contact exchange or lead exists with
     * this attendee, or the attendee allows that channel and the field is configured visible.
     * Title and company need only the exchange/lead condition or field visibility. For example, an
     * attendee with a phone number who disallows phone, with no exchange or lead, gets an intent
     * with the name but no phone.
     */
    public void getAddAttendeeToContact(Context ctx, final QMAttendee qMAttendee, final QMCallback<Intent> callback) {
        RuntimePermissionUtility.requestIfNeeded(ctx, getLocaler(), "android.permission.WRITE_CONTACTS", new QMCallback<Boolean>() {
            public void done(Boolean result, Exception e) {
                if (result.booleanValue()) {
                    String phoneNumber = qMAttendee.getPhone();
                    String emailAddress = qMAttendee.getEmail();
                    String jobTitle = qMAttendee.getTitle();
                    String companyName = qMAttendee.getCompany();
                    Intent addContactIntent = new Intent("android.intent.action.INSERT");
                    addContactIntent.setType("vnd.android.cursor.dir/contact");
                    addContactIntent.putExtra("name", qMAttendee.getFullName());
                    // Computed once and reused for all four field checks, since it can query two
                    // other components.
                    boolean hasExchangedOrHasLead = QMAttendeesComponent.this.hasExchangedContactWithOrGeneratedLead(qMAttendee.getAttendeeId());
                    if (!TextUtils.isEmpty(phoneNumber) && (hasExchangedOrHasLead || (qMAttendee.getAllowPhone() && QMAttendeesComponent.this.isFieldVisible(AttendeeDetailsAttributeTitle.phone.name())))) {
                        addContactIntent.putExtra("phone", phoneNumber);
                    }
                    if (!TextUtils.isEmpty(emailAddress) && (hasExchangedOrHasLead || (qMAttendee.getAllowEmail() && QMAttendeesComponent.this.isFieldVisible(AttendeeDetailsAttributeTitle.email.name())))) {
                        addContactIntent.putExtra("email", emailAddress);
                    }
                    if (!TextUtils.isEmpty(jobTitle) && (hasExchangedOrHasLead || QMAttendeesComponent.this.isFieldVisible(AttendeeDetailsAttributeTitle.title.name()))) {
                        addContactIntent.putExtra("job_title", jobTitle);
                    }
                    if (!TextUtils.isEmpty(companyName) && (hasExchangedOrHasLead || QMAttendeesComponent.this.isFieldVisible(AttendeeDetailsAttributeTitle.company.name()))) {
                        addContactIntent.putExtra("company", companyName);
                    }
                    callback.done(addContactIntent, null);
                    return;
                }
                // On denial the callback gets a null intent and a null exception, so callers must
                // treat a null intent as "do nothing".
                callback.done(null, null);
            }
        });
    }

    public void setMessageAttendeeButtonOnClickListener(Context context, View messageAttendeeView, QMAttendee qAttendee) {
        this.attendeeViewHelper.setMessageButtonOnClickListener(context, getQMQuickEvent().getQuickEventComponent().getMessagingComponent(), messageAttendeeView, qAttendee);
    }

    public boolean isMessagingButtonEnabledForAttendee(QMAttendee user) {
        QMMessagingComponent messagingComponent = getQMQuickEvent().getQuickEventComponent().getMessagingComponent();
        // All three must hold: messaging configured, a non-null attendee, and that attendee's
        // allow-message flag.
        return messagingComponent.isConfigured() && user != null && user.getAllowMessage();
    }

    public Intent getInAppMessageComposerIntent(Context currentContext, QMAttendee recipient) {
        final QMMessagingComponent messagingComponent = getQMQuickEvent().getQuickEventComponent().getMessagingComponent();
        // Returns null when messaging is not configured, so callers must check before starting the
        // intent.
        if (messagingComponent.isConfigured()) {
            return messagingComponent.getMessageComposeIntentForRecipient(currentContext, recipient);
        }
        return null;
    }

    public Fragment getInAppMessageComposerFragment(Context currentContext, QMAttendee recipient) {
        final QMMessagingComponent messagingComponent = getQMQuickEvent().getQuickEventComponent().getMessagingComponent();
        if (messagingComponent.isConfigured()) {
            return messagingComponent.getMessageComposeFragmentForRecipient(currentContext, recipient);
        }
        return null;
    }

    public AttendeeDAO getQPAttendeeDAO() {
        return this.mAttendeeDAO;
    }

    public void setAttendeeDAO(AttendeeDAO dao) {
        this.mAttendeeDAO = dao;
    }

    public AttendeeViewHelper getAttendeeViewHelper() {
        return this.attendeeViewHelper;
    }

    public void setAttendeeViewHelper(AttendeeViewHelper attendeeViewHelper) {
        this.attendeeViewHelper = attendeeViewHelper;
    }

    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        // A new loader helper is made on each call.
        return new CursorListLoaderHelperImpl2();
    }

    public Cursor getListData(Context ctx) {
        // Depends on mAttendeeDAO, which exists only after onPostSetup or setAttendeeDAO.
        return this.mAttendeeDAO.getListingData();
    }

    public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor adapterCursor) {
        QMQuickEvent mQMQuickEvent = getQMQuickEvent();
        return new AttendeesWidgetCursorAdapter(ctx, adapterCursor, mQMQuickEvent, mQMQuickEvent.getStyleSheet(), this.mAttendeeDAO);
    }

    public String getListTitle(Context ctx) {
        return null;
    }

    public Intent getOnListItemClickedIntent(Context ctx, int position, long id, Cursor mCursor) {
        // The detail intent is built with no object; the clicked row's id is sent as the "ID"
        // extra for the detail screen to load it.
        Intent intent = getDetailIntent(ctx, null);
        intent.putExtra("ID", id);
        return intent;
    }

    public Fragment getOnListItemClickedFragment(Context ctx, int position, long id, Cursor cursor) {
        // getDetailFragment already sets arguments with the title, so normally the id is merged
        // into them and the title is kept; the null branch only sets the id bundle as the
        // arguments.
        Fragment frag = getDetailFragment(ctx, null);
        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        if (frag.getArguments() == null) {
            frag.setArguments(bundle);
        } else {
            frag.getArguments().putAll(bundle);
        }
        return frag;
    }

    public String getListHeaderMessage(Context ctx) {
        // The component title is passed as a formatting argument to the localized empty-list text.
        return getLocaler().getString(L.LABEL_EMPTY_ATTENDEES_TITLE, getTitle());
    }

    public boolean providesOptionsMenu() {
        return true;
    }

    public int getPlaceholderResourceId() {
        return R.drawable.bg_attendees;
    }

    public boolean getRegisterForContextMenu() {
        return false;
    }

    public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor mCursor) {
        return false;
    }

    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor mCursor) {
    }

    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor mCursor) {
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor mCursor) {
        // Selecting search is reported as handled here without any further action; every other
        // item returns false so others can handle it.
        switch (item.getItemId()) {
            case R.id.search:
                return true;
            default:
                return false;
        }
    }

    public QMStandardListProvider getListFragmentInterface() {
        return this;
    }

    public String getPhotoUploadURL() {
        // Reads the upload URL from the component's "uploadUrl" configured field.
        return getField("uploadUrl");
    }

    /**
     * A name with no configured item counts as not visible; otherwise the item's isVisible value
     * goes through TextUtility.parseString to give the result.
     */
    public boolean isFieldVisible(String name) {
        QMListItem qMListItem = this.attendeeComponentListItemsMap.get(name);
        return qMListItem != null ? TextUtility.parseString(qMListItem.getField(AttendeeDetailsAttribute.isVisible.name())) : false;
    }

    public boolean isFieldEditable(String name) {
        // Same lookup as isFieldVisible, but reads the isEditable value; unknown names are not
        // editable.
        QMListItem qMListItem = this.attendeeComponentListItemsMap.get(name);
        return qMListItem != null ? TextUtility.parseString(qMListItem.getField(AttendeeDetailsAttribute.isEditable.name())) : false;
    }

    /**
     * targetSize is in dip and is converted to pixels for the circle crop. A copy already in the
     * cache directory is returned as is, so its size is whatever size it was first built with, not
     * necessarily targetSize.
     */
    public BitmapDrawable getAttendeePlaceholderImage(Context context, int targetSize) {
        int size = (int) ActivityUtility.convertDipToPx(context, targetSize);
        BitmapDrawable placeholderImage = BitmapDrawableUtility.getDrawableFromCacheDirector(context, ATTENDEE_PLACE_HOLDER_FILENAME);
        if (placeholderImage != null) {
            return placeholderImage;
        }
        // On a cache miss the bundled default image is decoded, cropped to a circle of the pixel
        // size, written to the cache under the placeholder file name and returned.
        Bitmap defaultImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_attendee_default);
        Bitmap circleDefaultBitmap = BitmapDrawableUtility.getCircleBitmap(defaultImageBitmap, size);
        // The decoded source is recycled once the circle bitmap has been made from it and must not
        // be used after this line.
        defaultImageBitmap.recycle();
        BitmapDrawableUtility.exportBitmapToCacheDirectory(context, getQMQuickEvent().getQMContext(), circleDefaultBitmap, ATTENDEE_PLACE_HOLDER_FILENAME);
        return new BitmapDrawable(context.getResources(), circleDefaultBitmap);
    }

    /**
     * True when either configured component reports a link between the given attendee and the
     * current user's attendee id. A component that is not configured is skipped, so with neither
     * configured the result is false. The non-short-circuit | means that, when both are
     * configured, both checks run even if the exchange check already returned true.
     */
    public boolean hasExchangedContactWithOrGeneratedLead(String attendeeIdToCheck) {
        boolean contactExchanged = false;
        QMQuickEvent event = getQMQuickEvent();
        QMContactExchangeComponent contactExchangeComponent = getQMQuickEvent().getQuickEventComponent().getContactExchangeComponent();
        QMLeadGenerationComponent leadGenerationComponent = getQMQuickEvent().getQuickEventComponent().getLeadGenerationComponent();
        String currentAttendeeId = event.getQMUserManager().getUserAttendeeId();
        if (contactExchangeComponent.isConfigured()) {
            contactExchanged = false | contactExchangeComponent.hasExchangedContact(attendeeIdToCheck, currentAttendeeId);
        }
        if (leadGenerationComponent.isConfigured()) {
            return contactExchanged | leadGenerationComponent.hasGeneratedLead(attendeeIdToCheck, currentAttendeeId);
        }
        return contactExchanged;
    }

    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return this.mDetailViewHelper;
    }

    public boolean checkAllowedLeadGeneration(String attendeeId) {
        // An empty id gives false without touching the DAO.
        if (!TextUtility.isEmpty(attendeeId)) {
            QMAttendee attendee = this.mAttendeeDAO.init(attendeeId);
            boolean allowedLeadGeneration = attendee.getAllowLeadGeneration();
            // The loaded attendee is invalidated once the flag has been read; only the saved
            // boolean is returned.
            attendee.invalidate();
            return allowedLeadGeneration;
        }
        return false;
    }

    // Registers five generic additional fields, visible but not editable
    private void addAdditionalFields() {
        // i runs 1 to 5, giving names additionalField1 to additionalField5 and titles "Additional
        // Field 1" to "Additional Field 5".
        for (int i = 1; i < 6; i++) {
            QMListItem customItem = new QMListItem();
            customItem.setTitle("Additional Field " + Integer.toString(i));
            customItem.setName("additionalField" + Integer.toString(i));
            customItem.addField("isVisible", "true");
            customItem.addField("isEditable", "false");
            addToComponentGeneralListItem(customItem);
        }
    }

    /**
     * Returns false and starts nothing unless the promptPrivacy field is "true", the event uses
     * global login, and the user has not yet submitted privacy settings. Otherwise it starts the
     * privacy-settings activity and returns true.
     */
    public boolean showPrivacySettings(Context context, QMCallback<Boolean> callback) {
        if (!"true".equalsIgnoreCase(getField(FIELD_PROMPT_PRIVACY)) || !getQMQuickEvent().isGlobalLogin() || getQMQuickEvent().getQMUserManager().getUserHasSubmittedPrivacySettings()) {
            return false;
        }
        Bundle extras = new Bundle();
        extras.putString("component_id", getComponentId());
        extras.putString("activity_title", getLocaler().getString(L.LABEL_PRIVACY_SETTINGS));
        extras.putString("snapEventAppId", getQMQuickEvent().getAppId());
        if (callback != null) {
            // The callback is wrapped in a ResultReceiver passed in the extras; whatever result
            // code arrives, the callback receives true. new Handler() binds delivery to the looper
            // of the thread calling this method.
            extras.putParcelable("activityIsCalledForReturn", new ResultReceiver(new Handler()) {
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    callback.done(Boolean.valueOf(true), null);
                }
            });
        }
        Intent i = new Intent(context, PrivacySettingsFragmentActivity.class);
        i.putExtras(extras);
        context.startActivity(i);
        return true;
    }

    /**
     * The fragment takes its arguments from the hosting activity's intent extras, such as those
     * put there by showPrivacySettings; with a non-activity context or no intent it has no
     * arguments.
     */
    public WidgetDetailsFragment getPrivacySettingsFragment(Context context) {
        WidgetDetailsFragment frag = new WidgetDetailsFragment();
        if (context != null && (context instanceof Activity)) {
            Activity activity = (Activity) context;
            if (activity.getIntent() != null) {
                frag.setArguments(activity.getIntent().getExtras());
            }
        }
        return frag;
    }

    public void getPrivacySettings(QMCallback<Boolean> callback) {
        // Privacy settings are fetched through the network helper, which exists only after
        // onPostSetup.
        this.mNetworkHelper.getPrivacySettings(callback);
    }

    public QMObject getDetailObject(String mItemId) {
        // Loads the detail object by id through the DAO.
        return this.mAttendeeDAO.init(mItemId);
    }

    public Boolean isAllowedToDisplayObject(QMObject qmObject) {
        // Attendees are shown only according to their publish flag; any other object type is
        // always allowed.
        if (qmObject instanceof QMAttendee) {
            return ((QMAttendee) qmObject).getPublish();
        }
        return Boolean.valueOf(true);
    }

    String getSocialBaseUrl(AttendeeDetailsAttributeTitle socialProvider) {
        // Maps each social provider to the base URL configured in its field; any other attribute
        // gives null, which getUserInputSocialLink turns into an IllegalStateException.
        switch (socialProvider) {
            case linkedInUrl:
                return getField("linkedInBaseUrl");
            case facebookUrl:
                return getField("facebookBaseUrl");
            case twitterUrl:
                return getField("twitterBaseUrl");
            case instagramUrl:
                return getField("instagramBaseUrl");
            default:
                return null;
        }
    }

    public String getUserInputSocialLink(AttendeeDetailsAttributeTitle socialProvider, String userInput) {
        URI baseUri;
        if (TextUtils.isEmpty(userInput)) {
            return "";
        }
        try {
            baseUri = new URI(getSocialBaseUrl(socialProvider));
        } catch (URISyntaxException | NullPointerException e) {
            throw new IllegalStateException("no base url defined for " + socialProvider.name());
        }
        String cleanedInput = userInput.replaceAll("[@\\s+]", "");
        if (cleanedInput.toLowerCase().startsWith("www.")) {
            return "https://" + cleanedInput;
        }
        if (cleanedInput.toLowerCase().startsWith("http")) {
            return cleanedInput;
        }
        return baseUri.resolve(cleanedInput).toString();
    }

    public QMFragment getSelectAttendeesFragment(Bundle bundle) {
        bundle = prepareBundle(bundle);
        QMRecyclerViewStandardListFragment frag = new QMRecyclerViewStandardListFragment();
        // The provider and the fragment are linked both ways: the provider holds the fragment and
        // the fragment uses the provider for its list.
        QMSelectAttendeesListProvider provider = new QMSelectAttendeesListProvider(this);
        provider.setFragment(frag);
        frag.setQMStandardListProvider(provider);
        frag.setArguments(bundle);
        return frag;
    }

    public Cursor getSearchQuery(String keyword) {
        // Keyword search goes through the DAO's universal attendee filter.
        return getQPAttendeeDAO().getUniversalAttendeesFilter(keyword);
    }

    public QMBaseDAO<? extends QMObject> getSearchDao() {
        return getQPAttendeeDAO();
    }

    public QMWidget getSearchWidget(Context ctx, Cursor cursor, int position) {
        // The widget is built from the attendee the DAO reads at the given cursor position.
        return new QMAttendeeWidget(ctx, getQMQuickEvent().getQMContext(), getQMQuickEvent(), getQMQuickEvent().getStyleSheet(), getQMQuickEvent().getQPicContext(), getQPAttendeeDAO().init(cursor, position));
    }

    public boolean isSearchAvailable() {
        // Search is offered exactly when the component is publicly available.
        return isPubliclyAvailable();
    }
}
