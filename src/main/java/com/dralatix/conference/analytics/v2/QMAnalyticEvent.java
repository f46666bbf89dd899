/*
 * Builds the sections of a version 2 analytics event as string-keyed maps and turns a nested map
 * of them into JSON. A caller creates one instance per event with a QMQuickEvent, then calls
 * getBaseEvent, getEventSource, getEventCondition and one of the extended-data methods, and places
 * the returned maps under BASE_EVENT, EVENT_SOURCE, EVENT_CONDITION and EXTENDED_DATA. Each of
 * those methods fills a map field owned by the instance and returns that same map. Calling a
 * method again overwrites the entries in the map already handed out. convertToJSON is static and
 * recurses into nested HashMaps.
 */
package com.dralatix.conference.analytics.v2;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class QMAnalyticEvent {

    protected static final String APPLICATION = "Application";
    protected static final String APP_VERSION = "AppVersion";
    protected static final String CATEGORY = "Category";

    private static final String CHECKIN_COMPONENT_TYPE = "SessionCheckIn";
    protected static final String COMPONENT_ID = "ComponentID";
    protected static final String COMPONENT_TYPE = "ComponentType";
    protected static final String COMPONENT_VERSION = "ComponentVersion";
    protected static final String CONDITION = "Condition";
    protected static final String DATA_TYPE = "DataType";
    protected static final String DEVICE_CARRIER = "DeviceCarrier";
    protected static final String DEVICE_ID = "DeviceID";
    protected static final String DEVICE_MODEL = "DeviceModel";
    protected static final String DEVICE_OS = "DeviceOS";
    protected static final String DEVICE_TYPE = "DeviceType";
    private static final String DEVICE_VALUE = "Android";
    private static final String DOCUMENT_COMPONENT_TYPE = "Document";
    private static final String EVENT_COMPONENT_TYPE = "Session";
    public static final String EVENT_CONDITION = "EventCondition";
    protected static final String EVENT_DATE_TIME = "EventDateTime";
    protected static final String EVENT_LOCALE = "EventLocale";
    public static final String EVENT_SOURCE = "EventSource";
    protected static final String EVENT_VERSION = "EventVersion";
    private static final String EXHIBITOR_COMPONENT_TYPE = "Exhibitor";
    public static final String EXTENDED_DATA = "ExtendedData";
    public static final String EXTENDED_DATA_NAME_DICTIONARY = "Dictionary";
    public static final String EXTENDED_DATA_TYPE_STRING = "String";
    private static final String GALLERY_COMPONENT_TYPE = "Photo";
    protected static final String GUID = "GUID";
    public static final String METHOD_NAME = "submitEvent";
    protected static final String NAME = "Name";
    protected static final String NETWORK_TYPE = "NetworkType";
    protected static final String NETWORK_TYPE_DETAIL = "NetworkTypeDetail";
    protected static final String PLATFORM = "Platform";
    private static final String PLATFORM_VALUE = "MOBILEAPP";
    protected static final String PRIORITY = "Priority";
    protected static final String QUICKEVENT = "QuickEvent";
    protected static final String RESOLUTION = "Resolution";
    protected static final String SEQUENCE_NUMBER = "SequenceNumber";
    protected static final String SESSION_ID = "SessionID";
    protected static final String SEVERITY = "Severity";
    private static final String SOCIAL_EVENT_VERSION_NUMBER = "2.0";
    protected static final String SOURCE_ELEMENT = "SourceElement";
    private static final String SPEAKER_COMPONENT_TYPE = "Speaker";
    private static final String SPEAKOUT_COMPONENT_TYPE = "SpeakOut";
    protected static final String USER_AGENT = "UserAgent";
    protected static final String USER_ID = "UserID";
    protected static final String VALUE = "Value";
    public static final String VALUE_ACTION = "Action";
    public static final String VALUE_CONTENT = "Content";
    protected static final String VALUE_ID = "Id";
    public static final String VALUE_TYPE = "Type";

    /**
     * One map per event section. Each lives as long as the instance and is returned to callers
     * itself rather than rebuilt per call.
     */
    private final HashMap<String, String> baseEventMap = new HashMap<String, String>();
    private final HashMap<String, String> eventSource = new HashMap<String, String>();
    private final HashMap<String, String> eventCondition = new HashMap<String, String>();
    private final HashMap<String, Object> extendedData = new HashMap<String, Object>();
    private final HashMap<String, Object> extendedDataForComments = new HashMap<String, Object>();
    private QMQuickEvent qmQuickEvent;

    /**
     * Translates a component's name to its analytics ComponentType. It is keyed by the name's
     * String.hashCode rather than the name itself, so a lookup matches on the hash only. The map
     * is built per instance through an anonymous subclass initializer.
     */
    private SparseArray<String> componentTypeMap = new SparseArray<String>(){{
        put(QMGalleryComponent.getComponentName().hashCode(), GALLERY_COMPONENT_TYPE);
        put(QMEventsComponent.getComponentName().hashCode(), EVENT_COMPONENT_TYPE);
        put(QMSpeakersComponent.getComponentName().hashCode(), SPEAKER_COMPONENT_TYPE);
        put(QMExhibitorsComponent.getComponentName().hashCode(), EXHIBITOR_COMPONENT_TYPE);
        put(QMDocumentsComponent.getComponentName().hashCode(), DOCUMENT_COMPONENT_TYPE);
        put(QMSessionCheckInComponent.getComponentName().hashCode(), CHECKIN_COMPONENT_TYPE);
        put(QMSpeakoutsComponent.getComponentName().hashCode(), SPEAKOUT_COMPONENT_TYPE);
    }};

    public enum ELEMENT_VALUES {
        DetailItem,
        ListItem,
        SaveButton,
        Scan,
        PIN,
        View
    }

    public enum ANALYTICS_CONDITION_VALUES {
        Click,
        Display,
        Start,
        Stop,
        Submit
    }

    public enum CategoryValue {
        Social,
        Proximity
    }

    public static final String BASE_EVENT = "BaseEvent";

    public QMAnalyticEvent(QMQuickEvent quickEvent){
        this.qmQuickEvent = quickEvent;
    }

    /**
     * Fills the common header of an event. SessionID falls back to "0" and UserID to "" when the
     * quick event has no user manager, and a null category gives an empty Category. A fresh random
     * GUID is stored on every call. The time is the current moment in whole seconds, formatted
     * with a numeric zone offset.
     */
    public HashMap<String, String> getBaseEvent(Context context, CategoryValue categoryValue){


        baseEventMap.put(GUID, UUID.randomUUID().toString());
        baseEventMap.put(EVENT_VERSION, SOCIAL_EVENT_VERSION_NUMBER);
        baseEventMap.put(EVENT_DATE_TIME, DateTimeExtensions.formatTime(context, System.currentTimeMillis() / 1000, "yyyy-MM-dd'T'HH:mm:ssZ" ));
        baseEventMap.put(SEQUENCE_NUMBER, "");
        baseEventMap.put(PRIORITY, "");
        baseEventMap.put(SESSION_ID, qmQuickEvent.getQMUserManager() != null ? qmQuickEvent.getQMUserManager().getUserSessionToken() : "0");
        baseEventMap.put(APP_VERSION, String.valueOf(qmQuickEvent.getVersion()));
        baseEventMap.put(NETWORK_TYPE, "");
        baseEventMap.put(NETWORK_TYPE_DETAIL, "");
        baseEventMap.put(USER_ID, qmQuickEvent.getQMUserManager() != null ? qmQuickEvent.getQMUserManager().getUserAttendeeId() : "");
        baseEventMap.put(CATEGORY, categoryValue == null ? "" : categoryValue.name());
        baseEventMap.put(SEVERITY, ""); // No Value
        baseEventMap.put(RESOLUTION, ""); // No Value
        return baseEventMap;
    }

    /**
     * Describes the device, the app and the target object. targetComponent must be non-null
     * because its hashCode is taken, while a null objectId or srcElement becomes an empty string.
     */
    public HashMap<String, String> getEventSource(String targetComponent, String objectId, String srcElement){
        // Slashes and backslashes are stripped after joining, which also removes the joining
        // slash: a manufacturer "Maker" and model "X1" give "MakerX1".
        eventSource.put(DEVICE_MODEL, (android.os.Build.MANUFACTURER + "/" +
                Build.MODEL)
                .replace("\\", "")
                .replace("/", ""));
        eventSource.put(DEVICE_OS, android.os.Build.VERSION.RELEASE);
        eventSource.put(EVENT_LOCALE, qmQuickEvent.getQMEventLocaleManager() != null ? qmQuickEvent.getQMEventLocaleManager().getSelectedLocale() : "");
        eventSource.put(DEVICE_TYPE, DEVICE_VALUE);
        eventSource.put(PLATFORM, PLATFORM_VALUE);
        eventSource.put(DEVICE_ID, qmQuickEvent.getQMAnalyticsHelper() != null ? qmQuickEvent.getQMAnalyticsHelper().getUDID() : "");
        eventSource.put(USER_AGENT, DEVICE_VALUE);
        eventSource.put(APPLICATION, qmQuickEvent.getAppShortName());
        eventSource.put(QUICKEVENT, qmQuickEvent.getAnalyticsIdWithFallback());
        // Known components map to their analytics type; others report their own name
        String objectType = componentTypeMap.get(targetComponent.hashCode());
        if(objectType == null){
            objectType = targetComponent;
        }
        eventSource.put(COMPONENT_TYPE, objectType);
        eventSource.put(COMPONENT_VERSION, "");
        eventSource.put(COMPONENT_ID, objectId == null ? "" : objectId);
        eventSource.put(SOURCE_ELEMENT, srcElement == null ? "" : srcElement);
        eventSource.put(DEVICE_CARRIER, "");
        return eventSource;
    }

    /**
     * A null condition is stored as an empty string.
     */
    public HashMap<String, String> getEventCondition(String condition){
        eventCondition.put(CONDITION, condition == null ? "" : condition);
        return eventCondition;
    }

    /**
     * Both overloads write into the same extendedData map, so a later call's name, type and value
     * replace the earlier ones. Nulls become empty strings.
     */
    public HashMap<String, Object> getExtendedData(String name, String dataType, String value){
        extendedData.put(NAME, name == null ? "" : name);
        extendedData.put(DATA_TYPE, dataType == null ? "" : dataType);
        extendedData.put(VALUE, value == null ? "" : value);
        return extendedData;
    }

    /**
     * Stores the caller's map itself as Value, one level down, so convertToJSON turns it into an
     * inner object when it is a HashMap. A null map falls back to the string overload with an
     * empty value.
     */
    public HashMap<String, Object> getExtendedData(String name, String dataType, Map<String, String> value){
        if (value == null){
            return getExtendedData(name, dataType, "");
        }
        extendedData.put(NAME, name == null ? "" : name);
        extendedData.put(DATA_TYPE, dataType == null ? "" : dataType);
        extendedData.put(VALUE, value);
        return extendedData;
    }

    /**
     * Builds a Value map of Id, Action and Content for a social action. A null id is replaced by
     * generateId(). action must be non-null because its name is read, while comment is stored as
     * given, null included. Each call makes a new inner map but reuses the extendedDataForComments
     * map.
     */
    public HashMap<String, Object> getExtendedDataForComments(String name, String dataType, String id, String comment, QMSocialNetworkHelper.SocialAction action){
       extendedDataForComments.put(NAME, name == null ? "" : name);
       extendedDataForComments.put(DATA_TYPE, dataType == null ? "" : dataType);
       HashMap<String, String> values = new HashMap<>();
       values.put(QMAnalyticEvent.VALUE_ID, id == null ? generateId() : id);
       values.put(QMAnalyticEvent.VALUE_ACTION, action.name());
       values.put(QMAnalyticEvent.VALUE_CONTENT, comment);
       extendedDataForComments.put(QMAnalyticEvent.VALUE, values);
       return extendedDataForComments;
    }

    private String generateId(){
         String id = "";

         return id;
    }

    /**
     * Turns each entry into a JSON member, recursing when the value is a HashMap so that nested
     * sections become nested objects. Any other value, such as a list or a Map that is not a
     * HashMap, is put as is.
     */
    public static JSONObject convertToJSON(HashMap<String, Map> data) throws JSONException {
        JSONObject resultObject = new JSONObject();

        for(Map.Entry<String, Map> entry : data.entrySet())
        {
            Object key = entry.getKey();
            Object value = entry.getValue();

            if (value instanceof HashMap)
            {
                resultObject.put(key.toString(), convertToJSON((HashMap)value));
            }
            else
            {
                resultObject.put(key.toString(), value);
            }
        }

        return resultObject;
    }
}
