/*
 * Bus event carrying the class name of an activity that was resumed.
 */
package com.dralatix.conference.logoutmanagement.event;

public class OnActivityResumedEvent {

	private String mClassName;
	
	public OnActivityResumedEvent(String className) {
		mClassName = className;
	}
	
	public String getClassName() {
		return mClassName;
	}
	
}
