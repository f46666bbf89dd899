/*
 * Declares a flat set of public static String constants whose text values serve as lookup names.
 * The javadoc headings group them by area, such as fragments, components, dialogs, surveys,
 * photos, messaging, web service requests, login and games. The class has no methods and no
 * instance state. Lookups by these keys match the exact text, so a caller must pass the constant
 * rather than retype its value. Some fields are final and therefore compile-time constants, while
 * the rest are plain static fields that are read at runtime.
 */
package com.dralatix.common;

/**
 * Every member is a static field, so callers read the constants through the class name and never
 * need an instance.
 */
public class QMBundleKeys {
	
	
	/**
	 * This value carries a dotted package-like prefix, unlike the short generic key "ID" on the
	 * next line, so the two cannot clash even if both land in the same keyed store.
	 */
	public static final String LAUNCH_SETTING = "com.dralatix.applicationstart.launchSetting";
	public static final String RECORD_ID = "ID";
	public static final String OBJECT_ID = "activeRecordObjectID";
	/**
	 * Because this field is not final, it is not a compile-time constant. Other classes read its
	 * current value at runtime rather than a copy taken at build time, and it cannot serve as a
	 * case label in a switch over strings.
	 */
	public static String STARTUP_SEQUENCE_STEP_NAME = "startupSequenceStep";
	public static String APPLICATION_START_EVENT_CHOSEN = "applicationStartEventChosen";
	/**
	 * Final String fields like this one are compile-time constants. Java copies their value into
	 * every class that reads them, so changing the text here only takes effect in callers that are
	 * rebuilt.
	 */
	public static final String CONTAINER_SETTING_LANGUAGE = "containerSettingLanguage";
	public static final String CONTAINER_LANGUAGE_SELECT_CANNOT_SKIP = "containerLanguageSelectCannotSkip";
	public static final String EVENT_SETTING_LANGUAGE = "containerDisclaimerLanguage";

	/**
	 * Parcelable keys for QMFragment 
	 */
	public static final String FRAGMENT_NAME = "fragmentName";
	/**
	 * The key text "fragmentTag" differs from the field name's wording. A lookup uses only the
	 * text, so renaming the field is harmless, but editing the text changes which entry is read.
	 */
	public static final String FRAGMENT_NAME_TAG = "fragmentTag";
	public static final String FRAGMENT_IS_HIDDEN = "fragmentIsHidden";
	public static final String DISPLAY_HOME = "setDisplayShowHomeEnabled";
	public static final String ACTIVITY_TITLE_NAME = "activity_title";
	/**
	 * These two keys share the "activityListLastKnownPosition" start, but exact-text matching
	 * keeps them as separate entries. For example, a value stored under the longer one is not
	 * returned when reading the shorter one.
	 */
	public static final String ACTIVITY_LIST_LAST_POSITION="activityListLastKnownPosition";
	public static final String ACTIVITY_LIST_LAST_POSITION_OFFSET="activityListLastKnownPositionPixelOffset";
	public static final String COMPONENT_BACKGROUND = "componentBackground";
	public static final String FRAGMENT_IGNORE_ACTIVITY_TITLE = "fragmentIgnoreActivityTitle";
	public static final String FRAGMENT_IGNORE_BACKGROUND_IMAGE = "fragmentIgnoreBackground";
	public static final String ACTIVITY_CALLED_FOR_RETURN = "activityIsCalledForReturn";
	public static final String ACTIVITY_ARGUMENT = "activityArgument";
	
	/**
	 * Parcelable keys for QMComponent
	 */
	public static final String COMPONENT_URL = "component_url";
	public static final String COMPONENT_ARGUMENT = "componentArgument";
	public static final String SETTING_KEY = "settingsKey";
	public static final String COMPONENT_ID = "component_id";
	public static final String ANALYTICS_KEY_OVERRIDE = "analytics_key_override";
	public static final String COMPONENT_NAME_ANALYTICS_OVERRIDE = "component_name_analytics_override";
	
	/**
	 * Parcelable keys for QMScheduleInfo
	 */
	public static final String QUICK_EVENT_ID = "quickEventID";
	
	/**
	 * The uppercase "ID" suffix is part of the key text. Reading with "landmark_record_id" would
	 * miss the entry.
	 */
	public static final String LANDMARK_RECORD_ID = "landmark_record_ID";
	
	public static final String MAP_RECORD_ID = "map_record_ID";
	
	/**
	 * Parcelable keys for QMTableFieldInfo
	 */
	public static String TABLE_ID = "tableId";
	public static String TABLE_NAME = "tableName";
	public static String TABLE_FIELD = "tableField";
	public static String TABLE_FIELD_ID = "tableFieldId";
	public static String TABLE_POSITION = "tablePosition";
	public static String TABLE_TITLE = "tableTitle";
	
	/**
	 * Parcelable keys for StartupSequence
	 */
	public static final String MAIN_EVENT_IS_MAIN_BACKGROUND_SET_FOR_MAIN_DEFAULT = "mainEventIsBackgroundSetForMainDefault";
	public static String MAIN_SCREEN_DRAWER_POSITION_TYPE = "mainScreenDrawerPositionType";
	public static String MAIN_SCREEN_RETURN_HOME_IND = "returnToHomeScreenFromHeaderLogoButton";
	public static String MAIN_SCREEN_PAGE_POSITION = "mainScreenPosition";
	public static final String CLICKED_HASHTAG = "clickedHashtag";
	public static final String VIDEOS_ALLOW_ROTATION = "videoAllowRotation";
	
	/**
	 * Parcelable keys for ActivityFragmentReturn
	 */

	public static String FRAGMENT_SHOW_SECTION_HEADER = "fragmentShowSectionHeader";
	public static String FRAGMENT_RESUME_TASK = "fragmentResumeTask";
	public static String FRAGMENT_LIST_ROW_LIMIT_COUNT = "fragmentListRowLimitCount";
	public static final String ACTIVITY_SUB_TITLE_NAME="activity_sub_title";
	
    /**
     * Parcelable keys for Twitter
     */
    public static final String TWITTER_HASHCODE = "twitterHashCode";
    /**
     * The Twitter keys mix final and non-final fields. The three on these lines are final, while
     * the login-related ones below them are not.
     */
    public static final String TWITTER_TWEET = "tweetObj";
    public static final String TWITTER_TWEET_MESSAGE = "tweet_msg";
    public static String TWITTER_LOGIN_USER_NAME = "username";
    public static String TWITTER_LOGIN_P4SSW0RD = "p4ssw0rd";
    public static String TWITTER_LOGIN_COMPOSE_TWEET_AFTER_LOGIN = "composeAfterLogin";
    public static String TWITTER_LOGIN_IS_LOGIN = "login";
	
	/**
	 * Parcelable keys for FragmentXSimpleDialogParcelable
	 */

	public static String DIALOG_ID = "dialogId";
	public static String DIALOG_TITLE = "dialogTitle";
	public static String DIALOG_MESSAGE = "dialogMessage";
	public static String DIALOG_POSITIVE_BUTTON = "dialogPositiveButton";
	public static String DIALOG_NEGATIVE_BUTTON = "dialogNegativeButton";
	public static String DIALOG_EDIT_CONTENT_TEXT = "dialogEditContentText";
	public static String DIALOG_EDIT_CONTENT_HINT = "dialogEditContentHint";	
	public static String DIALOG_EDIT_CONTENT_CHARACTER_LIMIT = "dialogEditContentCharacterLimit";
	public static String DIALOG_EDIT_CONTENT_MAX_LINE_LIMIT = "dialogEditContentMaxLineLimit";
	public static String DIALOG_EDIT_CONTENT_FIELD_ID = "dialogEditContentFieldId";
	/**
	 * The cancelable flag has its own key, separate from the content and button keys, so it is
	 * stored and read independently of them.
	 */
	public static String DIALOG_IS_CANCELABLE = "dialogIsCancelable";
	public static String DIALOG_DATE_YEAR = "dialogDateYear";
	public static String DIALOG_DATE_MONTH = "dialogDateMonth";
	public static String DIALOG_DATE_DAY = "dialogDateDay";
	public static String DIALOG_TIME_HOUR = "dialogTimeHour";
	public static String DIALOG_TIME_MIN = "dialogTimeMin";	
	public static String DIALOG_DATETIME_WIDGETID = "dialogDateTimeWidgetId";
	
	/**
	 * Parcelable keys for Event , Speaker, sessionBase
	 */
	
	public static final String SPEAKOUT_TOPIC_ID = "speakOutTopicId";
	public static final String LIKEMINDED_SEARCH_CRITERIA = "likeMindedSearchCriteria";
	public static final String FILTER_VALUE = "searchFilterValue";
	/**
	 * This value starts with an uppercase letter, unlike most of its neighbours. Since matching is
	 * case-sensitive, "syncMySchedule" would be a different key.
	 */
	public static final String SYNC_MY_SCHEDULE = "SyncMySchedule";
	public static final String ROW_POSITION = "rowPosition";
	public static final String SNAP_EVENT_DOWNLOAD_URL = "snapDownloadUrl";
	public static final String SNAP_EVENT_APP_ID = "snapEventAppId";
	public static final String SNAP_APP_ID = "snapAppId";
	public static final String SNAP_EVENT_DOWNLOAD_PATH = "snapDownloadPath";
	public static final String SNAP_APP_DOWNLOAD_PROGRESS = "SnapAppDownloadProgress";
	public static final String MASTER_APP_NOT_AVAILABLE = "appDeletedFromQP";
    public static final String SNAP_EVENT_TITLE = "snapEventTitle";
    public static final String SNAP_EVENT_LOCALE = "snapEventLocale";
    public static final String SPEAKOUT_SEARCH_QUERY = "speakOutSearchQuery";
    public static final String VIDEOS_CURRENT_POSITION = "videoCurrentPosition";
    public static final String VIDEOS_DISALLOW_DEVICE_PLAYER = "videoAllowDevicePlayer";
	/**
	 * Parcelable Keys For SurveyDetailsView
	 */
	
	public static String SURVEY_SESSION_ID = "com.dralatix.surveydetailsview.surveySessionId";
	public static String SURVEY_QUESTION_ID = "com.dralatix.surveydetailsview.surveyQuestionId";
	public static String SURVEY_QUESTION_IS_OPEN_ENDED = "com.dralatix.surveydetailsview.openEndedQuestion";
	public static String SURVEY_ALLOW_MULTIPLE = "com.dralatix.surveydetailsview.allMultiple";
	public static String SURVEY_QUESTION_POSITION = "com.dralatix.surveydetailsview.questionPosition";
	public static String SURVEY_ANSWER_CHOICES = "com.dralatix.surveydetailsview.choices";
	
	/**
	 * Parcelable Keys For OpenEndedQuestionConference
	 */
	
	public static String SURVEY_OPEN_QUESTION_COMMENT = "com.dralatix.conference.surveyopenendedquestionview.surveyComment";
	
	/**
	 * Parcelable Keys For myNotesAddComment
	 */
	
	public static final String MY_NOTES_COMMNENT_NOTE = "com.dralatix.conference.mynotesadding.notes";
	
	/**
	 * Parcelable Keys For SeatingMapViews
	 */
	public static final String EXHIBITOR_BOOTH = "exhibitor_booth";
	public static final String IS_SEATING_MAP = "is_seating_map";
	
	/**
	 * 
	 * Parcelable keys for either Saving to disk the full string or directly render ie documentViewer
	 */
	
	public static String DOCUMENT_VIEWER_DOC_URL = "pdfURL";
	
	/**
	 * Parcelable keys for Photo Controllers
	 */
	
	public static String PHOTO_CONTRIBUTE_URL = "photoContributeUrl";
	public static String PHOTO_ROTATION = "photoRotation";
	public static String PHOTO_COMMENTS = "photoComments";
	/**
	 * PHOTO_BYTE_ARRAY and PHOTO_IMAGE_BYTES have different texts ("photoBytes" and "imageBytes"),
	 * so they name two separate entries even though both names mention bytes.
	 */
	public static String PHOTO_BYTE_ARRAY = "photoBytes";
	public static String PHOTO_IMAGE_BYTES = "imageBytes";
	public static String PHOTO_IMAGE_PATH = "imagePath";
	public static String PHOTO_CAMERA = "imageCamera";
	public static String PHOTO_RECORD_ID = "photoRecordID";
	public static String EVENT_ID = "eventId";
	
	/**
	 * Parcelable keys for Track Fragment
	 */
	
	public static String EVENT_TRACKS_TRACK_ID = "track";
	
	/**
	 * Parcelable keys for Camera Bitmap
	 */
	public static final String CAMERA_IMAGE_URI = "cameraImageUri";
	
	/* Event TabHost Name Keys & Total Tabs */
	
	public static String EVENT_TAB_TITLE = "eventTabTitle";
	/**
	 * The tab keys are separate entries: a title, a total count and an index. Storing one does not
	 * set the others.
	 */
	public static String EVENT_TOTAL_TAB_NUMBER = "eventTotalNumberOfTabs";
	public static String EVENT_TAB_INDEX = "eventTabIndex";
	
	public static String ATTENDEE_MY_PROFILE_PHOTO_TO_UPLOAD_PATH = "attendeeMyProfilePhotoToUploadPath";
	public static String ATTENDEE_MY_PROFILE_PHOTO_TO_UPLOAD_HAS_BEEN_UPLOADED = "attendeeMyProfilePhotoToUploadHasBeenUploaded";
	
	/**
	 * Component Keys
	 */
	
	public static final String COMPONENT_INDEX = "component_index";
	
	/**
	 *  WebService Status Keys
	 * 
	 */
	
	public static String BUS_RESPONSE_COMPLETION_STATUS = "busResponseCompletionStatus";
	
	/**
	 *  MessageCompose Keys
	 * 
	 */
	
    public static final String MESSAGE_BCC = "bcc";
	/**
	 * The message keys are bare common words such as "to", "cc" and "body". They stay distinct
	 * only as long as no other key in the same store uses the same short word.
	 */
	public static final String MESSAGE_CC = "cc";
	public static final String MESSAGE_SUBJECT = "subject";
	public static final String MESSAGE_BODY = "body";
	public static final String MESSAGE_TO = "to";
	public static final String MESSAGE_TO_ATTENDEE_ID = "toAttendeeId";
	public static final String MESSAGE_FROM_ATTENDEE_ID = "fromAttendeeId";
	public static final String MESSAGE_REPLY = "reply";
	public static final String MESSAGE_FOLDER = "folder";
    /**
     * This field is not final, unlike the message keys around it, so it is read at runtime.
     */
    public static String QM_WEBVIEW_OPTIONS = "qmWebViewOptions";
    
    /**
	 *  Speakers/Kiosk/Meeting Search Key
	 * 
	 */
	
	public static String SEARCH_INDEX = "searchIndex";
	public static String SEARCH_MESSAGE_FOLDER = "searchMessageFolder";
	
    /**
	 *  DB Update Alert keys
	 * 
	 */
	
	public static String DB_UPDATE_COMPLETE_TITLE = "dbUpdateCompleteTitle";
	public static String DB_UPDATE_COMPLETE_MESSSGE = "dbUpdateCompleteMessage";
	public static String DB_UPDATE_DB_DOWNLOAD_PATH = "dbUpdateCompleteDownloadDBPath";
	public static String DB_UPDATE_DB_DOWNLOAD_APP_ID = "dbUpdateCompleteDownloadDBPathAppId";
	public static String DB_UPDATE_REQUEST_CANCEL = "dbUpdateRequestCancel";
	
    /**
	 *  For Saving Off The Necessary Databaseinfo
	 * 
	 */
	
	public static final String DATABASE_INFO_SHORTNAME = "databaseInfoShowName";
	
    /**
	 *  For Saving Off The Necessary WebserviceRequestBundle
	 * 
	 */
	
	public static String WEBSERVICE_REQUEST_BUNDLE_URL = "wsRequestBundleUrl";
	public static String WEBSERVICE_REQUEST_BUNDLE_METHOD = "wsRequestBundleMethod";
	public static String WEBSERVICE_REQUEST_BUNDLE_METHOD_ID = "wsRequestBundleMethodId";
	public static String WEBSERVICE_REQUEST_BUNDLE_PARAMS = "wsRequestBundleParams";
	public static String WEBSERVICE_REQUEST_BUNDLE_CACHED_PARAMS = "wsRequestBundleCachedParams";
	public static String WEBSERVICE_REQUEST_BUNDLE_APP_ID = "wsRequestBundleAppId";
	public static String WEBSERVICE_REQUEST_BUNDLE_ATTENDEE_ID = "wsRequestBundleAttendeeId";
	public static String WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS = "wsRequestBundleStatus";
	
	/**
	 *  For Saving Off The Needed OptIn Parameters
	 * 
	 */
	
	public static String OPTIN_WEBSERVICE_REQUEST_RESULT = "optWebserviceRequestResult";
	public static String OPTIN_FIRST_TIME_LOAD = "optInFirstTimeLoad";
	public static String OPTIN_GET_DATA_FROM_WEBSERVICE = "optInGetDataFromWebservice";
	public static String OPTIN_GET_DATA_FROM_DATABASE = "optInGetDataFromDatabase";

	/**
	 *  For Saving Off The Needed Silent Logon
	 * 
	 */
	
	public static String SILENT_EVENT_LOGON = "silentEventLogon";
	
	/**
	 *  For Saving Off The Needed Logon Component Id to Logon For
	 * 
	 */
	
	public static final String LOGIN_COMPONENT_ID_TO_LOGIN_FOR = "loginComponentIdToLoginFor";
	
	/**
	 *  For Saving Off The Needed Login Callback
	 * 
	 */
	
	public static final String LOGIN_CALLBACK = "loginCallback";
	
	/**
	 *  For Saving Off The Needed SSO Logon Parameters
	 * 
	 */
	public static String SSO_LOGON_PARSE_COOKIE = "parseSSOCookie";

	/**
	 * The SSO keys are non-final plain words, so they are resolved at runtime and matched exactly.
	 */
	public static String SSO_QM_TOKEN = "qmToken";
	public static String SSO_QM_NAME = "qmNameId";
	public static String SSO_RESULT_RECEIVER = "ssoResultReceiver";

	/**
	 *  For Saving Off The Player's Score for the game
	 * 
	 */
	
	public static final String GAME_MY_SCORE = "gameMyScore";

	/**
	 *  For Saving Off The Player's Rank for the game
	 * 
	 */
	
	public static final String GAME_MY_RANK = "gameMyRank";
	
	/**
	 *  For Saving Off The Submission Type for the game
	 * 
	 */
	
	public static final String GAME_SUBMIT_TYPE = "gameSubmitType";
	
	/**
	 *  For Saving Off The list item position to relaunch in a generic list
	 * 
	 */
	
	public static final String GENERIC_LIST_LIST_ITEM_POSITION_TO_RELAUNCH = "genericListListItemPositionToRelaunch";

	/**
	 *  For Saving Off The currentComponent for mainEvent
	 * 
	 */
	
	public static final String MAIN_EVENT_CURRENT_COMPONENT_SHOWING_NAME = "mainEventCurrentComponentShowingName";
	
	/**
	 *  For Saving Off The PreviousComponent for mainEvent
	 * 
	 */
	
	public static final String MAIN_EVENT_PREVIOUS_COMPONENT_SHOWING_NAME = "mainEventPreviousComponentShowingName";
	
	/**
	 * This key uses snake_case, while most nearby keys use camelCase. Readers and writers must
	 * both go through the constant to agree on the text.
	 */
	public static final String LIST_ITEM_INDEX = "list_item_index";
	
	/**
	 *  For Saving Off The Appropriate isCaching off value
	 * 
	 */
	
	public static final String IS_CACHING = "isCaching";
	
	
	/**
	 *  For Saving Off The Appropriate LoginInformation
	 * 
	 */
	
    public static final String LOGIN_TYPE = "appLoginType";
	/**
	 * The login keys in this block are all final, so they are compile-time constants copied into
	 * the classes that use them.
	 */
	public static final String LOGIN_USERNAME = "loginUsername";
	public static final String P4SSW0RD = "p4ssw0rd";
	public static final String P4SSW0RD_REQUEST_TYPE = "p4ssw0rdRequestType";
	public static final String USER_EXISTS = "userExists";
	public static final String APP_FORCE_UPGRADE = "appForceUpgrade";
	public static final String SHOW_ADD_TO_SCHEDULE = "showAddToSchedule";
	
	/**
	 *  For Saving Off The Appropriate Objects for My Schedule and My Notes Fragments
	 * 
	 */
	
	public static final String MYSCHEDULE_SHOW_MEETING_INVITES_AND_NOTIFICATIONS = "myScheduleShowMeetingInvitesAndNotifications";
	/**
	 * The two My Schedule flags are separate keys with different texts, so each can be set or left
	 * absent on its own.
	 */
	public static final String MYSCHEDULE_SHOW_SCHEDULE_AND_MEETINGS = "myScheduleShowScheduleAndMeetings";
	public static final String MYSCHEDULE_LISTING_TYPE = "myScheduleListingType";
	public static final String MY_NOTES_ENUM_FROM_TYPE_NAME = "myNotesObjectType";
	public static final String MY_NOTES_EVENT_ID = "myNotesEventId";
	public static final String MY_NOTES_IS_NEW_NOTE = "myNoteIsNewNote";
    
	/**
	 * Error Message
	 */
    public static final String ERROR_MESSAGE = "errorMessage";
	
	/**
	*  For Saving Off The Appropriate LUMI Event Detail Info
	*/
	
	public static final String LUMI_EVENT_DETAIL_INFO = "lumiEventDetailInfo";
    
	/**
	 * The meeting keys are non-final, unlike the final MESSAGE key below them.
	 */
	public static String MEETING_ENABLE_QUICK_MEETING = "EnableQuickMeeting";
	public static String MEETING_SEARCH_ATTENDEE_TYPE = "attendeeSearchType";
	public static String MEETING_RESPONSE = "attendeeSearchType";
	public static final String MESSAGE = "message";
	
	public static String SOCIAL_COMMENT_CONTENT = "socialCommentContent";
	public static String SOCIAL_COMMENT_ID = "socialCommentId";
	public static String SURVEY_RESULTS_SENT = "surveyResultsSent";
	
	public static String SURVEY_EVENT_LINK_ID = "surveyEventLinkId";
	public static String SURVEY_TITLE = "surveyTitle";
	public static String SURVEY_TEMPLATE_ID = "surveyTemplateId";
	
	/**
	 * This key uses snake_case, unlike the camelCase keys around it, so its exact spelling must be
	 * kept.
	 */
	public static final String DETAIL_KEY = "detail_key";
	
	public static String VIDEOS_SHOW_CONTROLS = "videoShowControlsInd";
	
	public static final String MESSAGE_COMPOSE_RESET_AFTER_SEND = "messageComposeResetAfterSend";
	
	public static String VIDEOS_URI = "videoURI";
	
	public static final String ACTIVITY_FRAGMENT_ANIMATION = "activityFragmentAnimation";

	/**
	 * The three activity background keys (resource id, color and main) have distinct texts, so
	 * each is its own entry.
	 */
	public static final String ACTIVITY_BACKGROUND_RES_ID="activity_backgroundResourceId";

	public static String TWITTER_POST_TEXT = "post";
	
	public static String TWITTER_HASH_TAG = "hashtag";
	
	public static String TWITTER_TWEET_TAG = "tweettag";

	public static final String ACTIVITY_BACKGROUND_COLOR="activity_backgroundColor";
	
	public static final String ACTIVITY_BACKGROUND_MAIN="activityBackgroundMain";

	public static final String CATEGORY = "category";

	public static String TWITTER_SCREEN_NAME="screenName";

	public static final String COMPONENT_NAME = "component_name";

	public static String TWITTER_REQUEST_RETURN_TO_PREVIOUS = "isReturnToPreviousState";

	/**
	 * This key shares the "activityList" start with the position keys near the top of the class,
	 * but it is a separate entry that matching does not confuse with them.
	 */
	public static final String ACTIVITY_LIST_LAST_ORIENTATION = "activityListLastOrientation";

	public static final String GAME_RESPONSE_TEXT = "gameResponseText";

	public static final String CONTAINER_DISCLAIMER = "containerDisclaimer";
	
	public static final String GAME_RESPONSE_HEADER_TEXT = "gameResponseHeaderText";
	
	/**
	 * The last key in the class is non-final, so, like the other plain static fields, it is read
	 * at runtime rather than copied into callers.
	 */
	public static String CONTAINER_LANGUAGE_SELECTION_STARTUP_EVENT = "containerLanguageSelectionStartupEvent";
}
