/*
 * Lead generation for a pin-code component: the user enters or scans another attendee's code, and
 * the base pin-code flow calls back into this class. Those hooks validate the code against local
 * attendee and lead records, send it to the server, store the lead locally and show a localized
 * message. setup registers the component on the event bus and builds the network helper.
 * onPostSetup builds the two DAOs and the view helper, so the methods that use them depend on it
 * having run. Detail intents and access checks go to the attendees component, which is declared as
 * a dependency. A post-login refresh event syncs the user's leads and then passes the refresh on
 * to the next available component.
 */
package com.dralatix.conference.leadgeneration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.common.QMPinCodeArguments;
import com.dralatix.common.QMPinCodeComponent;
import com.dralatix.common.QMPinCodeFragmentViewHelper;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.dao.AttendeeDAOImpl;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.contactexchange.view.QRCodeActivity;
import com.dralatix.conference.leadgeneration.dao.MyLeadGenerationDAO;
import com.dralatix.conference.leadgeneration.dao.MyLeadGenerationDAOImpl;
import com.dralatix.conference.leadgeneration.event.QMPostLoginLeadGenerationRefreshEvent;
import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.conference.leadgeneration.service.LeadGenerationNetworkHelper;
import com.dralatix.conference.leadgeneration.service.LeadGenerationNetworkHelperImpl;
import com.dralatix.conference.leadgeneration.view.LeadGenerationDetailsFragment;
import com.dralatix.conference.leadgeneration.view.LeadGenerationFragmentActivity;
import com.dralatix.conference.leadgeneration.view.LeadGenerationViewFragmentHelper;
import com.dralatix.conference.leadgeneration.view.details.LeadGenerationNoteFragment;
import com.dralatix.conference.leadgeneration.view.details.LeadGenerationNotesActivity;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

/**
 * Binds the generic pin-code component to plain pin arguments and to the lead generation details
 * fragment as its view.
 */
public class QMLeadGenerationComponent extends QMPinCodeComponent<QMPinCodeArguments, LeadGenerationDetailsFragment> {

    /**
     * Returned as the analytics type, while COMPONENT_NAME doubles as the last-server-update type
     * through getLastServerUpdateType.
     */
    private static final String LEAD_GENERATION_COMPONENT_TYPE = "LeadGeneration";
    private static final String COMPONENT_NAME = "Lead Generation";
    private static final String COMPONENT_KEY = "lead-generation";
    /**
     * Component field key whose value getComponentCodeType parses into a CodeType.
     */
    private static final String QP_COMPONENT_INPUT_CODE_TYPE = "codeType";

    /**
     * Created in setup; the sync, pin submit and note edit calls all go through it.
     */
    protected LeadGenerationNetworkHelper mNetworkHelper;

    /**
     * The leadGenerationDAO for Lead Generation.
     */
    private MyLeadGenerationDAO mMyLeadGenerationDAO;
    /**
     * Null until onPostSetup runs, like the lead DAO and the view helper below.
     */
    private AttendeeDAO mAttendeeDAO;
    /**
     * One object serves as both the pin-code view helper and the detail fragment interface, and it
     * receives setShouldSync.
     */
    private LeadGenerationViewFragmentHelper mDetailViewHelper;

    public QMLeadGenerationComponent(Context context, QMQuickEvent qpQuickEvent) {
        super(context, qpQuickEvent);
    }

    public static String getComponentName(){
        return COMPONENT_NAME;
    }

    public static String getComponentKey(){ return COMPONENT_KEY; }

    @Override
    public String getAnalyticComponentType(){
        return LEAD_GENERATION_COMPONENT_TYPE;
    }

    @Override
    public QMPinCodeFragmentViewHelper<QMPinCodeArguments,LeadGenerationDetailsFragment> getPinCodeFragmentViewHelper() {
            return this.mDetailViewHelper;
    }

    @Override
    public void setup(Context context) {
        // Registration lets onPostLoginRefresh receive bus events; tearDown undoes it, so each
        // setup call should be matched by one tearDown.
        QMEventBus.getInstance().register(this);
        // Passes the component name as the last-server-update type, so sync timestamps are kept
        // under "Lead Generation".
        this.mNetworkHelper = new LeadGenerationNetworkHelperImpl(getQMQuickEvent(), getQMQuickEvent().getLastServerUpdateDAO(), getLastServerUpdateType(), getQuickEventComponent().getNetworkManager());
    }
    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // Lead pins are resolved to attendees through this DAO, and it is also used to load the
        // current user for the self-code check.
        this.mAttendeeDAO = new AttendeeDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMLocaleAccessor(), getDatabaseManager(), getQMQuickEvent().getQMUserManager());
        this.mMyLeadGenerationDAO = new MyLeadGenerationDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        // Built last because it receives this component, whose DAOs it may then reach through the
        // public getters.
        this.mDetailViewHelper = new LeadGenerationViewFragmentHelper(getQMQuickEvent(), this);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        // Attendees must be present because detail intents and isAllowedAccess both look up that
        // component by key.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMAttendeesComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    /**
     * Both refresh overloads do nothing; lead data is pulled through
     * syncMyPinCodeEntitiesWebService instead.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qpObject) {
        // A lead's detail screen is the attendee's detail screen, so the attendees component
        // builds the intent.
        QMComponent attendeesComponent = getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        Intent intent = attendeesComponent.getDetailIntent(context, qpObject);
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qpObject) {
        QMFragment fragment = new LeadGenerationNoteFragment();
        // A non-null context is cast to Activity, and the extras of the intent that started it
        // become the note fragment's arguments.
        if(context != null){
            fragment.setArguments(((Activity)context).getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, LeadGenerationFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // A null bundle is replaced so the component id and app id can always be added.
        if(bundle == null)
            bundle = new Bundle();

        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag =  new LeadGenerationDetailsFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return  mDetailViewHelper;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // Search is not offered; callers get null and must handle it.
        QL.with(getQMQuickEvent().getQMContext(), this).d("Search fragment for Lead Generation is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    public LeadGenerationNoteFragment getEditNotesFragment(Context context) {
        // Starts from the base class bundle and adds a localized title for the notes screen.
        Bundle bundle = prepareBundle(context);
        bundle.putString("activity_title", getQMQuickEvent().getLocaler().getString(L.LABEL_DETAILS));
        LeadGenerationNoteFragment fragment = LeadGenerationNoteFragment.newInstance(bundle);
        return fragment;
    }

    public Intent getEditNotesIntent(Context context) {
        // Builds the same extras as getEditNotesFragment, but as intent extras for the notes
        // activity.
        Intent intent = new Intent(context, LeadGenerationNotesActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getQMQuickEvent().getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    public AttendeeDAO getAttendeeDAO(){
        return mAttendeeDAO;
    }

    public MyLeadGenerationDAO getMyLeadGenerationDAO(){
        return mMyLeadGenerationDAO;
    }

    @Override
    public void syncMyPinCodeEntitiesWebService(Context context, QMCallback<Boolean> callback) {
        // The Boolean callback is passed straight to the helper, which reports whether the user's
        // lead contacts were fetched.
        this.mNetworkHelper.getMyLeadGenerationContacts(callback);
    }

    @Override
    public void submitPinWebService(Context context, QMPinCodeArguments arguments, QMCallback<String> callback) {
        // The pin is sent with an empty string as the last argument; the callback's String result
        // reaches onSubmitPinSuccess as the response.
        this.mNetworkHelper.generateLeadContact(callback, arguments.pin, "");
    }

    /**
     * Sends the new note for one lead log entry to the server and reports the result through the
     * callback.
     */
    public void editLeadNote(QMCallback<Boolean> callback, String leadGenLogId, String note){
        this.mNetworkHelper.editMyLeadContactNote(callback, leadGenLogId, note);
    }

    /**
     * Retrieves the code type configuration property of the lead generation component
     * @return {@link CodeType#PIN_OR_QR} by default if the field setting could not be parsed,
     * otherwise the configured value.
     */
    @Override
    public CodeType getComponentCodeType(){
        // An unparseable or missing field makes fromString return null, which is handled below.
        CodeType codeType = CodeType.fromString(getField(QP_COMPONENT_INPUT_CODE_TYPE));
        if(codeType == null){
            codeType = CodeType.PIN_OR_QR;
            QL.with(getQMQuickEvent().getQMContext(), this).d("Unable to parse codeType value from the component - default to 'both' option");
        }
        return codeType;
    }
    
    /**
     * Reports whether a local lead record exists for this attendee pair, and returns false if
     * onPostSetup has not yet created the DAO.
     */
    public boolean hasGeneratedLead(String otherAttendee, String me) {
        boolean exchanged = false;
        MyLeadGenerationDAO myLeadGenerationDAO = getMyLeadGenerationDAO();
        if(myLeadGenerationDAO != null){
            QMMyLeadGeneration qmMyLeadGeneration = myLeadGenerationDAO.init(otherAttendee, me);
            exchanged = qmMyLeadGeneration.exists();
            // The record is looked up only to test existence, so it is invalidated right away.
            qmMyLeadGeneration.invalidate();
        }
        return exchanged;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isAllowedAccess() {
        // Access is denied when no attendees component is registered; otherwise that component
        // decides for the current user's attendee id.
        boolean allowed = false;
        QMQuickEvent quickEvent = getQMQuickEvent();
        final String attendeeId = quickEvent.getQMUserManager().getUserAttendeeId();
        final QMAttendeesComponent attendeesComponent = ((QMAttendeesComponent) quickEvent.getQMComponentsByKey()
                .get(QMAttendeesComponent.getComponentKey()));
        if(attendeesComponent != null){
            allowed = attendeesComponent.checkAllowedLeadGeneration(attendeeId);
        }
        return allowed;
    }

    /**
     * Protected so subclasses can store their sync timestamps under a different type.
     */
    protected String getLastServerUpdateType(){
        return getComponentName();
    }

    /**
     * Resolves Android string resources through the given context, not through the event
     * localizer.
     */
    public String getString(Context context, int resId){
        return context.getString(resId);
    }

    @Override
    public boolean isSync() {
        return true;
    }

    /**
     * Wraps the raw pin in arguments and enters the base class pin flow.
     */
    public void submitPin(Context context, String pin) {
        submitPin(context, new QMPinCodeArguments(pin));
    }

    public void setShouldSync(boolean value) {
        // Depends on onPostSetup having created the view helper.
        this.mDetailViewHelper.setShouldSync(value);
    }

    /**
     * After login, sync the user's leads if the component is available; in both branches the
     * refresh chain then moves on to the next available component.
     */
    @Subscribe
    public void onPostLoginRefresh(QMPostLoginLeadGenerationRefreshEvent event) {
        if(isAvailable()){
            // No context exists here, so null is passed and the callback alone carries the
            // outcome.
            syncMyPinCodeEntitiesWebService(null, getPostLogonCallback());
        }
        else{
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }
    }

    /**
     * Ignores both the result and any error, so a failed sync still hands off to the next
     * component.
     */
    private QMCallback getPostLogonCallback(){
        return new QMCallback() {
            @Override
            public void done(Object result, Exception e) {
                QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMLeadGenerationComponent.this);
            }
        };
    }

    @Override
    protected void onMyPinCodeEntitiesRefreshSuccess(Context context) {
        // After a successful sync the pin-code view helper is told to reload.
        getPinCodeFragmentViewHelper().refresh();
    }

    @Override
    protected void onMyPinCodeEntitiesRefreshError(Context context, Exception e) {
        // The exception's own message is shown as is, with no mapping to localized text.
        displayMessage(context, e.getMessage());
    }

    @Override
    protected void saveMyEntityForPin(Context context, QMPinCodeArguments arguments) {
        // Builds the local lead record. Its id joins the lead's attendee id and the user's
        // attendee id, e.g. "A12" + "B7" gives "A12B7", while the two ids are also stored
        // separately.
        QMAttendee attendeeAsLead = getAttendeeDAO().getAttendeeFrom("pinId", arguments.pin);
        QMMyLeadGeneration leadGeneration = getMyLeadGenerationDAO().init();
        leadGeneration.setMyLeadGenerationId(attendeeAsLead.getAttendeeId() + getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        leadGeneration.setRequesteeAttendeeId(attendeeAsLead.getAttendeeId());
        leadGeneration.setAttendeeId(getQMQuickEvent().getQMUserManager().getUserAttendeeId());

        // A failed save is only logged; the success message below is still shown.
        try {
            leadGeneration.save();
        } catch (Exception e) {
            QL.with(getQMQuickEvent().getQMContext(), this).e("Error saving MyLeadGeneration " + leadGeneration.toString());
        }
        displayMessage(context, getLocaler().getString(L.LABEL_LEAD_GENERATED, attendeeAsLead.getFullName()));

        //TODO: would we need the attendeeAsLead saved into the DB?
        if (attendeeAsLead != null) {
            // The attendee and the lead are invalidated once their data has been used for the
            // message.
            attendeeAsLead.invalidate();
        }
        if (leadGeneration != null) {
            leadGeneration.invalidate();
        }
    }

    @Override
    protected void onSubmitPinError(Context context, QMPinCodeArguments arguments, NetworkManagerException e) {
        // Maps known server error texts to localized messages, and any other text, or none, to the
        // generic application error.
        String exceptionResponseData = e.getResponseData();

        String errorMessage = getLocaler().getString(L.ALERT_APPLICATION_ERROR);
        if(!TextUtils.isEmpty(exceptionResponseData)){
            switch (exceptionResponseData){
                case "This lead has already been added":
                    errorMessage = getLocaler().getString(L.ALERT_DUPLICATE_LEAD_MESSAGE);
                    break;
                case "Exchange number does not exist":
                    errorMessage = getLocaler().getString(L.ALERT_INVALID_CODE);
                    break;
                case "User does not have permission to use lead generation":
                    // This message uses the static localizer with the context and the component
                    // title.
                    errorMessage = L.getString(context, L.ALERT_NO_PERMISSION_LEAD_GENERATION, getTitle());
                    break;
            }
        }

        displayMessage(context, errorMessage);
    }

    @Override
    protected void onSubmitPinSuccess(Context context, QMPinCodeArguments arguments, String response) {
        // The server response is used as the lead's attendee id; an empty response gives an empty
        // name in the message.
        String fullName = getAttendeeFullNameFromId(response);
        displayMessage(context, getLocaler().getString(L.LABEL_LEAD_GENERATED, fullName));
    }

    /**
     * Returns an empty string for an empty id or when the DAO returns no attendee, and invalidates
     * the attendee after reading its name.
     */
    protected String getAttendeeFullNameFromId(String attendeeId){
        String fullName = "";
        if(!TextUtility.isEmpty(attendeeId)){
            QMAttendee attendee = getAttendeeDAO().init(attendeeId);
            if(attendee != null){
                fullName = attendee.getFullName();
                attendee.invalidate();
            }
        }
        return fullName;
    }

    @Override
    protected boolean validateSubmittedPin(Context context, QMPinCodeArguments arguments) {
        // Checks run in order: the user's own pin (matched case-insensitively), a pin unknown
        // locally, then a lead already recorded. Only a pin that passes all three returns true,
        // and each failure shows its own message.
        boolean onSubmitValidated = false;

        //check against my own PIN code
        QMAttendee me = getAttendeeDAO().init(getQMQuickEvent().getQMUserManager().getUserAttendeeId());

        //check against my own codes
        if (arguments.pin.equalsIgnoreCase(me.getPinId())) {
            displayMessage(context, getLocaler().getString(L.ALERT_INVALID_SELF_CODE));
            me.invalidate();
        } else {
            if(me != null){
                me.invalidate();
            }
            //check against valid codes
            QMAttendee attendee = getAttendeeDAO().getAttendeeFrom("pinId", arguments.pin);

            // A pin with no matching attendee row gives an object whose exists() is false, not
            // null.
            if (!attendee.exists()) {
                displayMessage(context, getLocaler().getString(L.ALERT_INVALID_CODE));

                if (attendee != null) {
                    attendee.invalidate();
                }
            } else {
                // Looks up the lead by the pair (other attendee, current user), the same pair
                // hasGeneratedLead uses.
                QMMyLeadGeneration leadGeneration = getMyLeadGenerationDAO().init(attendee.getAttendeeId(), getQMQuickEvent().getQMUserManager().getUserAttendeeId());

                if(leadGeneration.exists()){
                    displayMessage(context, getLocaler().getString(L.ALERT_DUPLICATE_LEAD_MESSAGE, attendee.getFullName()));
                    if (attendee != null) {
                        attendee.invalidate();
                    }
                    if (leadGeneration != null) {
                        leadGeneration.invalidate();
                    }
                } else {
                    if (attendee != null) {
                        attendee.invalidate();
                    }
                    if (leadGeneration != null) {
                        leadGeneration.invalidate();
                    }
                    //code was successful
                    onSubmitValidated = true;
                }
            }
        }

        return onSubmitValidated;
    }

    /**
     * Reuses the base class bundle with a localized QR code title to open the QR code screen.
     */
    public Intent getShowQRCodeIntent(Context context){
        Bundle bundle = prepareBundle(context);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_QR_CODE));
        Intent intent = new Intent(context, QRCodeActivity.class);
        intent.putExtras(bundle);
        return intent;
    }
}
