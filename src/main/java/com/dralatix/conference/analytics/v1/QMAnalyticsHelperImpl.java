/*
 * Builds version-one analytics records as JSON, caches them through the analytics DAO and
 * connector, and asks the connector to send them per session. The constructor resolves the app ID,
 * app version, device UDID and a session ID made from the current time in seconds. Reporting an
 * event first writes a startSession record if the current session has none, then writes the
 * markEvent record and requests a send for that session. The no-argument send reads every stored
 * session ID from the DAO and sends each non-empty one. A successful submit response from the
 * event bus re-reads identifiers but keeps the session ID.
 */
package com.dralatix.conference.analytics.v1;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.dralatix.analytics.Installation;
import com.dralatix.analytics.QMAnalyticsConnector;
import com.dralatix.conference.analytics.dao.AnalyticsDAO;
import com.dralatix.conference.analytics.event.AnalyticsSubmitResponse;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.log.QMAnalyticsLogger;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class QMAnalyticsHelperImpl implements QMAnalyticsHelper {

  private static final String TAG = QMAnalyticsHelperImpl.class.getName();

  /**
   * Seconds since the epoch as a string; null after stopCurrentSession, which makes the next
   * reported event start a fresh session.
   */
  String mSessionID;

  private String mAppID;

  private String mAppVersion;

  private String mUDID;

  /**
   * Set true once startSession has cached a record.
   */
  boolean hasCreatedStartSessionBefore = false;

  /**
   * Session IDs this instance has already written a startSession for, checked alongside the DAO so
   * the same ID is not started twice.
   */
  Set<String> setOfSessionsStarted;

  private Context mContext;

  /**
   * Holds the failure time carried by the latest submit response.
   */
  private long lastTimeAnalyticsSubmissionFailed = 0;

  private QMQuickEvent mQMQuickEvent;

  private AnalyticsParamsCreationHelper mAnalyticsCreationHelper;

  private AnalyticsDAO mAnalyticsDAO;

  CacheNetworkHelper mCacheNetworkHelper;

  public QMAnalyticsHelperImpl(Context context, QMQuickEvent qmQuickEvent, CacheNetworkHelper cacheNetworkHelper) {
    mContext = context;
    mCacheNetworkHelper = cacheNetworkHelper;
    // mQMQuickEvent must be assigned before the DAO lookup and initializeVariables, which both
    // read from it.
    mQMQuickEvent = qmQuickEvent;
    mAnalyticsDAO = mQMQuickEvent.getAnalyticsDAO();
    mAnalyticsCreationHelper = new AnalyticsParamsCreationHelperImpl(mContext, mAnalyticsDAO);
    initializeVariables(true);
    this.setOfSessionsStarted = new HashSet<String>();
  }

  public static enum ANALYTICS_RPC_METHOD_NAMES {
    markBulk;
  }

  /**
   * Version and UDID are only fetched while empty, so later calls keep them; the app ID is re-read
   * every time. Passing false keeps the current session ID.
   */
  public void initializeVariables(boolean useNewSession) {
    mAppID = mQMQuickEvent.getAnalyticsIdWithFallback();
    if(TextUtils.isEmpty(mAppID)) {
      // Falls back to the single-event app ID when no analytics ID is configured.
      mAppID = mQMQuickEvent.getSingleEventAppId();
    }
    if (TextUtils.isEmpty(mAppVersion)) {
      mAppVersion = getAppVersion();
    }
    if (TextUtils.isEmpty(mAppID)) {
      QL.with(mQMQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics)
          .w("No analyticsAppID found in application.xml.");
    }
    if (TextUtils.isEmpty(mUDID)) {
      Installation install = new Installation();
      mUDID = install.getId(mContext);
      QMSharedPreferenceManager spManager = new QMSPManagerImpl(mContext);
      // The UDID is also stored in shared preferences under "deviceUdid".
      spManager.putStringSharedPreferences("deviceUdid", mUDID);
    }
    if (useNewSession) {
      mSessionID = getCurrentTime();
    }
  }

  @Override
  public void reportAnalyticsByKey(String compName, String key, String... param) {
    String eventDesc = getAnalyticsEventName(compName, key);
    reportAnalyticsByDescription(eventDesc, param);
  }

  /**
   * Rejects four generic names. For example, reportAnalyticsByKey with key "listing" and no
   * configured mapping falls back to "listing" and is rejected here.
   */
  private boolean isValidAnalyticsKey(String eventDescription) {
    if(TextUtils.equals("listing", eventDescription) ||
        TextUtils.equals("details", eventDescription) ||
        TextUtils.equals("listing:primary", eventDescription) ||
        TextUtils.equals("details:primary", eventDescription)) {
      return false;
    } else {
      return true;
    }
  }

  @Override
  public void reportAnalyticsByDescription(String eventDesc, String... param) {
    if(isValidAnalyticsKey(eventDesc)) {
      mAnalyticsDAO = mQMQuickEvent.getAnalyticsDAO();
      JSONObject markEvent = new JSONObject();
      try {
        // The DAO is queried before mSessionID is checked for emptiness, so it may receive a null
        // ID.
        boolean hasStartSessionRowAlready = mAnalyticsDAO.hasStartSessionAnalyticsForSessionId(mSessionID);
        // A session is started when there is no ID, or when neither the DAO nor the in-memory set
        // knows of a start row for it. After stopCurrentSession the ID is null, so
        // startSession(true) assigns a new time-based ID.
        if (TextUtils.isEmpty(mSessionID)
            || (hasStartSessionRowAlready == false && setOfSessionsStarted
            .contains(mSessionID) == false)) {
          QL.with(mQMQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics)
              .d(String.format("Creating StartSession for analytics %s", mSessionID));
          startSession(true, mQMQuickEvent.getQMUserManager().getUserAttendeeId());
          // Records the ID assigned inside startSession, which replaced mSessionID.
          setOfSessionsStarted.add(mSessionID);
        }

        markEvent.put("methodName", "markEvent");
        markEvent.put("appID", mAppID);
        markEvent.put("timestamp", getCurrentTime());
        markEvent.put("sessionID", mSessionID);
        markEvent.put("UDID", mUDID);
        markEvent.put("eventName", eventDesc);
        // pID and sID default to empty strings; the loop overwrites them with the first and second
        // parameters and ignores any extra. For params ("42") the result is pID "42", sID "".
        markEvent.put("pID", "");
        markEvent.put("sID", "");
        for (int i = 0; i < param.length; i++) {
          switch (i) {
            case 0:
              markEvent.put("pID", param[i]);
              break;
            case 1:
              markEvent.put("sID", param[i]);
              break;
          }
        }
        // The JSON becomes a DAO row, is massaged into V1 form and recorded by the connector; the
        // row is invalidated only after the send request.
        QMAnalytics row = mAnalyticsDAO.init(markEvent);
        QMAnalyticsLogger.getInstance(mContext).log("JSON: " + markEvent.toString());
        Object data = mQMQuickEvent.getAnalyticsConnector().massageData(QMAnalyticsConnector.AnalyticsType.V1, row);
        mQMQuickEvent.getAnalyticsConnector().recordData(data);
        QL.with(mQMQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics)
            .i("Analytics data cached: " + eventDesc);
        // Every cached event triggers a send for the current session only.
        sendAnalyticsSession(mSessionID);
        row.invalidate();
      } catch (Exception e) {
        QL.with(mQMQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics)
            .w("Failed to cache analytics data", e);
      }
    } else {
      QL.with(mQMQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics)
          .e("Invalid analytics key used with parameters");
    }
  }

  @Override
  public void startSession(boolean createNewSessionId, String attendeeId) {
    // Delegates as a non-login session.
    startSession(createNewSessionId, attendeeId, false);
  }

  @Override
  public void startSession(boolean createNewSessionId, String attendeeId, boolean isLoginSession) {
    JSONObject startSessionJSON = new JSONObject();
    try {
      // With false, the existing mSessionID is reused as is, even if null.
      if (createNewSessionId) {
        mSessionID = getCurrentTime();
      }
      startSessionJSON.put("methodName", "startSession");
      startSessionJSON.put("timestamp", getCurrentTime());
      startSessionJSON.put("appID", mAppID);
      startSessionJSON.put("sessionID", mSessionID);
      startSessionJSON.put("UDID", mUDID);
      startSessionJSON.put("eventName", "");
      startSessionJSON.put("pID", attendeeId);
      startSessionJSON.put("sID", "");

      // The login flag is stored as the integer 1 or 0.
      int isLoginSessionString = 0;
      if (isLoginSession == true) {
        isLoginSessionString = 1;
      }
      startSessionJSON.put("isLoginSession", isLoginSessionString);

      // Diagnostic dump; slashes and backslashes are stripped from the model string, so
      // manufacturer "abc" and model "x1" give "abcx1".
      QMAnalyticsLogger.getInstance(mContext).log(
          "--------------------\nAnalyticsKey: " + mAppID + "\nCurrentTime: "
              + getCurrentTime() + "\nSessionId: " + mSessionID + "\nUniqueIdentifier: "
              + mUDID + "\nBundleVersion: "
              + mContext.getString(R.string.buildNumber)
              + "\nSystemName: Android\nSystemVersion: " + Build.VERSION.RELEASE
              + "\nSystemModel: "
              + ((Build.MANUFACTURER + "/" + Build.MODEL).replace("\\", "")
              .replace("/", "")) + "\nSystemLocale: " + QMLocale.getSystemLocale()
              + "\nLatitude?: 0\nLongitude?: 0\nContextShortName?: default\nAttendeeId: "
              + attendeeId + "\nLoginSession: " + isLoginSession + "\n-------------------\n");
      QMAnalyticsLogger.getInstance(mContext).log("JSON: " + startSessionJSON.toString() + "\n");

      // The DAO is fetched lazily when not yet set.
      if (mAnalyticsDAO == null) {
        mAnalyticsDAO = mQMQuickEvent.getAnalyticsDAO();
      }
      QMAnalytics startSession = mAnalyticsDAO.init(startSessionJSON);
      Object data = mQMQuickEvent.getAnalyticsConnector().massageData(QMAnalyticsConnector.AnalyticsType.V1, startSession);
      mQMQuickEvent.getAnalyticsConnector().recordData(data);
      QL.with(mQMQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics)
          .i("Analytics startSession cached: " + startSessionJSON.getString("timestamp"));

      startSession.invalidate();
      hasCreatedStartSessionBefore = true;
    } catch (Exception e) {
      QL.with(mQMQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics)
          .e("Failed to cache analytics: " + e.getMessage(), e);
    }
  }

  @Override
  public void stopCurrentSession() {
    // Clearing the ID makes the next reportAnalyticsByDescription start a new session with a new
    // ID.
    mSessionID = null;
  }

  @Override
  public void sendAnalyticsSession() {
    mAnalyticsDAO = mQMQuickEvent.getAnalyticsDAO();
    Cursor sessionIdsCursor = mAnalyticsDAO.getAllSessionIds();
    ArrayList<String> listOfSessionIds = new ArrayList<String>();
    // All IDs are copied out and the cursor closed before any send begins.
    for (int i = 0; i < sessionIdsCursor.getCount(); i++) {
      sessionIdsCursor.moveToPosition(i);
      String sessionId = sessionIdsCursor.getString(0);
      listOfSessionIds.add(sessionId);
    }
    sessionIdsCursor.close();
    //Once we get the session ids, send each session individually by session id
    for (String sessionId : listOfSessionIds) {
      if(TextUtils.isEmpty(sessionId) == false) {
        sendAnalyticsSession(sessionId);
      }
    }
  }

  protected void sendAnalyticsSession(String sessionId) {
    // With no connector, nothing is sent.
    if(mQMQuickEvent.getAnalyticsConnector() != null) {
      mQMQuickEvent.getAnalyticsConnector().setDataSourceType(QMAnalyticsConnector.AnalyticsType.V1);
      mQMQuickEvent.getAnalyticsConnector().sendData(mCacheNetworkHelper, sessionId, mUDID);
    }
  }

  private String getAppVersion() {
    PackageManager manager = mContext.getPackageManager();
    // "Version" is returned when the package lookup fails.
    String version = "Version";
    try {
      PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
      version = info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return version;
  }

  private String getCurrentTime() {
    // timestamp in seconds
    long tempCurrentTime = System.currentTimeMillis() / 1000;
    return String.valueOf(tempCurrentTime);
  }

  private String getAnalyticsEventName(String mComponentDescriptor, String eventKey) {
    String name;
    try {
      // The analytics config maps a component descriptor to a map of key to display name. A
      // missing component throws, which is caught below; an empty name also falls back to the key.
      name = (String) ((HashMap) mQMQuickEvent.getAnalytics().get(mComponentDescriptor)).get(eventKey);
      if (TextUtils.isEmpty(name)) {
        name = eventKey;
      }
    } catch (Exception e) {
      QL.with(mQMQuickEvent.getQMContext(), this).d(
          "Failed to get associated analytics name for key " + eventKey);
      name = eventKey;
    }
    return name;
  }

  @Override
  public String getSessionId() {
    return mSessionID;
  }

  @Override
  public String getUDID() {
    return mUDID;
  }

  protected void setQMQuickEvent(QMQuickEvent quickEvent) {
    mQMQuickEvent = quickEvent;
  }

  protected void setAnalyticsCreationHelper(AnalyticsParamsCreationHelper analyticsParamsCreationHelper) {
    this.mAnalyticsCreationHelper = analyticsParamsCreationHelper;
  }

  void setLastTimeAnalyticsSubmissionFailed(
      long lastTimeAnalyticsSubmissionFailed) {
    this.lastTimeAnalyticsSubmissionFailed = lastTimeAnalyticsSubmissionFailed;
  }

  public long getCurrentTimeInMillis() {
    return System.currentTimeMillis();
  }

  @Subscribe
  public void onAnalyticsSubmitResponse(AnalyticsSubmitResponse response) {
    if (response.isSuccess()) {
      initializeVariables(false);
    }
    lastTimeAnalyticsSubmissionFailed = response.getLastFailureTime();
  }
}
