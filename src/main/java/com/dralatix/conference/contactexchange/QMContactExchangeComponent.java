/*
 * Runs the pin-code flow for swapping contacts between attendees: a typed pin is checked against
 * local attendee and exchange records, sent through the network helper, and on success reported by
 * a localized message and a bus event. It also stores exchanges locally, syncs the user's
 * exchanged contacts after login, and builds the screens and intents for exchanging and for
 * showing the QR code. setup must run before onPostSetup: setup registers on the event bus and
 * builds the network helper, onPostSetup builds the two DAOs and the view helper, and tearDown
 * undoes the bus registration. Most other methods read these fields, so they only work after both
 * setup steps.
 */
package com.dralatix.conference.contactexchange;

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
import com.dralatix.conference.contactexchange.dao.MyContactExchangeDAO;
import com.dralatix.conference.contactexchange.dao.MyContactExchangeDAOImpl;
import com.dralatix.conference.contactexchange.event.ContactExchangeSubmissionSuccessEvent;
import com.dralatix.conference.contactexchange.event.QMPostLoginContactExchangeRefreshEvent;
import com.dralatix.conference.contactexchange.model.QMMyContactExchange;
import com.dralatix.conference.contactexchange.service.ContactExchangeNetworkHelper;
import com.dralatix.conference.contactexchange.service.ContactExchangeNetworkHelperImpl;
import com.dralatix.conference.contactexchange.view.ContactExchangeDetailsFragment;
import com.dralatix.conference.contactexchange.view.ContactExchangeFragmentActivity;
import com.dralatix.conference.contactexchange.view.ContactExchangeViewFragmentHelper;
import com.dralatix.conference.contactexchange.view.QRCodeActivity;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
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
 * Overrides the pin-code base class hooks for validation, submission, saving and refresh results;
 * also serves deep linking.
 */
public class QMContactExchangeComponent extends
	QMPinCodeComponent<QMPinCodeArguments, ContactExchangeDetailsFragment> implements QMDeepLinking {

    private static final String COMPONENT_NAME = "Contact Exchange";
    private static final String COMPONENT_KEY = "contact-exchange";
    /**
     * Analytics type key, separate from the display name and component key.
     */
    private static final String CONTACT_EXCHANGE_COMPONENT_TYPE = "ContactExchange";

    /**
     * Assigned in setup; the sync, submit and note-edit calls all go through it.
     */
    protected ContactExchangeNetworkHelper mNetworkHelper;
    /**
     * Assigned with mMyContactExchangeDAO in onPostSetup and null before then.
     */
    private AttendeeDAO mAttendeeDAO;
    private MyContactExchangeDAO mMyContactExchangeDAO;
    /**
     * Returned both as the pin-code view helper and as the detail fragment interface, so both
     * refer to the same object.
     */
    private ContactExchangeViewFragmentHelper mDetailViewHelper;

    public QMContactExchangeComponent(Context context, QMQuickEvent quickEvent){
        super(context, quickEvent);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public String getAnalyticComponentType() {
        return CONTACT_EXCHANGE_COMPONENT_TYPE;
    }

    @Override
    public QMPinCodeFragmentViewHelper<QMPinCodeArguments, ContactExchangeDetailsFragment> getPinCodeFragmentViewHelper() {
        return mDetailViewHelper;
    }

    /**
     * Bus registration lets onPostLoginRefresh receive events; the helper is keyed by
     * getLastServerUpdateType, that is, the component name.
     */
    @Override
    public void setup(Context context) {
        QMEventBus.getInstance().register(this);
        mNetworkHelper = new ContactExchangeNetworkHelperImpl(getQMQuickEvent(), getQuickEventComponent().getNetworkManager(), getQMQuickEvent().getLastServerUpdateDAO(), getLastServerUpdateType());
    }

    @Override
    public void onPostSetup(Context context) {
        // Base post-setup runs first, then the DAOs that need the database manager are created.
        super.onPostSetup(context);
        mAttendeeDAO = new AttendeeDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMLocaleAccessor(), getDatabaseManager(), getQMQuickEvent().getQMUserManager());
        mMyContactExchangeDAO = new MyContactExchangeDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mDetailViewHelper = new ContactExchangeViewFragmentHelper(getQMQuickEvent(), this);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> dependentComponents = new HashSet<String>();
        // Pins are resolved through attendee records, so the attendees component is declared as a
        // dependency.
        dependentComponents.add(QMAttendeesComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public void tearDown() {
        // Must pair with the registration in setup, or the bus keeps a reference to this
        // component.
        QMEventBus.getInstance().unregister(this);
    }

    /**
     * Both refresh overloads do nothing; this component only syncs through onPostLoginRefresh.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qpObject) {
        // An exchanged contact opens as an attendee detail screen, so the attendees component
        // builds the intent.
        QMComponent attendeesComponent = getQMQuickEvent().getQuickEventComponent().getAttendeesComponent();
        Intent intent = attendeesComponent.getDetailIntent(context, qpObject);
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qpObject) {
        // Always returns null, so callers must use getDetailIntent.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Contact Exchange is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, ContactExchangeFragmentActivity.class);
        // The activity reads these three extras to find its component, title and app.
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getTitle());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        // The title is added after prepareBundle, so it replaces any title already in the extras.
        Bundle bundle = prepareBundle(extras);
        QMFragment frag = new ContactExchangeDetailsFragment();
        bundle.putString("activity_title", this.getTitle());
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return mDetailViewHelper;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // Search is not offered; null is returned after a debug log.
        QL.with(getQMQuickEvent().getQMContext(), this).d("Search fragment for Contact Exchange is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    public AttendeeDAO getAttendeeDAO(){
        return mAttendeeDAO;
    }

    public MyContactExchangeDAO getMyContactExchangeDAO(){
        return mMyContactExchangeDAO;
    }

    @Override
    public void syncMyPinCodeEntitiesWebService(Context context, QMCallback<Boolean> callback) {
        // The context is ignored; the callback gets the sync result.
        mNetworkHelper.getMyExchangedContacts(callback);
    }

    @Override
    public void submitPinWebService(Context context, QMPinCodeArguments arguments, QMCallback<String> callback) {
        // Only the pin is sent, along with an empty string as the last argument.
        mNetworkHelper.exchangeContact(callback, arguments.pin, "");
    }

    public void editContactNote(final QMCallback<Boolean> callback, String contactExchangeLogId, String note) {
        mNetworkHelper.editMyExchangedContactNote(callback, contactExchangeLogId, note);
    }

    /**
     * Returns false when the DAO does not exist yet, meaning before onPostSetup. Otherwise the
     * record keyed by the pair of attendee ids is looked up, its existence is read, and it is
     * invalidated so the object is released.
     */
    public boolean hasExchangedContact(String otherAttendee, String me) {
        boolean exchanged = false;
        MyContactExchangeDAO myContactExchangeDAO = getMyContactExchangeDAO();
        if (myContactExchangeDAO != null){
            QMMyContactExchange qmMyContactExchange = myContactExchangeDAO.init(otherAttendee, me);
            exchanged = qmMyContactExchange.exists();
            qmMyContactExchange.invalidate();
        }
        return exchanged;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    public boolean shouldNotifySuccess() {
        return true;
    }

    public String getLastServerUpdateType() {
        // Calls the static name through this, giving "Contact Exchange".
        return this.getComponentName();
    }

    public void submitPin(final Context context, final String pinText) {
        // Wraps the raw text in pin arguments for the base class submitPin.
        submitPin(context, new QMPinCodeArguments(pinText));
    }

    public void setShouldSync(boolean value) {
        // Needs onPostSetup to have run, since mDetailViewHelper is assigned there.
        mDetailViewHelper.setShouldSync(value);
    }

    @Subscribe
    public void onPostLoginRefresh(QMPostLoginContactExchangeRefreshEvent event) {
        // When available, syncs and then passes the refresh on from the callback; when not, passes
        // it straight on to the next available component.
        if (isAvailable()) {
            syncMyPinCodeEntitiesWebService(null, getPostLogonCallback());
        } else {
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }
    }

    /**
     * The callback ignores both result and exception, so the dispatcher chain moves on after a
     * failed sync too.
     */
    private QMCallback getPostLogonCallback() {
        return new QMCallback() {

            @Override
            public void done(Object result, Exception e) {
                QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMContactExchangeComponent.this);
            }
        };
    }

    @Override
    protected void onMyPinCodeEntitiesRefreshSuccess(Context context) {
        getPinCodeFragmentViewHelper().refresh();
    }

    @Override
    protected void onMyPinCodeEntitiesRefreshError(Context context, Exception e) {
        displayMessage(context, e.getMessage());
    }

    /**
     * Stores the exchange locally for a pin. Its id joins the other attendee's id and the user's
     * id, so "A12" and "B7" give "A12B7". A failed save is only logged and no submit event is
     * posted, but the exchanged message is still shown.
     */
    @Override
    protected void saveMyEntityForPin(Context context, QMPinCodeArguments arguments) {
        AttendeeDAO attendeeDAO = getAttendeeDAO();
        QMAttendee attendeeToExchange = attendeeDAO.getAttendeeFrom("pinId", arguments.pin);
        QMMyContactExchange contactExchange = getMyContactExchangeDAO().init();
        contactExchange.setMyContactExchangeId(attendeeToExchange.getAttendeeId() + getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        contactExchange.setRequesteeAttendeeId(attendeeToExchange.getAttendeeId());
        contactExchange.setAttendeeId(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        try {
            contactExchange.save();
            sendOnSubmitEvents(context);
        } catch (Exception e) {
            QL.with(getQMQuickEvent().getQMContext(), this).e("Error saving MyContactExchange "+contactExchange.toString());
        }

        displayMessage(context, getLocaler().getString(L.LABEL_CONTACT_EXCHANGED, attendeeToExchange.getFullName()));
        if (attendeeToExchange!=null){
            attendeeToExchange.invalidate();
        }
        if (contactExchange!=null){
            contactExchange.invalidate();
        }
    }

    protected void sendOnSubmitEvents(final Context context) {
        QMEventBus.getInstance().post(new ContactExchangeSubmissionSuccessEvent(context));
    }
    
    @Override
    protected void onSubmitPinError(Context context, QMPinCodeArguments arguments, NetworkManagerException e) {
        // Starts from the generic error and swaps it only for the two exact server texts. Any
        // other text, such as "Timeout", keeps the generic alert.
        String errorMessage = getLocaler().getString(L.ALERT_APPLICATION_ERROR);
        String exceptionResponseData = e.getResponseData();
        if(!TextUtils.isEmpty(exceptionResponseData)){
            switch(exceptionResponseData) {
                case "Exchange number does not exist":
                    errorMessage = getLocaler().getString(L.ALERT_INVALID_CODE);
                    break;
                case "This contact has already been added":
                    errorMessage = getLocaler().getString(L.ALERT_DUPLICATE_CONTACT_MESSAGE);
                    break;
            }
        }
        displayMessage(context, errorMessage);
    }

    @Override
    protected void onSubmitPinSuccess(Context context, QMPinCodeArguments arguments, String response) {
        // The success response is used as the other attendee's id to build the name in the
        // message.
        String attendeeFullName = getAttendeeFullNameFromId(response);
        displayMessage(context, getLocaler().getString(L.LABEL_CONTACT_EXCHANGED, attendeeFullName));
        sendOnSubmitEvents(context);
        getPinCodeFragmentViewHelper().hideKeyboard();
    }

    /**
     * Returns an empty name when the id is empty or no attendee object comes back; a found
     * attendee is invalidated after its name is read.
     */
    protected String getAttendeeFullNameFromId(String attendeeId) {
        String fullName = "";
        if (!TextUtility.isEmpty(attendeeId)){
            AttendeeDAO attendeeDAO = getAttendeeDAO();
            QMAttendee attendee = attendeeDAO.init(attendeeId);
            if (attendee != null){
                fullName = attendee.getFullName();
                attendee.invalidate();
            }
        }
        return fullName;
    }
    
    /**
     * Runs three checks in order, and the first failure shows its message and returns false. The
     * checks are the user's own pin, then a pin no attendee has, then a contact already exchanged.
     * Every record looked up along the way is invalidated.
     */
    @Override
    protected boolean validateSubmittedPin(Context context, QMPinCodeArguments arguments) {
        boolean valid = false;
        AttendeeDAO attendeeDAO = getAttendeeDAO();

        // check if equal to attendee's own pin Id
        QMAttendee me = attendeeDAO.init(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        // Case is ignored, so typing "AB12" when the user's pin is "ab12" counts as the user's own
        // code.
        if (arguments.pin.equalsIgnoreCase(me.getPinId())) {
            displayMessage(context, getLocaler().getString(L.ALERT_INVALID_SELF_CODE));
            me.invalidate();
        } else {
            if (me != null) {
                me.invalidate();
            }

            // find attendee by pinId
            QMAttendee attendee = attendeeDAO.getAttendeeFrom("pinId", arguments.pin);
            // An unknown pin still yields an attendee object, which reports that it does not
            // exist.
            if (!attendee.exists()) {
                displayMessage(context, getLocaler().getString(L.ALERT_INVALID_CODE));
                attendee.invalidate();
            } else {
                // Check if contact already exists
                QMMyContactExchange contactExchange = getMyContactExchangeDAO().init(attendee.getAttendeeId(), getQMQuickEvent().getQMUserManager().getUserAttendeeId());
                // The lookup uses the same pair of ids that saveMyEntityForPin uses when it stores
                // an exchange.
                if (contactExchange.exists()) {
                    // Attendee already in my contact exchange list
                    displayMessage(context, getLocaler().getString(L.ALERT_DUPLICATE_CONTACT_MESSAGE));
                    attendee.invalidate();
                    contactExchange.invalidate();
                } else {
                    // found new attendee valid
                    if (attendee != null) {
                        attendee.invalidate();
                    }
                    if (contactExchange != null) {
                        contactExchange.invalidate();
                    }
                    valid = true;
                }
            }
        }
        return valid;
    }

    public Intent getShowQRCodeIntent(Context context) {
        // The bundle carries the component data, and its title is replaced by the localized QR
        // code label.
        Bundle bundle = prepareBundle(context);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_QR_CODE));
        Intent intent = new Intent(context, QRCodeActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

}
