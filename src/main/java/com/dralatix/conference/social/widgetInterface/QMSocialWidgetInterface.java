/*
 * Contract for a social widget: refresh its view, name its target component, supply its status.
 */
package com.dralatix.conference.social.widgetInterface;

import com.dralatix.conference.social.model.QMSocialStatusObject;

public interface QMSocialWidgetInterface {

	public void updateView();
	public String getTargetComponentName();
	public QMSocialStatusObject getSocialStatusObject();
	
}
