/*
 * Turns one JSON object into a model that the REST callbacks then save.
 */
package com.dralatix.core.networking;

import com.dralatix.core.database.QMObject;

import org.json.JSONException;
import org.json.JSONObject;

public interface NetworkJSONObjectParser<T extends QMObject> {

    T parse(JSONObject json) throws JSONException;

}
