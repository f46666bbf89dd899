/*
 * Wires the surveys feature into the app framework. setup registers for bus events and builds one
 * DAO per survey table, plus an event DAO, all over the shared database manager. onPostSetup then
 * creates the network helper that submitSurvey and syncSurveys need, and tearDown unregisters from
 * the bus. The component is also its own cursor-backed list provider: it feeds the surveys DAO's
 * listing cursor into a widget adapter and builds intents and fragments for the quiz pager, detail
 * and score screens. Object ids resolve to survey sessions, and a display filter hides
 * unpublished, unavailable or already completed sessions.
 */
package com.dralatix.conference.surveys;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.surveys.adapter.SurveyWidgetCursorAdapter;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAOImpl;
import com.dralatix.conference.surveys.dao.ScoreSurveySessionDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyAnswerDAO;
import com.dralatix.conference.surveys.dao.SurveyAnswerDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyAnswerQuestionDAO;
import com.dralatix.conference.surveys.dao.SurveyAnswerQuestionDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyQuestionDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyResponseDAO;
import com.dralatix.conference.surveys.dao.SurveyResponseDAOImpl;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAOImpl;
import com.dralatix.conference.surveys.event.QMPostLoginSurveysRefreshEvent;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference.surveys.service.SurveysNetworkHelperImpl;
import com.dralatix.conference.surveys.view.SurveyInfoUtil;
import com.dralatix.conference.surveys.view.SurveyQuizPagerActivity;
import com.dralatix.conference.surveys.view.SurveyQuizPagerFragment;
import com.dralatix.conference.surveys.view.details.QuizScoreActivity;
import com.dralatix.conference.surveys.view.details.QuizScoreFragment;
import com.dralatix.conference.surveys.view.details.SurveyDetailsFragment;
import com.dralatix.conference.surveys.view.details.SurveyDetailsFragmentActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class QMSurveysComponent extends QMComponentBase 
								implements
									QMStandardListProvider<QMCursorBaseAdapter2, Cursor>,
									QMDeepLinking {

	/**
	 * Exposed through the static getters, so other components can name or depend on this one
	 * without an instance.
	 */
	private static final String COMPONENT_NAME = "Surveys";
	private static final String COMPONENT_KEY = "surveys";
	
	/**
	 * Assigned only in onPostSetup, so it stays null until then and submitSurvey and syncSurveys
	 * must not run earlier.
	 */
	private SurveysNetworkHelperImpl mNetworkHelper;
    SurveySessionDAO mSurveySessionDAO;
    ScoreSurveySessionDAOImpl mScoreSurveySessionDAO;
    private CompletedSurveyDAO mCompletedSurveysDAO;
    private SurveyDAO mSurveysDAO;
    SurveyInfoUtil mSurveyInfoUtil;
    private EventDAO mEventDAO;
    private SurveyQuestionsSurveyDAO mSurveyQuestionsSurveyDAO;
    private SurveyAnswerDAO mSurveyAnswerDAO;
    private SurveyQuestionDAO mSurveyQuestionDAO;
    private SurveyAnswerQuestionDAO mSurveyAnswerQuestionDAO;
    private SurveyResponseDAO mSurveyResponseDAO;
    
    public QMSurveysComponent(Context context, QMQuickEvent quickevent) {
		super(context, quickevent);
	}

    public static String getComponentName() {
    	
    	return COMPONENT_NAME;
    }
    
    public static String getComponentKey() {
    	
    	return COMPONENT_KEY;
    }
    
	/**
	 * Fixed label with the same text as COMPONENT_NAME but a separate literal, so changing one
	 * does not change the other.
	 */
	public String getSurveyUpdateType() {

		return "Surveys";
	}

	
    /**
     * Registers on the bus before building the DAOs. Every DAO receives the quick event's context,
     * its locale manager and this component's database manager, so all survey tables are read
     * through one database. The session DAO gets the application context rather than the caller's
     * context. Getters and list methods below return or pass null until this has run.
     */
    @Override
    public void setup(Context context) {

    	QMEventBus.getInstance().register(this);
        mSurveysDAO = new SurveyDAOImpl(context, getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
        mCompletedSurveysDAO = new CompletedSurveyDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mSurveySessionDAO = new SurveySessionDAOImpl(context.getApplicationContext(), getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
        mScoreSurveySessionDAO = new ScoreSurveySessionDAOImpl(context, getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
        mEventDAO = new EventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
        mSurveyQuestionsSurveyDAO = new SurveyQuestionsSurveyDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        
        mSurveyQuestionDAO = new SurveyQuestionDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mSurveyAnswerDAO = new SurveyAnswerDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mSurveyAnswerQuestionDAO = new SurveyAnswerQuestionDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mSurveyResponseDAO = new SurveyResponseDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());

        mSurveyAnswerQuestionDAO = new SurveyAnswerQuestionDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mSurveyResponseDAO = new SurveyResponseDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());


        
        mSurveyInfoUtil = new SurveyInfoUtil();
    }
    
    /**
     * Runs after setup. The helper takes the framework network manager, the last-server-update DAO
     * and this component, and becomes the only path for survey submission and sync.
     */
    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        mNetworkHelper = new SurveysNetworkHelperImpl(getQMQuickEvent(),
                getQMQuickEvent().getQuickEventComponent().getNetworkManager(),
                this,
                getQMQuickEvent().getLastServerUpdateDAO());
    }
 
    /**
     * A new set holding only the events component key is built on each call, so one caller's
     * changes never reach another.
     */
    @Override
    protected Set<String> getDependentComponentKeys() {
    	
    	final Set<String> dependentComponents = new HashSet<String>();
    	dependentComponents.add(QMEventsComponent.getComponentKey());
    	return dependentComponents;
    }

	/**
	 * Pairs with the register call in setup; without it the bus keeps a reference to this
	 * component and onPostLoginRefresh can still fire after teardown.
	 */
	@Override
	public void tearDown() {
		
    	QMEventBus.getInstance().unregister(this);
	}

	@Override
	public void refresh() {
	}

	@Override
	public void refresh(QMCallback callback) {
	}

	/**
	 * The main screen is the quiz pager activity, with extras from the inherited prepareBundle for
	 * this context.
	 */
	@Override
	public Intent getMainViewIntent(Context context) {
		
		Intent intent = new Intent(context, SurveyQuizPagerActivity.class);
		intent.putExtras(prepareBundle(context));
		
		return intent;
		
	}
	
	/**
	 * Fragment counterpart of getMainViewIntent: the same pager, with arguments built from the
	 * incoming extras.
	 */
	@Override
	public QMFragment getMainFragment(Bundle extras) {
		
		Bundle bundle = prepareBundle(extras);
		
		QMFragment frag = SurveyQuizPagerFragment.newInstance(bundle);
		return frag;
	}
	
	@Override
	public Intent getSearchIntent(Context context) {
		return null;
	}
	

	/**
	 * Detail screens get the localized Details label under the activity_title key.
	 * getQuizScoreIntent and getDetailFragment write the same key, so all three must change
	 * together.
	 */
	@Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        Intent intent = new Intent(context, SurveyDetailsFragmentActivity.class);
        Bundle bundle = prepareBundle(context, qmObject);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtras(bundle);
        return intent;
    }

	/**
	 * Unlike getDetailIntent, this bundle carries no object, only the context-derived extras plus
	 * the Details title.
	 */
	public Intent getQuizScoreIntent(Context context) {
		Intent intent = new Intent(context, QuizScoreActivity.class);
        Bundle bundle = prepareBundle(context);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtras(bundle);
        return intent;
	}
	
	public QMFragment getQuizScoreFragment(Bundle extras) {
		Bundle bundle = prepareBundle(extras);
		QMFragment fragment = QuizScoreFragment.newInstance(bundle);
		return fragment;
	}
	

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
    	QMFragment fragment = new SurveyDetailsFragment();
    	Bundle bundle = prepareBundle(context, qmObject);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        fragment.setArguments(bundle);
        return fragment;
    }
    
    /**
     * Hands the upload to the network helper. Progress is reported through progressCallback and
     * completion through callback. A call made before onPostSetup dereferences a null helper and
     * throws NullPointerException.
     */
    public void submitSurvey(QMCallback<Boolean> callback, String surveySessionId, 
								ArrayList<ArrayList<String>> responses, QMCallback<Integer> progressCallback) {
        

        mNetworkHelper.submitSurvey(callback, surveySessionId, responses, progressCallback);
    }


	@Override
	public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {

		return new CursorListLoaderHelperImpl2();
	}

	@Override
	public Cursor getListData(Context ctx) {
		// Not filtered by attendee, unlike getQuizListData and getGameQuizListData, which pass the
		// current user's attendee id.
		return mSurveysDAO.getListingData();
	}

	/**
	 * The adapter receives the stylesheet and five of the DAOs built in setup; a call made before
	 * setup hands it null DAOs.
	 */
	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
		QMStyleSheet styleSheet = getQMQuickEvent().getStyleSheet();
        return new SurveyWidgetCursorAdapter(ctx,
                data,
                getQMQuickEvent(),
                styleSheet,
                mSurveysDAO,
                mSurveySessionDAO,
                mCompletedSurveysDAO,
                mSurveyQuestionsSurveyDAO,
                mEventDAO);
	}

	/**
	 * Always null here; SurveyStandardListProvider delegates its row clicks to this method, so it
	 * also yields no intent.
	 */
	@Override
	public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
		return null;
	}

	@Override
	public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
		return null;
	}
	
	public Cursor getQuizListData() {
        return mSurveysDAO.getQuizListingData(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }

    public Cursor getGameQuizListData() {
        return mSurveysDAO.getGameQuizListingData(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }
		
	/**
	 * Stores the score for one attendee and survey session through the completed-survey DAO,
	 * passing the value through unchanged.
	 */
	public void saveUserQuizScore(String surveySessionId, String attendeeId, double score) {
		mCompletedSurveysDAO.saveUserScore(surveySessionId, attendeeId, score);
	}

	@Override
	public String getListHeaderMessage(Context ctx) {

		return "";
	}

	@Override
	public String getListTitle(Context ctx) {
		// The localized empty-surveys label is formatted with this component's configured title.
		return getLocaler().getString(L.LABEL_EMPTY_SURVEYS_TITLE, getTitle());
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.icon_surveys_empty;
	}

	/**
	 * Looks up a drawable named bg_surveys through the graphics helper for the current event
	 * context; getPlaceholderResourceId supplies a separate fixed resource.
	 */
	@Override
	public Drawable getPlaceholderDrawable(Context context) {
		Drawable backgroundDrawable = this.getGraphicsHelper()
        		.getDrawable(context, "bg_surveys", getQMQuickEvent().getQMContext());
		return backgroundDrawable;
	}	
	
	@Override
	public boolean providesOptionsMenu() {
		return true; 
	}

	@Override
	public boolean getRegisterForContextMenu() {

		return false;
	}

	@Override
	public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor cursor) {
		
		return false;
	}
	
	@Override
	public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo, Cursor cursor) {

	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor) {

	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor cursor) {
		return false;
	}

	/**
	 * The component acts as its own list provider, so the list fragment calls back into the
	 * methods above.
	 */
	@Override
	public QMStandardListProvider getListFragmentInterface() {
		return this;
	}

	
	public CompletedSurveyDAO getCompletedSurveysDAO() {
		return mCompletedSurveysDAO;
	}

	/**
	 * getListAdapter, saveUserQuizScore and isAllowedToDisplayObject read this field at call time,
	 * so a replacement made after setup takes effect on their next call.
	 */
	public void setCompletedSurveysDAO(CompletedSurveyDAO completedSurveysDAO) {
		this.mCompletedSurveysDAO = completedSurveysDAO;
	}
	
	public SurveySessionDAO getSurveySessionDAO() {
		return mSurveySessionDAO;
	}

	public void setSurveysDAO(SurveyDAO surveysDAO) {
		this.mSurveysDAO = surveysDAO;
	}
	
	public SurveyDAO getSurveyDAO() {
		return mSurveysDAO;
	}

    public SurveyQuestionDAO getSurveyQuestionDAO() {
        return mSurveyQuestionDAO;
    }

	public SurveyQuestionsSurveyDAO getSurveyQuestionsSurveyDAO() {
		return mSurveyQuestionsSurveyDAO;
	}

	public EventDAO getEventDAO() {
		return mEventDAO;
	}
	
	/**
	 * Resolves an object id to a survey session by initializing it through the session DAO.
	 */
	@Override
	public QMObject getQMObject(String objectId) {
	    return mSurveySessionDAO.init(objectId);
	}
	    

    public SurveyAnswerDAO getSurveyAnswerDAO() {
        return mSurveyAnswerDAO;
    }

    public SurveyAnswerQuestionDAO getSurveyAnswerQuestionDAO() {
        return mSurveyAnswerQuestionDAO;
    }

    public SurveyResponseDAO getSurveyResponseDAO() {
        return mSurveyResponseDAO;
    }
	
	
	/**
	 * Delivered by the Otto bus. When the component is available, it syncs first and the callback
	 * hands off afterwards. Otherwise it hands off at once, so the dispatcher moves on to the next
	 * component in both cases.
	 */
	@Subscribe
   public void onPostLoginRefresh(QMPostLoginSurveysRefreshEvent event) {

       if (isAvailable()) {

       	syncSurveys(getPostLogonCallback());

       }
       else {

       	QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
       }
   }

    /**
     * Ignores both result and error, so a failed sync still advances the dispatcher to the next
     * component.
     */
    private QMCallback getPostLogonCallback() {
 	   
 	   return new QMCallback() {
 		
 		@Override
 		public void done(Object result, Exception e) {
 			
 			QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(QMSurveysComponent.this.getQMQuickEvent(), QMSurveysComponent.this);			
 		}
 	};
    }

    /**
     * Like submitSurvey, this needs the helper created in onPostSetup.
     */
    public void syncSurveys(QMCallback callback) {
    	
 	   mNetworkHelper.syncSurveys(callback);
    }


    /**
     * Casts without a type check, so any object other than a QMSurveySession throws
     * ClassCastException. A session is shown only when publish equals 1, it is available and the
     * current attendee has not completed it. For example, publish 1, available and completed gives
     * false. Publish 0 gives false without evaluating the other checks.
     */
    @Override
    public Boolean isAllowedToDisplayObject(QMObject object) {
        QMSurveySession surveySession = (QMSurveySession) object;

        return  (surveySession.getPublish() == 1 
        		&& surveySession.isSurveyAvailable()
        		&& !surveySession.isCompleted(
				null, getSurveyDAO(), getCompletedSurveysDAO(), getQMQuickEvent().getQMUserManager().getUserAttendeeId()));
    }

    
}
