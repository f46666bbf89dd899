/*
 * Counts the social statuses that the provider's social component holds for its target component.
 * The list loader uses this count to choose between its cached map and a reload.
 */
package com.dralatix.conference.social.loader;

import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.core.loader.helper.BaseLoaderHelper;

import java.util.Map;

public class QMSocialListLoaderHelper implements BaseLoaderHelper {

	private QMSocialListLoaderProvider mProvider;
	
	public QMSocialListLoaderHelper(QMSocialListLoaderProvider socialListLoaderProvider) {
		mProvider = socialListLoaderProvider;
	}

	@Override
	public int getSize() {
		// Returns 0 when there is no provider or the lookup yields no map.
		return (mProvider != null && mProvider.getSocialComponent().getSocialStatusForComponent(mProvider.getTargetComponentName()) != null) ? mProvider.getSocialComponent().getSocialStatusForComponent(mProvider.getTargetComponentName()).size() : 0;
	}

	public void resetAdapterData() {
		
	}

	public void updateAdapterData(Map<String, QMSocialStatusObject> data) {
		
	}
}
