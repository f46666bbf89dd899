/*
 * Wires the speak-out feature into the event app. setup builds the DAOs, a network helper and two
 * recycler list providers, then registers with the event bus, and tearDown unregisters it. Every
 * field stays null until setup runs, so setup must come before any refresh, navigation or posting
 * call. A refresh fetches all speak-outs through the network helper and can then recount posts per
 * topic into an ordered status map and announce the social status. Navigation methods put the
 * topic id under "activeRecordObjectID" in the bundle, while submit, edit, delete and report calls
 * go to the network helper and report their outcome as toast events on the bus.
 */
package com.dralatix.conference.speakouts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAOImpl;
import com.dralatix.conference.social.QMContentReporter;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.speakouts.dao.SpeakOutDAO;
import com.dralatix.conference.speakouts.dao.SpeakOutDAOImpl;
import com.dralatix.conference.speakouts.dao.SpeakOutTopicDAO;
import com.dralatix.conference.speakouts.dao.SpeakOutTopicDAOImpl;
import com.dralatix.conference.speakouts.event.QMPostLoginSpeakOutRefreshEvent;
import com.dralatix.conference.speakouts.event.QMSpeakOutReportEvent;
import com.dralatix.conference.speakouts.event.QMSpeakOutReportInsertedEvent;
import com.dralatix.conference.speakouts.event.QMSpeakOutToastEvent;
import com.dralatix.conference.speakouts.event.QMSpeakoutEditEvent;
import com.dralatix.conference.speakouts.event.QMSpeakoutSubmitEvent;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.conference.speakouts.model.QMSpeakOutStatus;
import com.dralatix.conference.speakouts.model.QMSpeakOutTopic;
import com.dralatix.conference.speakouts.service.SpeakOutsNetworkHelper;
import com.dralatix.conference.speakouts.service.SpeakOutsNetworkHelperImpl;
import com.dralatix.conference.speakouts.view.QMSpeakOutsRecyclerViewFragment;
import com.dralatix.conference.speakouts.view.details.SpeakOutPostFragment;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMCommonPostActivity;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Reports flagged content through the network helper, and supplies its own social list loader,
 * returning itself from getSocialListLoaderProvider.
 */
public class QMSpeakoutsComponent extends QMComponentBase implements QMContentReporter, QMSocialListLoaderProvider {
	
	public static final String COMPONENT_NAME = "Speakouts";
	private static final String COMPONENT_KEY = "speakouts";
	/**
	 * Name of a component field read with getField; the submit callback compares its value
	 * case-insensitively with "true" to pick the approval toast.
	 */
	private static final String ENABLE_POST_MODERATION = "enablePostModeration";
	public static String getComponentName() {
		return COMPONENT_NAME;
	}
	public static String getComponentKey() {
		return COMPONENT_KEY;
	}
	
	/**
	 * Status per topic id, kept in insertion order. Entries are created on demand and reused
	 * across refreshes, and nothing here removes them.
	 */
	private final LinkedHashMap<String, QMSpeakOutStatus> qmSpeakoutStatusHashMap = new LinkedHashMap<String, QMSpeakOutStatus>();
	private QMSpeakOutsRecyclerViewStandardListProvider mRVListProvider;
	private QMRecyclerViewStandardListProvider mRVTopicListProvider;
	private SpeakOutsNetworkHelper mNetworkHelper;
	private MyFlaggedContentDAO mMyFlaggedContentDAO;
	private SpeakOutDAO mSpeakOutDAO;
    private SpeakOutTopicDAO mSpeakOutTopicDAO;
    
    private static final String SPEAKOUT_COMPONENT_TYPE = "SpeakOut";
	@Override
	public String getAnalyticComponentType() {
		return SPEAKOUT_COMPONENT_TYPE;
	}
	
	public QMSpeakoutsComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }

    @Override
	public void setup(Context context) {
        mSpeakOutDAO = new SpeakOutDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mSpeakOutTopicDAO = new SpeakOutTopicDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mNetworkHelper = new SpeakOutsNetworkHelperImpl(context, getQMQuickEvent(), this, getQuickEventComponent().getNetworkManager());
        mMyFlaggedContentDAO = new MyFlaggedContentDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mRVListProvider = new QMSpeakOutsRecyclerViewStandardListProvider(this, getLocaler());
        mRVTopicListProvider = new QMSpeakOutsRecyclerViewTopicsStandardListProvider(this);
        // Registering lets the @Subscribe handlers below receive submit, edit, report and
        // post-login events; tearDown must undo it.
        QMEventBus.getInstance().register(this);
    }
    
    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }
	
    @Override
    protected Set<String> getDependentComponentKeys() {
        // The attendees component is the only declared dependency.
        Set<String> setOfDependentComponents = new HashSet<String>();
        setOfDependentComponents.add(QMAttendeesComponent.getComponentKey());
        return setOfDependentComponents;
    }
	@Override
	public void refresh() {
		// refresh() becomes refresh(null), which becomes refresh(null, true), so the default path
		// also rebuilds the social status.
		refresh(null);
	}

	@Override
	public void refresh(QMCallback callback) {
		refresh(callback, true);
	}
	
	public void refresh(QMCallback callback, boolean fetchSocialStatus) {
		// The wrapped callback runs the status update before the caller's callback, once the fetch
		// finishes.
		mNetworkHelper.getAllSpeakOuts(getRefreshCallback(callback, fetchSocialStatus), "", 0, 0);
	}
	
	@Override
	public Intent getDetailIntent(Context context, QMObject qmObject) {
		Intent detailsIntent = new Intent(context, QMStandardListFragmentActivity.class);
		Bundle bundle = prepareBundle(context, qmObject);
		// A null object still gets a prepared bundle, just without an active record id.
		if(qmObject != null){
			bundle.putString("activeRecordObjectID", qmObject.getObjectId());
		}
		// instanceof is false for null and for speak-outs, so only topics add a title and a topic
		// id.
		if (qmObject instanceof QMSpeakOutTopic) {
		    bundle.putString("activity_title", ((QMSpeakOutTopic) qmObject).getTitle());
		    // The list activity builds getMainFragment, which reads the topic under this key.
		    bundle.putString(QMBundleKeys.SPEAKOUT_TOPIC_ID, qmObject.getObjectId());
		}
		detailsIntent.putExtras(bundle);
		return detailsIntent;
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject qmObject) {
		QMSpeakOutsRecyclerViewFragment fragment = new QMSpeakOutsRecyclerViewFragment();
		Bundle bundle = prepareBundle(context, qmObject);
		if(qmObject != null){
		    bundle.putString("activeRecordObjectID", qmObject.getObjectId());
		}
		// Unlike getDetailIntent, the SPEAKOUT_TOPIC_ID key is not added here.
		if (qmObject instanceof QMSpeakOutTopic) {
		    bundle.putString("activity_title", ((QMSpeakOutTopic) qmObject).getTitle());
		}
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public Intent getMainViewIntent(Context context) {
		Intent detailsIntent = new Intent(context, QMStandardListFragmentActivity.class);
		Bundle bundle = prepareBundle(context);
		detailsIntent.putExtras(bundle);
		return detailsIntent;
	}
	@Override
	public QMFragment getMainFragment(Bundle bundle) {
		Bundle qmBundle = prepareBundle(bundle);
        // With no bundle, the DAO's single topic id is used. Otherwise "speakOutTopicId" is read,
        // falling back to the single topic id when the key is absent or null. The default argument
        // is evaluated eagerly, so the DAO is queried in both branches. For example, a bundle
        // without the key and a DAO returning "t1" opens the speak-outs fragment on "t1".
        String topicId = bundle == null ? mSpeakOutTopicDAO.getSingleTopicId() : bundle.getString("speakOutTopicId", mSpeakOutTopicDAO.getSingleTopicId());
        QMRecyclerViewStandardListFragment fragment;
        // An empty or null id means no single topic could be chosen, so the topic list provider is
        // shown instead.
        if (TextUtility.isEmpty(topicId)) {
            fragment = new QMRecyclerViewStandardListFragment<>();
            fragment.setQMStandardListProvider(mRVTopicListProvider);
        } else {
            fragment = QMSpeakOutsRecyclerViewFragment.newInstance(null);
            qmBundle.putString("activeRecordObjectID", topicId);
        }
        fragment.setArguments(qmBundle);
        return fragment;
	}
	/**
	 * Search is not supported for this component; logs a notice and returns null.
	 */
	@Override
	public Intent getSearchIntent(Context context) {
		QL.with(getQMQuickEvent().getQMContext(), this).d("Search fragment for SpeakOut is currently unsupported. Please use getDetailIntent() instead");
		return null;
	}

	/**
	 * The topic id goes in as the active record, so the post screen knows where to submit.
	 */
	public Intent getSubmitSpeakoutIntent(Context context, String topicId){
	    Intent detailsIntent = new Intent(context, QMCommonPostActivity.class);
        Bundle bundle = prepareBundle(context);
        bundle.putString("activeRecordObjectID", topicId);
        bundle.putString("fragmentName", SpeakOutPostFragment.class.getName());
        bundle.putString("activity_title",getLocaler().getString(L.LABEL_NEW_POST_TITLE));
        // The topic is loaded only to copy its title into the subtitle, and it is invalidated once
        // copied.
        QMSpeakOutTopic topic = getSpeakOutTopicDAO().init(topicId);
        bundle.putString("activity_sub_title", topic.getTitle());
        topic.invalidate();
        detailsIntent.putExtras(bundle);
        return detailsIntent;
	}
	
	public Intent getEditSpeakoutIntent(Context context, final QMSpeakOut speakOut){
        Intent detailsIntent = new Intent(context, QMCommonPostActivity.class);
        Bundle bundle = prepareBundle(context, speakOut);
        // The active record here is the topic id, not the speak-out id, which matches the submit
        // intent; the current content travels under DIALOG_EDIT_CONTENT_TEXT.
        bundle.putString("activeRecordObjectID", speakOut.getSpeakOutTopicId());
        bundle.putString("fragmentName", SpeakOutPostFragment.class.getName());
        bundle.putString(QMBundleKeys.DIALOG_EDIT_CONTENT_TEXT, speakOut.getContent());
        bundle.putString("activity_title",getLocaler().getString(L.LABEL_EDIT_POST_TITLE));
        QMSpeakOutTopic topic = getSpeakOutTopicDAO().init(speakOut.getSpeakOutTopicId());
        bundle.putString("activity_sub_title", topic.getTitle());
        topic.invalidate();
        detailsIntent.putExtras(bundle);
        return detailsIntent;
    }
	
	private QMCallback<Integer> getRefreshCallback(final QMCallback<Integer> uiUpdateCallback, final boolean fetchSocialStatus) {
        QMCallback<Integer> refreshCallback = new QMCallback<Integer>() {
            @Override
            public void done(Integer result, Exception e) {
                // The status rebuild runs whatever the result, even when e is non-null. With
                // fetchSocialStatus false, only the caller is notified.
                if (fetchSocialStatus) { 
                    updateSpeakoutStatus();
                    QMEventBus.getInstance().post(new QMSocialStatusInitEvent(QMSpeakoutsComponent.this.getName()));
                }
                if (uiUpdateCallback != null) {
                    uiUpdateCallback.done(result, e);
                }
            }
        };
        return refreshCallback;
    }
	
	public void updateSpeakoutStatus(){
		Cursor cursor = mSpeakOutTopicDAO.getAllSpeakoutTopics();
		// The loop reads before it moves, so it expects getAllSpeakoutTopics to return a cursor
		// already on its first row. An empty cursor reports after-last at once, so the loop body
		// never runs.
		while(!cursor.isAfterLast()){
			QMSpeakOutTopic topic = mSpeakOutTopicDAO.init(cursor);
			// getSpeakoutStatus reuses or creates the topic's entry. Only its count is set here,
			// so other fields on the status survive a refresh.
			QMSpeakOutStatus speakOutStatus =getSpeakoutStatus(topic.getSpeakoutTopicId());
			speakOutStatus.setSpeakOutCount(mSpeakOutDAO.getSpeakoutCount(topic.getSpeakoutTopicId()));
			qmSpeakoutStatusHashMap.put(topic.getSpeakoutTopicId(),speakOutStatus);
			cursor.moveToNext();
		}
		cursor.close();
	}
	
	/**
	 * Get-or-create by topic id: a missing entry is inserted as a new QMSpeakOutStatus, so callers
	 * never receive null.
	 */
	public QMSpeakOutStatus getSpeakoutStatus(String topic) {
		QMSpeakOutStatus speakOutStatus = qmSpeakoutStatusHashMap.get(topic);
		if (speakOutStatus == null) {
			speakOutStatus = new QMSpeakOutStatus();
			qmSpeakoutStatusHashMap.put(topic, speakOutStatus);
		}
		return speakOutStatus;
	}
	
	public void submitSpeakOut(QMCallback<Boolean> networkSubmitCallback, String speakOutMessage, String speakOutTopicId) {
		// A null callback selects the toast-posting default. A caller's callback replaces the
		// toasts entirely, because it is not wrapped.
		QMCallback<Boolean> callback = (networkSubmitCallback == null) ? getSubmitSpeakOutCallBack() : networkSubmitCallback;
		mNetworkHelper.postSpeakOuts(callback, speakOutMessage, speakOutTopicId);
	}
	
	public void editSpeakOut(QMCallback<Boolean> networkEditCallback, String speakOutTopicId, String speakoutId, String messageToPost) {
        QMCallback<Boolean> callback = (networkEditCallback == null) ? getSubmitSpeakOutCallBack() : networkEditCallback;
        mNetworkHelper.editSpeakOuts(callback, speakOutTopicId, speakoutId, messageToPost);
    }
	
	public void deleteSpeakOut(QMCallback<Boolean> networkDeleteCallback, String speakOutTopicId, String postID) {
	    // Delete always wraps the caller's callback, so failure toasts are posted even when a
	    // callback is supplied.
	    QMCallback<Boolean> callback = this.getDeleteSpeakOutCallBack(networkDeleteCallback);
        mNetworkHelper.deleteSpeakOuts(callback, speakOutTopicId, postID);
    }
	
	@Override
	public QMStandardListProvider<QMCursorBaseAdapter2, Cursor> getListFragmentInterface() {
		// No cursor-based list provider exists; only the recycler provider from
		// getRecyclerViewFragmentInterface is offered.
		return null;
	}
	
	@Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        return  mRVListProvider;
    }

	public SpeakOutDAO getSpeakOutDAO() {
        return mSpeakOutDAO;
    }

    public SpeakOutTopicDAO getSpeakOutTopicDAO() {
        return mSpeakOutTopicDAO;
    }
    
    /**
     * This replaces the DAO built in setup, and calling setup again would overwrite it.
     */
    void setSpeakOutDAO(SpeakOutDAO SpeakOutDAO) {
        this.mSpeakOutDAO = SpeakOutDAO;
    }

    void setSpeakOutTopicDAO(SpeakOutTopicDAO SpeakOutTopicDAO) {
        this.mSpeakOutTopicDAO = SpeakOutTopicDAO;
    }

	/**
	 * Reports a post for inappropriate content.
	 * @param objectID ID of the post
	 * @param callback callback to be notified of the report result
	 */
	@Override
	public void report(String objectID, QMCallback<String> callback) {
		mNetworkHelper.reportPost(objectID, callback);
	}
	
	/**
	 * A later setup call replaces this helper with a new SpeakOutsNetworkHelperImpl.
	 */
	protected void setNetworkHelper(SpeakOutsNetworkHelper speakOutsNetworkHelper){
		mNetworkHelper = speakOutsNetworkHelper;
	}
	@Subscribe
	public void onSpeakoutActivityComplete(QMSpeakoutSubmitEvent event) {
		// A null callback routes the outcome to the default toast callback.
		submitSpeakOut(null, event.getMessage(), event.getTopicId());
	}
	
	@Subscribe
    public void onSpeakoutEditComplete(QMSpeakoutEditEvent event) {
        // A null callback is passed here as well, so the edit result is shown through the submit
        // toasts.
        editSpeakOut(null, event.getTopicId(), event.getSpeakoutId(), event.getMessage());
    }
	
	private QMCallback<Boolean> getSubmitSpeakOutCallBack(){
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean networkSuccess, Exception networkError) {
				// networkSuccess is unboxed, so the helper must pass a non-null Boolean.
				if(networkSuccess){
					if("true".equalsIgnoreCase(getField(ENABLE_POST_MODERATION))){
						postToastEvent(L.ALERT_SPEAKOUT_POST_APPROVAL.name());
					}else{
						postToastEvent(L.ALERT_SPEAKOUT_POST_DONE.name());
					}
				}else{
					L key = null;
					try{
						// The error message is treated as the name of an L constant, and valueOf
						// throws for any other text. For example, the message
						// "ALERT_MESSAGE_CACHED" selects the no-connection post toast, while a
						// null error, a null message or unrelated text gives the Wi-Fi toast.
						key = (networkError == null || networkError.getMessage() == null) ? null : L.valueOf(networkError.getMessage());
					}catch(IllegalArgumentException e){
						// message is not a localization key
					}
					if (key != null && L.ALERT_MESSAGE_CACHED.equals(key)) {
						postToastEvent(L.ALERT_NO_CONNECTION_FOR_POST_SPEAKOUT_MESSAGE.name());
					} else {
						postToastEvent(L.ALERT_WIFI.name());
					}
				}
			}
		};
	}
	
	private QMCallback<Boolean> getDeleteSpeakOutCallBack(final QMCallback<Boolean> networkDeleteCallback){
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean networkSuccess, Exception networkError) {
                // A successful delete posts no toast.
                if(!networkSuccess){
                    L key = null;
                    try{
                        key = (networkError == null || networkError.getMessage() == null) ? null : L.valueOf(networkError.getMessage());
                    }catch(IllegalArgumentException e){
                        // message is not a localization key
                    }
                    if (key != null && L.ALERT_MESSAGE_CACHED.equals(key)) {
                        // Unlike submit, a cached delete shows the ALERT_MESSAGE_CACHED text
                        // itself.
                        postToastEvent(L.ALERT_MESSAGE_CACHED.name());
                    } else {
                        postToastEvent(L.ALERT_WIFI.name());
                    }
                }
                if(networkDeleteCallback != null){
                    // The caller receives the original result and error after any toast has been
                    // posted.
                    networkDeleteCallback.done(networkSuccess, networkError);
                }
            }
        };
    }
	
	/**
	 * Callers in this class pass L constant names as the message, not display text.
	 */
	public void postToastEvent(String message){
		QMSpeakOutToastEvent event = new QMSpeakOutToastEvent(message);
		QMEventBus.getInstance().post(event);
	}
	
	public MyFlaggedContentDAO getMyFlaggedContentDAO(){
		return mMyFlaggedContentDAO;
	}
	
	@Subscribe public void onSpeakOutsReportEvent(QMSpeakOutReportEvent reportEvent) {
		// The speak-out is loaded by id and stored as flagged content under the poster's attendee
		// id and the "SpeakOuts" label.
		QMSpeakOut speakOut = mSpeakOutDAO.init(reportEvent.mSpeakOutId);
		if(mMyFlaggedContentDAO.insertIfNotExist(speakOut.getAttendeeId(), "SpeakOuts", speakOut)){
			// The inserted event is posted only when insertIfNotExist returns true.
			QMEventBus.getInstance().post(new QMSpeakOutReportInsertedEvent());
		}
	}
	
	@Subscribe
	public void onPostLoginRefresh(QMPostLoginSpeakOutRefreshEvent event){
		// Either way the dispatcher is told to move on. An available component does so only after
		// its refresh finishes, while an unavailable one does so at once, without refreshing.
		if ((this).isAvailable()) {
			refresh(getPostLogonCallback());
		} else {
			QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
		}
	}
	
	/**
	 * The raw type lets this callback fit refresh(QMCallback), whose result type is not fixed.
	 */
	@SuppressWarnings("rawtypes")
	private QMCallback getPostLogonCallback() {
		return new QMCallback() {
			@Override
			public void done(Object result, Exception e) {
				QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMSpeakoutsComponent.this);
			}
		};
	}

    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper() {
        // A new helper is built on each call and is bound to this component.
        return new QMSocialListLoaderHelper(this);
    }

    @Override
    public QMSocialComponent getSocialComponent() {
        // The social component is looked up by its key among the event's components and cast to
        // QMSocialComponent.
        QMSocialComponent socialComponent = (QMSocialComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
        return socialComponent;
    }
    
    @Override
	public String getTargetComponentName() {
		return COMPONENT_NAME;
	}
    
	@Override
    public boolean isSocialEnabled() {
        // Social features need the social component to be present, with speak-out likes or
        // comments enabled.
        return getSocialComponent() != null && (getSocialComponent().isSpeakOutLikesEnabled() || getSocialComponent().isSpeakOutCommentsEnabled());
    }

	@Override
	public QMSocialListLoaderProvider getSocialListLoaderProvider() {
		return this;
	}

	/**
	 * The poster is shown if the attendee is published, or if the viewer is logged in as that same
	 * attendee. A null attendee or event gives false. For example, an unpublished attendee "a1" is
	 * shown only to a logged-in user whose attendee id is "a1".
	 */
	public boolean shouldDisplayUserInfo(QMAttendee attendee, QMQuickEvent event){
		boolean publish = false;
		if(attendee != null && event != null){
			boolean isUserLoggedIn = event.getQMUserManager().getUserLoggedIn();
			String logedInUserAttendeeId = event.getQMUserManager().getUserAttendeeId();

			publish = attendee.getPublish()
					|| (isUserLoggedIn && TextUtils.equals(attendee.getAttendeeId(), logedInUserAttendeeId));
		}
		return publish;
	}
}
