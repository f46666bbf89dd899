/*
 * Bus event signalling an idle-expired session, carrying optional text that defaults to empty.
 */
package com.dralatix.conference.logoutmanagement.event;

public class IdleActivityEvent {

	private String mDistinctText = "";
	
	public IdleActivityEvent() {}
	
	public IdleActivityEvent(String text) {
		this.mDistinctText = text;
	}
	
	public String getDistinctText() {
		return mDistinctText;
	}
}
