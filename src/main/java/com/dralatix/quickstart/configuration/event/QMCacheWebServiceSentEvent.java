/*
 * Event pairing a web-service response and its method with the component name and object id
 * recovered from a callback key, which makeCallbackKey builds by joining the two with an
 * underscore.
 */
package com.dralatix.quickstart.configuration.event;

import org.json.JSONObject;

public class QMCacheWebServiceSentEvent {
    
    private JSONObject mResponse;
    private String mMethod;
    private String componentName;
    private String objectId;
    
    public static String makeCallbackKey(String componentName, long id) {
        return componentName + "_" + id;
    }
    
    public QMCacheWebServiceSentEvent(String callbackKey, String method, JSONObject response) {
        // Callback key has the form componentName_objectId (see makeCallbackKey)
        String[] callback = callbackKey.split("_");
        // Only the first two pieces are used, so "news_12" gives name "news" and id "12",
        // "my_comp_42" gives "my" and "comp", and a key without "_" leaves both fields null.
        if (callback.length > 1) {
            componentName = callback[0];
            objectId = callback[1];
        }
        mMethod = method;
        mResponse = response;
    }

    public String getMethod() {
        return mMethod;
    }

    public JSONObject getResponse() {
        return mResponse;
    }
    
    public String getComponentName() {
        return componentName;
    }
    
    public String getObjectId() {
        return objectId;
    }
}
