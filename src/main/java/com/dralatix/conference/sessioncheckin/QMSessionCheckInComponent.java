/*
 * Runs the session check-in feature on top of the pin-code base class. setup does nothing;
 * onPostSetup builds the network helper, both DAOs and the view helper, so every network, DAO and
 * view call here depends on it having run. A submitted pin goes to the network helper. On success,
 * the returned event id is turned into a session title for a confirmation toast, and a success
 * event is posted on QMEventBus. On error, the server's response string is mapped to either a
 * toast or an alert event. saveMyEntityForPin writes a local check-in record keyed by session and
 * attendee.
 */
package com.dralatix.conference.sessioncheckin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.common.QMPinCodeArguments;
import com.dralatix.common.QMPinCodeComponent;
import com.dralatix.common.QMPinCodeFragmentViewHelper;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAOImpl;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInAlertEvent;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInSubmissionSuccessEvent;
import com.dralatix.conference.sessioncheckin.event.SessionMyCheckInsRefreshEvent;
import com.dralatix.conference.sessioncheckin.model.CheckInStatus;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelper;
import com.dralatix.conference.sessioncheckin.service.SessionCheckInNetworkHelperImpl;
import com.dralatix.conference.sessioncheckin.view.SessionCheckInDetailsFragment;
import com.dralatix.conference.sessioncheckin.view.SessionCheckInFragmentActivity;
import com.dralatix.conference.sessioncheckin.view.SessionCheckInViewFragmentHelper;
import com.dralatix.conference.sessioncheckin.view.details.SessionCheckInNotesActivity;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * The generic parameters bind the pin-code base to this component's Arguments and to the details
 * fragment that mDetailViewHelper serves.
 */
public class QMSessionCheckInComponent extends QMPinCodeComponent<QMSessionCheckInComponent.Arguments, SessionCheckInDetailsFragment> implements QMDeepLinking {

	/**
	 * Reported as the analytics type; this differs from COMPONENT_NAME, which
	 * getLastServerUpdateType also returns as the server-update bookkeeping key.
	 */
	private static final String CHECK_IN_COMPONENT_TYPE = "CheckIn";
	public static final String COMPONENT_NAME = "Session Check-In";
	private static final String 	COMPONENT_KEY = "session-check-in";

	/**
	 * These four collaborators stay null until onPostSetup assigns them.
	 */
	private MySessionCheckInDAO mMySessionCheckInDAO;
	private SessionCheckInNetworkHelper mNetworkHelper;
	private SessionCheckInViewFragmentHelper mDetailViewHelper;
	private EventDAO mEventDAO;
	public static final int DIALOG_ALERT_CHECK_IN_ERRORS = 500;
	public static final String FIELD_ENABLE_NOTES = "enableNotes";
	/**
	 * Assigned only by getEditNotesIntent and read by onEditNoteSuccess, so that intent must be
	 * built before the success message can use a context.
	 */
	private Context mContext;

	public QMSessionCheckInComponent(Context context, QMQuickEvent application){
		super(context, application);
	}

	public static String getComponentName(){
		return COMPONENT_NAME;
	}

	public static String getComponentKey(){
		return COMPONENT_KEY;
	}

	@Override
	public String getAnalyticComponentType() {
		return CHECK_IN_COMPONENT_TYPE;
	}

	@Override
	public void setup(Context context) {
		//no-op
	}

	/**
	 * super.onPostSetup runs first, and then the component builds its collaborators in one pass.
	 */
	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
		QMQuickEvent qmQuickEvent = getQMQuickEvent();
		NetworkManagerInterface networkManager = qmQuickEvent.getQuickEventComponent().getNetworkManager();
		// The helper gets the last-server-update DAO together with "Session Check-In" as its type
		// key, so sync bookkeeping for check-ins is stored under the component name.
		mNetworkHelper = new SessionCheckInNetworkHelperImpl(qmQuickEvent, networkManager, qmQuickEvent.getLastServerUpdateDAO(), this.getLastServerUpdateType());
		mEventDAO = new EventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
		// The DAO gets the application context rather than the context passed in, so it keeps no
		// reference to that caller's Context.
		mMySessionCheckInDAO = new MySessionCheckInDAOImpl(context.getApplicationContext(), getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
		// A single helper instance is returned both as the pin-code view helper and as the detail
		// fragment interface.
		mDetailViewHelper = new SessionCheckInViewFragmentHelper(context, getQMQuickEvent(), this);
	}

	@Override
	protected Set<String> getDependentComponentKeys() {
		// Sessions are read through EventDAO and detail intents come from the events component, so
		// that component is listed as a dependency.
		Set<String> dependentComponents = new HashSet<String>();
		dependentComponents.add(QMEventsComponent.getComponentKey());
		return dependentComponents;
	}

	@Override
	public QMPinCodeFragmentViewHelper<Arguments, SessionCheckInDetailsFragment> getPinCodeFragmentViewHelper() {
		return mDetailViewHelper;
	}

	@Override
	public void tearDown() {

	}

	@Override
	public void refresh() {

	}

	@Override
	public void refresh(QMCallback callback) {

	}

	@Override
	public Intent getDetailIntent(Context context, QMObject qpObject) {
		// This assumes the events component is in the key map; the dependency declared above is
		// what ties the two together.
		QMComponent eventsComponent = getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
		Intent intent = eventsComponent.getDetailIntent(context, qpObject);
		return intent;
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject qpObject) {
		QL.with(getQMQuickEvent().getQMContext(), this)
				.w("Detail fragment for Session Check in is currently unsupported. Please use getDetailIntent() instead");
		// Returns null, so callers must use getDetailIntent to show a session.
		return null;
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		Intent intent = new Intent(context, SessionCheckInFragmentActivity.class);
		// The extras "component_id" and "snapEventAppId" let the started activity locate this
		// component and its app; getEditNotesIntent uses the same two keys.
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return intent;
	}

	@Override
	public QMFragment getMainFragment(Bundle extras) {
		// prepareBundle comes from the base class, and its result becomes the fragment's arguments
		// unchanged.
		Bundle bundle = prepareBundle(extras);
		QMFragment frag = new SessionCheckInDetailsFragment();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		QL.with(getQMQuickEvent().getQMContext(), this)
				.d("Search fragment for Session Check In is currently unsupported. Please use getDetailIntent() instead");
		return null;
	}

	@Override
	public QMDetailViewFragmentHelper getDetailFragmentInterface() {
		return mDetailViewHelper;
	}

	public MySessionCheckInDAO getMySessionCheckInDAO(){
		return mMySessionCheckInDAO;
	}

	public EventDAO getEventDAO() {
		return mEventDAO;
	}

	/**
	 * Gets the my pin code entities from a webservice
	 */
	@Override
	public void syncMyPinCodeEntitiesWebService(Context context, QMCallback<Boolean> callback) {
		// The callback's Boolean result comes straight from the network helper's fetch of
		// checked-in events.
		mNetworkHelper.getCheckedInEvents(callback);
	}

	/**
	 * Submits the pin code and parameters from regular arguments to webservice
	 */
	@Override
	public void submitPinWebService(Context context, Arguments arguments, QMCallback<String> callback) {
		// arguments.force is false unless forceCheckIn(true) was called on these Arguments.
		mNetworkHelper.checkIn(callback, arguments.pin, arguments.force);
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	protected String getLastServerUpdateType() {
		return this.getComponentName();
	}

	/**
	 * Only three exact server strings are translated. For example, "You have already checked in"
	 * becomes the localized duplicate-check-in text. Any other string, including null, is returned
	 * unchanged because the comparison calls equals on the constant.
	 */
	public String getLocalizedErrorMessage(Context c, String pMessage){
		String errorMessage = pMessage;
		Localer localer = this.getLocaler();
		if ("You have already checked in".equals(pMessage)){
			errorMessage = localer.getString(L.ALERT_DUPLICATE_CHECK_IN_MESSAGE);
		}else if ("No event found that corresponds to the checkin code".equals(pMessage)){
			errorMessage = localer.getString(L.ALERT_INVALID_CODE);
		}else if ("This event does not allow Session Check In".equals(pMessage)){
			errorMessage = localer.getString(L.ALERT_SESSION_CHECK_IN_NOT_ALLOWED);
		}
		return errorMessage;
	}

	@Override
	public boolean isSync() {
		return true;
	}

	public void setShouldSync(boolean value) {
		// This needs onPostSetup to have run, since mDetailViewHelper is assigned there.
		mDetailViewHelper.setShouldSync(value);
	}

	@Override
	public void submitPinRemotely(Context context, Arguments arguments) {
		super.submitPinRemotely(context, arguments);
	}

	public Intent getEditNotesIntent(Context context){
		mContext = context;
		Intent intent = new Intent(context, SessionCheckInNotesActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("activity_title", getQMQuickEvent().getLocaler().getString(L.LABEL_CHECK_IN_NOTE));
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return intent;
	}

	public void editSessionCheckInNote(QMCallback<Boolean> callback, String sessionCheckInId, String note){
		mNetworkHelper.editSessionCheckInNote(callback, sessionCheckInId, note);
	}

	/**
	 * status starts as CHECK; processCheckInErrorResult changes it to ABANDON, or to PROCEED for
	 * the two confirmable outcomes.
	 */
	public static class Arguments extends QMPinCodeArguments implements Serializable {
		public Intent notificationIntent;
		public CheckInStatus status = CheckInStatus.CHECK;
		public boolean force;

		/**
		 * Returns the same instance so calls can chain, as in new
		 * Arguments(pin).forceCheckIn(true).
		 */
		public Arguments forceCheckIn(boolean force) {
			this.force = force;
			return this;
		}

		public Arguments(String pin) {
			super(pin);
			this.notificationIntent = null;
			this.force = false;
		}

		public Arguments(String pin, Intent i) {
			super(pin);
			this.notificationIntent = i;
			this.force = false;
		}
	}

	/**
	 * Both overloads wrap the pin in fresh Arguments with force false and status CHECK, then hand
	 * them to the base submitPin.
	 */
	public boolean submitPin(Context c, String pin){
		return submitPin(c, new Arguments(pin));
	}

	public boolean submitPin(Context c, String pin, Intent notificationIntent){
		return submitPin(c, new Arguments(pin, notificationIntent));
	}

	@Override
	protected boolean validateSubmittedPin(Context c, Arguments args) {
		// Accepts every pin locally; the server's reply decides whether a code is valid.
		return true;
	}

	/**
	 * TOAST shows only the title through displayMessage; ALERT posts a SessionCheckInAlertEvent
	 * carrying the title, message and both button labels.
	 */
	private enum MessageKind {
		TOAST,
		ALERT,
	}

	/**
	 * response is the server's message string and jsonEntity is the payload whose "eventId" names
	 * the session. The session's local copy supplies the details shown in the message.
	 */
	private void processCheckInErrorResult(Context context, String response, String jsonEntity, Arguments arguments){
		if (arguments == null) return;

		// These defaults apply unless a case overrides them: a toast, the generic
		// application-error message, an OK button, no negative button, and status ABANDON.
		MessageKind messageKind = MessageKind.TOAST;
		String title = new String(L.getString(context, L.ALERT_CHECK_IN_TITLE));
		String message = new String(L.getString(context, L.ALERT_APPLICATION_ERROR));
		String posTitle = L.getString(context, L.BUTTON_OK);
		String negTitle = null;
		arguments.status = CheckInStatus.ABANDON;
		// A switch on a String throws on null; onSubmitPinError only calls this with a non-empty
		// response.
		switch (response) {
			// A conflict can be confirmed, so status becomes PROCEED before parsing. If the parse
			// later fails, PROCEED and the new title remain while the message stays generic.
			case "Sessions conflict":
				messageKind = MessageKind.ALERT;
				arguments.status = CheckInStatus.PROCEED;
				title = L.getString(context, L.LABEL_SWITCH_SESSIONS_ALERT_TITLE);
				try {
					JSONObject jsonObject = new JSONObject(jsonEntity);
					String sessionId = jsonObject.getString("eventId");
					QMEvent sessionToCheckIn = getEventDAO().init(sessionId);
					if (sessionToCheckIn.exists()) {
						posTitle = L.getString(context, L.BUTTON_YES_CHECK_IN);
						negTitle = L.getString(context, L.BUTTON_CANCEL);
						// Five CRLF-separated lines: the switch prompt, title, localized date,
						// "start - end" times, and the location, or empty when it is null.
						message = MessageFormat.format("{0}\r\n{1}\r\n{2}\r\n{3}\r\n{4}",
								L.getString(context, L.LABEL_SWITCH_SESSIONS_ALERT_MESSAGE),
								sessionToCheckIn.getTitle(),
								DateTimeExtensions.formatLocaleDate(sessionToCheckIn.getEventDate(),0,getQMQuickEvent().getQMEventLocaleManager().getSelectedLanguage()),
								DateTimeExtensions.formatTime(context, sessionToCheckIn.getStartTime()) + " - " +
								DateTimeExtensions.formatTime(context, sessionToCheckIn.getEndTime()),
								(sessionToCheckIn.getLocation() != null ? sessionToCheckIn.getLocation() : "")
						);
					} else {
						// reload the sessions list
						title = L.getString(context, L.ALERT_CHECK_IN_REFRESH_TITLE);
						message = L.getString(context, L.ALERT_CHECK_IN_REFRESH_MESSAGE);
					}
					// Called on the looked-up event whether or not it exists locally.
					sessionToCheckIn.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A closed check-in keeps status ABANDON and the single OK button; only the title and
			// message change.
			case "Check-In closed":
				messageKind = MessageKind.ALERT;
				title = L.getString(context, L.ALERT_CHECK_IN_CLOSED_TITLE);
				try {
					JSONObject jsonObject = new JSONObject(jsonEntity);
					String sessionId = jsonObject.getString("eventId");
					QMEvent sessionToCheckIn = getEventDAO().init(sessionId);
					if (sessionToCheckIn.exists()) {
						message = MessageFormat.format(
								L.getString(context, L.ALERT_CHECK_IN_CLOSED_MESSAGE),
								sessionToCheckIn.getTitle());
					} else {
						// reload the sessions list
						title = L.getString(context, L.ALERT_CHECK_IN_REFRESH_TITLE);
						message = L.getString(context, L.ALERT_CHECK_IN_REFRESH_MESSAGE);
					}
					sessionToCheckIn.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case "Check-In not open yet":
				messageKind = MessageKind.ALERT;
				title = L.getString(context, L.ALERT_CHECK_IN_NOT_OPENED_TITLE);
				try {
					JSONObject jsonObject = new JSONObject(jsonEntity);
					String sessionId = jsonObject.getString("eventId");
					QMEvent sessionToCheckIn = getEventDAO().init(sessionId);
					if (sessionToCheckIn.exists()) {
						// The localized template takes the session title as {0} and the formatted
						// start time as {1}.
						message = MessageFormat.format(
								L.getString(context, L.ALERT_CHECK_IN_NOT_OPENED_MESSAGE),
								sessionToCheckIn.getTitle(),
								DateTimeExtensions.formatTime(context, sessionToCheckIn.getStartTime()));
					} else {
						// reload the sessions list
						title = L.getString(context, L.ALERT_CHECK_IN_REFRESH_TITLE);
						message = L.getString(context, L.ALERT_CHECK_IN_REFRESH_MESSAGE);
					}
					sessionToCheckIn.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// This mirrors the conflict case, with status PROCEED and Check In/Cancel buttons. The
			// message has four lines because the switch prompt is left out.
			case "No Conflicts":
				messageKind = MessageKind.ALERT;
				arguments.status = CheckInStatus.PROCEED;
				title = L.getString(context, L.ALERT_CHECK_IN_TITLE);
				try {
					JSONObject jsonObject = new JSONObject(jsonEntity);
					String sessionId = jsonObject.getString("eventId");
					QMEvent sessionToCheckIn = getEventDAO().init(sessionId);
					if (sessionToCheckIn.exists()) {
						posTitle = L.getString(context, L.BUTTON_CHECK_IN);
						negTitle = L.getString(context, L.BUTTON_CANCEL);
						message = MessageFormat.format("{0}\r\n{1}\r\n{2}\r\n{3}",
								sessionToCheckIn.getTitle(),
								DateTimeExtensions.formatLocaleDate(sessionToCheckIn.getEventDate(),0,getQMQuickEvent().getQMEventLocaleManager().getSelectedLanguage()),
								DateTimeExtensions.formatTime(context, sessionToCheckIn.getStartTime()) + " - " +
										DateTimeExtensions.formatTime(context, sessionToCheckIn.getEndTime()),
								(sessionToCheckIn.getLocation() != null ? sessionToCheckIn.getLocation() : "")
						);
					} else {
						// reload the sessions list
						title = L.getString(context, L.ALERT_CHECK_IN_REFRESH_TITLE);
						message = L.getString(context, L.ALERT_CHECK_IN_REFRESH_MESSAGE);
					}
					sessionToCheckIn.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// These cases change only the title, and a toast shows the title.
			case "You have already checked in":
				title = L.getString(context, L.ALERT_DUPLICATE_CHECK_IN_MESSAGE);
				break;
			case "Invalid check-In code":
				title = L.getString(context, L.ALERT_INVALID_CODE);
				break;
			case "This event does not allow Session Check In":
				title = L.getString(context, L.ALERT_INVALID_CODE);
				break;
			// These known responses keep every default, so a toast shows the generic check-in
			// title, while an alert would carry the application-error message.
			case "Missing check-in code":
			case "Missing authentication token":
			case "Unknown user":
			case "Integration Service Attendees 2.1 does not exist":
			case "Integration Service Events 2.3 does not exist":
			case "Application error":
				break;
			default:
				// Unrecognized strings are logged at debug level and then handled with the
				// defaults, like the cases above.
				QL.with(getQMQuickEvent().getQMContext(), this)
						.d("Unrecognized response: " + response);
				break;
		}

		// A notification intent sends even toast-kind errors through the event bus, so submissions
		// that carry an intent never produce a toast here.
		if (messageKind == MessageKind.ALERT || arguments.notificationIntent != null) {
			SessionCheckInAlertEvent event = new SessionCheckInAlertEvent(arguments, title, message, posTitle, negTitle);
			QMEventBus.getInstance().post(event);
		} else {
			displayMessage(context, title);
		}
	}

	@Override
	protected void onSubmitPinError(Context context, Arguments arguments, NetworkManagerException e) {
		// The response data holds the server's message string, and params[0] holds the JSON
		// payload. If either is missing or empty, no message is shown.
		String rpcMessage = e.getResponseData();
		Object[] args = e.getParams();
		if (!TextUtils.isEmpty(rpcMessage) && args != null) {
			String payloadData = args[0].toString();
			processCheckInErrorResult(context, rpcMessage, payloadData, arguments);
		}
	}

	@Override
	protected void onSubmitPinSuccess(final Context context, final Arguments arguments, final String message) {
		// The success string is treated as an event id. An empty id or a missing title leaves ""
		// inside the checked-in label.
		String eventTitle = getEventTitleFromId(message);
		displayMessage(context, L.getString(context, L.LABEL_CHECKED_IN, eventTitle));
		sendOnSubmitEvents(context, arguments);
	}

	@Override
	protected void onMyPinCodeEntitiesRefreshSuccess(Context context) {
		// A successful refresh only posts an event; the listeners decide what to reload.
		SessionMyCheckInsRefreshEvent event = new SessionMyCheckInsRefreshEvent();
		QMEventBus.getInstance().post(event);
	}

	@Override
	protected void onMyPinCodeEntitiesRefreshError(Context context, Exception e) {
		// Errors whose message mentions the X-QM-Session header are not shown to the user. An
		// exception without a message is reported with the generic application error.
		if (e.getMessage() == null || !e.getMessage().contains("X-QM-Session")) {
			// A null message falls back to the generic application error. Otherwise the text goes
			// through getLocalizedErrorMessage, so unknown server text appears verbatim.
			String errorMessage = e.getMessage() != null ? getLocalizedErrorMessage(context, e.getMessage())
					: L.getString(context, L.ALERT_APPLICATION_ERROR);
			displayMessage(context, errorMessage);
		}
	}

	private void sendOnSubmitEvents(Context context, Arguments arguments) {
		// The event carries the caller's context and Arguments, including any notification intent
		// and the current status.
		SessionCheckInSubmissionSuccessEvent event = new SessionCheckInSubmissionSuccessEvent(context, arguments);
		QMEventBus.getInstance().post(event);
	}

	@Override
	protected void saveMyEntityForPin(Context context, Arguments arguments) {
		// A null context or null arguments makes this return without saving or showing anything.
		if (context == null || arguments == null) {
			return;
		}

		// The session is found locally by its check-in code, using the same pin that was
		// submitted.
		QMEvent eventSession = getEventDAO().getEventWithCheckInCode(arguments.pin);
		QMMySessionCheckIn sessionCheckIn = getMySessionCheckInDAO().init();
		// The id joins the event id and the attendee id, so "E12" plus "A7" gives "E12A7". This
		// gives one record per session and user, and a repeat check-in reuses the same id.
		sessionCheckIn.setMySessionCheckInId(eventSession.getEventId() + getQMQuickEvent().getQMUserManager().getUserAttendeeId());
		sessionCheckIn.setEventObjectId(eventSession.getEventId());
		sessionCheckIn.setAttendeeId(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
		sessionCheckIn.setCheckedIn(true);

		// The success event is posted only when save does not throw. A failure is logged, and the
		// confirmation below is still shown.
		try {
			sessionCheckIn.save();
			sendOnSubmitEvents(context, arguments);
		} catch (Exception e) {
			QL.with(getQMQuickEvent().getQMContext(), this)
					.e("Error saving Session Check In " + sessionCheckIn.toString());
		}

		// The checked-in message is shown whether or not the save succeeded.
		displayMessage(context, L.getString(context, L.LABEL_CHECKED_IN, eventSession.getTitle()));
		if (eventSession != null) {
			eventSession.invalidate();
		}
		if (sessionCheckIn != null) {
			sessionCheckIn.invalidate();
		}
	}

	/**
	 * An empty id returns "" without a lookup. Otherwise the title is read and the event is
	 * invalidated afterwards.
	 */
	protected String getEventTitleFromId(String eventId) {
		String eventTitle = "";
		if (!TextUtility.isEmpty(eventId)) {
			QMEvent event = getEventDAO().init(eventId);
			if (event != null) {
				eventTitle = event.getTitle();
				event.invalidate();
			}
		}
		return eventTitle;
	}

	public void onEditNoteSuccess() {
		// Uses the context stored by the last getEditNotesIntent call, not the context of the
		// caller.
		displayMessage(mContext, getLocaler().getString(L.ALERT_CHECK_IN_NOTE_SAVED));
	}
}
