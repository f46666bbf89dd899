/*
 * Holds an UnknownTableColumnException together with the JSONObject it belongs to. Both are set
 * once in the constructor and exposed through getters.
 */
package com.dralatix.core.data.events;

import com.dralatix.core.database.UnknownTableColumnException;

import org.json.JSONObject;

/**
 * POJO to hold information about the failed inserted json object
 */
public class UnknownTableColumnLogEvent {
	JSONObject mObject;
	UnknownTableColumnException mException;
	
	/**
	 * The exception comes first, then the JSON object.
	 */
	public UnknownTableColumnLogEvent(UnknownTableColumnException e, JSONObject object){
		mException = e;
		mObject = object;
	}
	
	public UnknownTableColumnException getException(){
		return mException;
	}
	
	public JSONObject getJSONObject(){
		return mObject;
	}
	
}
