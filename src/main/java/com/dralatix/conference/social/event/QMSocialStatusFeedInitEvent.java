package com.dralatix.conference.social.event;

import java.util.Map;

/*
 * This event is for social enabled lists.  It sends a group of ids from the summarization
 * of the feed objects of an activity feed so that a request for all of those objects 
 * can be addressed altogether.  
 *
 */
public class QMSocialStatusFeedInitEvent {
	/**
	 * Keyed by component name, each value holding the object ids to request for that component in
	 * one batch.
	 */
	public Map<String, String[]> mComponentObjects;
	
	/**
	 * Stores the caller's map as given, so later changes to that map show through this event.
	 */
	public QMSocialStatusFeedInitEvent(Map<String, String[]> componentObjects) {
		mComponentObjects = componentObjects;
	}
}
