package com.dralatix.conference.social.event;

/*
 * This class is for relatively static social enabled content that does not originate from
 * the activity feed which passes simple object ids used by that component.  
 *
 */
public class QMSocialStatusInitEvent {
	public String componentName;
	public String targetObjectId;
	/**
	 * Defaults to false unless the three-argument constructor is used.
	 */
	public boolean skipCache;

	/**
	 * A null target id requests status for the whole component rather than a single object.
	 */
	public QMSocialStatusInitEvent(String componentName) {
		this.componentName = componentName;
		this.targetObjectId = null;
	}

	public QMSocialStatusInitEvent(String componentName, String targetObjectId) {
		this.componentName = componentName;
		this.targetObjectId = targetObjectId;
	}

	public QMSocialStatusInitEvent(String componentName, String targetObjectId, boolean skipCache) {
		this.componentName = componentName;
		this.targetObjectId = targetObjectId;
		this.skipCache = skipCache;
	}
}
