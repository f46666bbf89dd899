package com.dralatix.conference.social.loader;

import com.dralatix.conference.social.QMSocialComponent;

public interface QMSocialListLoaderProvider {

	// returns whether social mode is enabled or not
	public boolean isSocialEnabled();
	
	public String getTargetComponentName();
	
	public QMSocialComponent getSocialComponent();

	// returns specific helper for the callback
	public QMSocialListLoaderHelper getSocialListLoaderHelper();
	
}
