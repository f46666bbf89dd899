/*
 * Bus event carrying the class name of an activity that was paused.
 */
package com.dralatix.conference.logoutmanagement.event;

public class OnActivityPausedEvent {

	private String mClassName;
	
	public OnActivityPausedEvent(String className) {
		mClassName = className;
	}
	
	public String getClassName() {
		return mClassName;
	}
	
}
